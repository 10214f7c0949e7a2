/*
 * Registers the operator-only /rpg_marketplace admin command tree and carries out its five
 * handlers over shop data kept by MarketplaceDBManager. Each handler that targets a player
 * resolves the argument to game profiles and uses only the first one. Shops are looked up by that
 * profile's UUID, while audit-log looks entries up by name. close-shop links three stores: it
 * frees RPGWarehouse slots locked for listings, removes each shop record, clears the block in the
 * world and writes an audit line. Handlers return 1 on success and 0 on failure, and the
 * player-targeted ones turn any exception into an error message.
 */
package com.telverel.command;

import com.mojang.authlib.GameProfile;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.telverel.db.MarketplaceDBManager;
import com.rpgwarehouse.storage.RPGWarehouseMod;
import com.rpgwarehouse.storage.api.IWarehouseAPI;

import java.util.Collection;
import java.util.List;
import java.util.UUID;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.arguments.GameProfileArgument;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.block.Blocks;

public class MarketplaceCommands {

    /**
     * Every subcommand hangs under admin, so the permission level 2 check covers them all.
     * audit-log's page argument has a minimum of 1 and falls back to page 1 when it is omitted.
     */
    public static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
        dispatcher.register(Commands.m_82127_("rpg_marketplace")
            .then(Commands.m_82127_("admin")
                .requires(source -> source.m_6761_(2)) // Require OP level 2
                
                // /rpg_marketplace admin list-shops
                .then(Commands.m_82127_("list-shops")
                    .executes(MarketplaceCommands::adminListAllShops)
                    
                    // /rpg_marketplace admin list-shops <player>
                    .then(Commands.m_82129_("target", GameProfileArgument.m_94584_())
                        .executes(MarketplaceCommands::adminListPlayerShops)
                    )
                )

                // /rpg_marketplace admin close-shop <player>
                .then(Commands.m_82127_("close-shop")
                    .then(Commands.m_82129_("target", GameProfileArgument.m_94584_())
                        .executes(MarketplaceCommands::adminClosePlayerShops)
                    )
                )

                // /rpg_marketplace admin teleport-to-shop <player>
                .then(Commands.m_82127_("teleport-to-shop")
                    .then(Commands.m_82129_("target", GameProfileArgument.m_94584_())
                        .executes(MarketplaceCommands::adminTeleportToPlayerShop)
                    )
                )

                // /rpg_marketplace admin audit-log <player> [page]
                .then(Commands.m_82127_("audit-log")
                    .then(Commands.m_82129_("target", GameProfileArgument.m_94584_())
                        .executes(ctx -> adminAuditLog(ctx, 1))
                        .then(Commands.m_82129_("page", IntegerArgumentType.integer(1))
                            .executes(ctx -> adminAuditLog(ctx, IntegerArgumentType.getInteger(ctx, "page")))
                        )
                    )
                )
            )
        );
    }

    /**
     * Prints one line per record in the order getAllShops returns them. An empty result is
     * reported and still counts as success.
     */
    private static int adminListAllShops(CommandContext<CommandSourceStack> context) {
        List<MarketplaceDBManager.ShopRecord> shops = MarketplaceDBManager.getAllShops();
        if (shops.isEmpty()) {
            context.getSource().m_288197_(() -> Component.m_237113_("No active player shops on the server."), false);
            return 1;
        }

        context.getSource().m_288197_(() -> Component.m_237113_("=== Active Player Shops ==="), false);
        for (MarketplaceDBManager.ShopRecord r : shops) {
            context.getSource().m_288197_(() -> Component.m_237113_(
                String.format("- Placer: %s | World: %s | Pos: %d, %d, %d", 
                    r.ownerUuid.toString(), r.worldId, r.x, r.y, r.z)
            ), false);
        }
        return 1;
    }

    private static int adminListPlayerShops(CommandContext<CommandSourceStack> context) {
        try {
            Collection<GameProfile> profiles = GameProfileArgument.m_94590_(context, "target");
            if (profiles.isEmpty()) {
                context.getSource().m_81352_(Component.m_237113_("Player not found."));
                return 0;
            }
            
            // If a selector matches several profiles, only the first is used and the rest are
            // ignored.
            GameProfile profile = profiles.iterator().next();
            UUID uuid = profile.getId();
            
            // The lookup is by UUID, so it covers shops the profile owns whether or not that
            // player is online.
            List<MarketplaceDBManager.ShopCoords> shops = MarketplaceDBManager.getPlayerShops(uuid);
            if (shops.isEmpty()) {
                context.getSource().m_288197_(() -> Component.m_237113_("Player " + profile.getName() + " has no active shops."), false);
                return 1;
            }

            context.getSource().m_288197_(() -> Component.m_237113_("=== Shop List for " + profile.getName() + " ==="), false);
            for (MarketplaceDBManager.ShopCoords c : shops) {
                context.getSource().m_288197_(() -> Component.m_237113_(
                    String.format("- Pos: %d, %d, %d | World: %s", c.x, c.y, c.z, c.worldId)
                ), false);
            }
            return 1;
        } catch (Exception e) {
            context.getSource().m_81352_(Component.m_237113_("Error listing player shops: " + e.getMessage()));
            return 0;
        }
    }

    private static int adminClosePlayerShops(CommandContext<CommandSourceStack> context) {
        try {
            Collection<GameProfile> profiles = GameProfileArgument.m_94590_(context, "target");
            if (profiles.isEmpty()) {
                context.getSource().m_81352_(Component.m_237113_("Player not found."));
                return 0;
            }
            
            GameProfile profile = profiles.iterator().next();
            UUID targetUuid = profile.getId();
            String targetName = profile.getName();
            
            List<MarketplaceDBManager.ShopCoords> shops = MarketplaceDBManager.getPlayerShops(targetUuid);
            if (shops.isEmpty()) {
                context.getSource().m_81352_(Component.m_237113_("Player " + targetName + " has no active shops to close."));
                return 0;
            }

            // When m_81373_ returns null, the actor is recorded as Server in the audit lines
            // written below.
            String adminName = context.getSource().m_81373_() != null ? context.getSource().m_81373_().m_6302_() : "Server";

            // Unlock any RPGWarehouse slots that are locked for shop listings
            IWarehouseAPI whApi = RPGWarehouseMod.getAPI();
            // This runs once per command, over every warehouse lock whose reason starts with "Shop
            // Listing", and it runs before any shop is touched. Keys are split as tab:slot, so
            // "2:14" unlocks tab 2, slot 14. A key without a colon, or with parts that aren't
            // numbers, throws; the catch then ends the command with no shop removed but any
            // earlier unlocks kept.
            whApi.getLockedSlots(targetUuid).forEach((key, lockReason) -> {
                if (lockReason != null && lockReason.startsWith("Shop Listing")) {
                    String[] parts = key.split(":");
                    int tab = Integer.parseInt(parts[0]);
                    int slot = Integer.parseInt(parts[1]);
                    whApi.unlockSlot(targetUuid, tab, slot);
                }
            });

            int closedCount = 0;
            for (MarketplaceDBManager.ShopCoords c : shops) {
                // The record is removed first. The block is cleared only when the dimension
                // resolves and m_46749_ accepts the position; otherwise the record is gone while
                // the block stays in the world.
                MarketplaceDBManager.deregisterShop(c.worldId, c.x, c.y, c.z);

                // worldId is parsed as a resource location, and a malformed id throws. That ends
                // the loop, leaving shops earlier in the list already closed and logged.
                ServerLevel level = context.getSource().m_81377_().m_129880_(ResourceKey.m_135785_(Registries.f_256858_, new ResourceLocation(c.worldId)));
                if (level != null) {
                    BlockPos pos = new BlockPos(c.x, c.y, c.z);
                    if (level.m_46749_(pos)) {
                        level.m_7731_(pos, Blocks.f_50016_.m_49966_(), 3);
                    }
                }

                // One audit line is written per shop, using the coordinates from its record,
                // whether or not the block was cleared.
                MarketplaceDBManager.logAudit(adminName, "Closed shop of " + targetName + " at " + c.worldId + " (" + c.x + "," + c.y + "," + c.z + ")");
                closedCount++;
            }

            // The counter is copied into an effectively final local, because the message lambda
            // below can't capture closedCount while it is still being changed.
            int finalClosedCount = closedCount;
            context.getSource().m_288197_(() -> Component.m_237113_("Successfully closed " + finalClosedCount + " shop(s) for player " + targetName + "."), true);

            // Notify player if online
            ServerPlayer onlinePlayer = context.getSource().m_81377_().m_6846_().m_11259_(targetUuid);
            if (onlinePlayer != null) {
                onlinePlayer.m_213846_(Component.m_237113_("§cAn admin has closed all your player shops. Unused listed items returned to warehouse."));
            }
            return 1;
        } catch (Exception e) {
            context.getSource().m_81352_(Component.m_237113_("Error closing shops: " + e.getMessage()));
            return 0;
        }
    }

    private static int adminTeleportToPlayerShop(CommandContext<CommandSourceStack> context) {
        try {
            ServerPlayer admin = context.getSource().m_81375_();
            Collection<GameProfile> profiles = GameProfileArgument.m_94590_(context, "target");
            if (profiles.isEmpty()) {
                context.getSource().m_81352_(Component.m_237113_("Player not found."));
                return 0;
            }
            
            GameProfile profile = profiles.iterator().next();
            UUID targetUuid = profile.getId();
            
            List<MarketplaceDBManager.ShopCoords> shops = MarketplaceDBManager.getPlayerShops(targetUuid);
            if (shops.isEmpty()) {
                context.getSource().m_81352_(Component.m_237113_("Player " + profile.getName() + " has no active shops to teleport to."));
                return 0;
            }

            // Only the first listed shop is used, so with several shops the destination follows
            // the order getPlayerShops returns.
            MarketplaceDBManager.ShopCoords c = shops.get(0);
            ServerLevel level = context.getSource().m_81377_().m_129880_(ResourceKey.m_135785_(Registries.f_256858_, new ResourceLocation(c.worldId)));
            
            if (level != null) {
                // Teleport to the center of the block above the shop
                admin.m_8999_(level, c.x + 0.5, c.y + 1.0, c.z + 0.5, admin.m_146908_(), admin.m_146909_());
                
                context.getSource().m_288197_(() -> Component.m_237113_("Teleported to " + profile.getName() + "'s shop at " + c.x + ", " + c.y + ", " + c.z), true);
                
                // Log administrative action
                String adminName = admin.m_6302_();
                // The audit line is written only after a successful teleport, never when the
                // dimension lookup fails.
                MarketplaceDBManager.logAudit(adminName, "Teleported to shop of " + profile.getName() + " at " + c.x + "," + c.y + "," + c.z);
                return 1;
            } else {
                context.getSource().m_81352_(Component.m_237113_("Target dimension is not loaded."));
                return 0;
            }
        } catch (Exception e) {
            context.getSource().m_81352_(Component.m_237113_("Error teleporting: " + e.getMessage()));
            return 0;
        }
    }

    private static int adminAuditLog(CommandContext<CommandSourceStack> context, int page) {
        try {
            Collection<GameProfile> profiles = GameProfileArgument.m_94590_(context, "target");
            if (profiles.isEmpty()) {
                context.getSource().m_81352_(Component.m_237113_("Player not found."));
                return 0;
            }
            
            GameProfile profile = profiles.iterator().next();
            String playerName = profile.getName();
            
            // Entries are fetched by the target's name rather than UUID, ten per page, with page
            // passed unchanged.
            List<String> logs = MarketplaceDBManager.getPlayerAuditLogs(playerName, page, 10);
            // A page with no entries is reported as a normal result and still returns 1.
            if (logs.isEmpty()) {
                context.getSource().m_288197_(() -> Component.m_237113_("No audit logs found for player " + playerName + " on page " + page + "."), false);
                return 1;
            }

            context.getSource().m_288197_(() -> Component.m_237113_("=== Marketplace Audit Log for " + playerName + " Page " + page + " ==="), false);
            for (String log : logs) {
                // Each entry is sent as its own chat line, unchanged, in the order the manager
                // returns them.
                context.getSource().m_288197_(() -> Component.m_237113_(log), false);
            }
            return 1;
        } catch (Exception e) {
            context.getSource().m_81352_(Component.m_237113_("Error: " + e.getMessage()));
            return 0;
        }
    }
}
