/*
 * Defines the shop block. It creates a MarketplaceShopBlockEntity for its position and opens that
 * entity's menu for server-side players. It returns 0.0F from m_5880_ unless the player owns the
 * shop or passes m_20310_(2). On removal it releases the warehouse slots the entity lists. Each
 * server-side path looks the position up through MarketplaceDBManager.isShopRegistered, keyed by
 * the dimension id string and x, y, z. Interaction and break limits therefore apply only while the
 * database entry and the block entity agree. Removal unlocks slots, then deregisters the shop,
 * then messages the owner, in that order.
 */
package com.telverel.block;

import com.telverel.block.entity.MarketplaceShopBlockEntity;
import com.telverel.db.MarketplaceDBManager;
import com.telverel.inventory.MarketplaceShopMenu;
import com.telverel.network.MarketplacePackets;
import com.rpgwarehouse.storage.RPGWarehouseMod;
import com.rpgwarehouse.storage.api.IWarehouseAPI;

import dev.architectury.registry.menu.MenuRegistry;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;

import org.jetbrains.annotations.Nullable;

public class MarketplaceShopBlock extends BaseEntityBlock {

    public MarketplaceShopBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    @Nullable
    @Override
    public BlockEntity m_142194_(BlockPos pos, BlockState state) {
        return new MarketplaceShopBlockEntity(pos, state);
    }

    @Override
    public RenderShape m_7514_(BlockState state) {
        return RenderShape.MODEL;
    }

    @Override
    public InteractionResult m_6227_(BlockState state, Level level, BlockPos pos, Player player, InteractionHand hand, BlockHitResult hit) {
        // Only the server does the database check and opens the menu. The client skips straight to
        // the shared return, whose result depends on the client flag.
        if (!level.f_46443_ && player instanceof ServerPlayer serverPlayer) {
            // The dimension key's location string is the world id for every database lookup in
            // this class, so it must be in the same form the shop row is stored under.
            String worldId = level.m_46472_().m_135782_().toString();
            // Verify block is still registered (admin delete check)
            if (!MarketplaceDBManager.isShopRegistered(worldId, pos.m_123341_(), pos.m_123342_(), pos.m_123343_())) {
                // An unregistered block is replaced by Blocks.f_50080_ with flag 3 before
                // returning FAIL, so the menu never opens for a shop with no database row.
                level.m_7731_(pos, Blocks.f_50080_.m_49966_(), 3);
                serverPlayer.m_213846_(Component.m_237113_("§cThis shop has been closed by an admin and reverted to obsidian."));
                return InteractionResult.FAIL;
            }

            BlockEntity be = level.m_7702_(pos);
            if (be instanceof MarketplaceShopBlockEntity shopBe) {
                // openExtendedMenu writes the block position through the entity's saveExtraData,
                // which sends it with the menu-open request.
                MenuRegistry.openExtendedMenu(serverPlayer, shopBe);
                // The owner's screen needs the tab strip, grid and locks from its first frame.
                if (serverPlayer.f_36096_ instanceof MarketplaceShopMenu menu && menu.isOwner) {
                    MarketplacePackets.sendUpdateMarketplaceWarehouse(serverPlayer, menu);
                }
            }
        }
        // m_19078_ receives the client flag, so client and server get different results from this
        // same call. The FAIL above is the only other exit.
        return InteractionResult.m_19078_(level.f_46443_);
    }

    @Override
    public float m_5880_(BlockState state, Player player, BlockGetter level, BlockPos pos) {
        // The client branch skips the database lookup and decides from the synced block entity
        // alone. An owner UUID match or m_20310_(2) gets normal progress. Anything else, including
        // a missing entity, gets 0.0F.
        if (player.m_9236_().f_46443_) {
            // Client-side prediction logic
            BlockEntity be = level.m_7702_(pos);
            if (be instanceof MarketplaceShopBlockEntity shopBe) {
                if (player.m_20148_().equals(shopBe.getOwnerUuid()) || player.m_20310_(2)) {
                    return super.m_5880_(state, player, level, pos);
                }
            }
            return 0.0F;
        }

        String worldId = player.m_9236_().m_46472_().m_135782_().toString();
        // On the server, a position missing from the database breaks like a normal block for
        // anyone, even if the entity still names an owner.
        if (!MarketplaceDBManager.isShopRegistered(worldId, pos.m_123341_(), pos.m_123342_(), pos.m_123343_())) {
            // Orphaned block (no DB entry) - allow breaking normally
            return super.m_5880_(state, player, level, pos);
        }
        BlockEntity be = level.m_7702_(pos);
        // A registered shop whose entity is missing or of another type returns 0.0F here, so no
        // player can break it, including one passing m_20310_(2).
        if (be instanceof MarketplaceShopBlockEntity shopBe) {
            if (player.m_20148_().equals(shopBe.getOwnerUuid()) || player.m_20310_(2)) {
                return super.m_5880_(state, player, level, pos);
            }
        }
        return 0.0F;
    }

    @Override
    public void m_6810_(BlockState state, Level level, BlockPos pos, BlockState newState, boolean isMoving) {
        // Removal logic runs only when the block itself changes. A change to another state of this
        // same block keeps the entity and the database row, and skips the superclass call too.
        if (state.m_60734_() != newState.m_60734_()) {
            if (!level.f_46443_) {
                BlockEntity be = level.m_7702_(pos);
                if (be instanceof MarketplaceShopBlockEntity shopBe) {
                    IWarehouseAPI whApi = RPGWarehouseMod.getAPI();
                    // Each of the four listing records that is active has its warehouse tab and
                    // slot passed to unlockSlot under the owner's UUID before the database row is
                    // removed.
                    for (int i = 0; i < 4; i++) {
                        if (shopBe.isSlotActive(i)) {
                            int tab = shopBe.getSlotTab(i);
                            int slot = shopBe.getSlotIndex(i);
                            whApi.unlockSlot(shopBe.getOwnerUuid(), tab, slot);
                        }
                    }
                    MarketplaceDBManager.deregisterShop(level.m_46472_().m_135782_().toString(), pos.m_123341_(), pos.m_123342_(), pos.m_123343_());
                    // Notify the owner if online
                    ServerPlayer owner = level.m_7654_().m_6846_().m_11259_(shopBe.getOwnerUuid());
                    if (owner != null) {
                        owner.m_213846_(Component.m_237113_("§cYour shop \"" + shopBe.getShopName()
                                + "\" at " + pos.m_123344_() + " has been broken."));
                    }
                }
            }
            // The superclass removal comes last, so the block entity is still readable during the
            // steps above.
            super.m_6810_(state, level, pos, newState, isMoving);
        }
    }
}
