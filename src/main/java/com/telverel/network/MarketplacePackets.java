/*
 * Server-side handlers for marketplace shop packets, plus one client handler. Owners list
 * warehouse items in a shop's four slots, remove listings and toggle auto-refill; customers buy
 * every active listing at once; a tab change refreshes the open menu. Listing locks the owner's
 * warehouse slot and stores its tab, index, price, currency and a stack snapshot in the shop block
 * entity; removal and purchase unlock it. Each handler reads its fields from the buffer first,
 * then does the world and warehouse work inside context.queue. sendUpdateMarketplaceWarehouse
 * writes the menu state in a fixed order that the registerClient receiver reads back in the same
 * order.
 */
package com.telverel.network;

import com.telverel.TelveRelMod;
import com.telverel.block.entity.MarketplaceShopBlockEntity;
import com.telverel.inventory.MarketplaceShopMenu;
import com.rpgwarehouse.storage.RPGWarehouseMod;
import com.rpgwarehouse.storage.api.IWarehouseAPI;
import com.rpgwarehouse.storage.config.ModConfig;
import com.rpgwarehouse.storage.db.DatabaseManager;

import dev.architectury.networking.NetworkManager;

import io.netty.buffer.Unpooled;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.BlockPos;
import net.minecraft.core.NonNullList;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.BlockEntity;

public class MarketplacePackets {

    /**
     * Channel ids; a packet is handled only by the receiver registered under the same id.
     */
    public static final ResourceLocation SET_SHOP_LISTING = new ResourceLocation(TelveRelMod.MOD_ID, "set_shop_listing");
    public static final ResourceLocation REMOVE_SHOP_LISTING = new ResourceLocation(TelveRelMod.MOD_ID, "remove_shop_listing");
    public static final ResourceLocation TOGGLE_AUTO_REFILL = new ResourceLocation(TelveRelMod.MOD_ID, "toggle_auto_refill");
    public static final ResourceLocation CUSTOMER_BUY = new ResourceLocation(TelveRelMod.MOD_ID, "customer_buy");
    public static final ResourceLocation CHANGE_MARKETPLACE_TAB = new ResourceLocation(TelveRelMod.MOD_ID, "change_marketplace_tab");
    public static final ResourceLocation UPDATE_MARKETPLACE_WAREHOUSE = new ResourceLocation(TelveRelMod.MOD_ID, "update_marketplace_warehouse");

    public static void register() {
        // Assign, configure listing price, and warehouse sync for shop slots
        NetworkManager.registerReceiver(NetworkManager.c2s(), SET_SHOP_LISTING, (buf, context) -> {
            BlockPos pos = buf.m_130135_();
            int shopSlot = buf.readInt();
            int tab = buf.readInt();
            int slotIdx = buf.readInt();
            long price = buf.readLong();
            String currency = buf.m_130277_();
            boolean isFromInventory = buf.readBoolean();

            context.queue(() -> {
                ServerPlayer player = (ServerPlayer) context.getPlayer();
                BlockEntity blockEntity = player.m_9236_().m_7702_(pos);
                if (blockEntity instanceof MarketplaceShopBlockEntity be) {
                    if (!player.m_20148_().equals(be.getOwnerUuid())) {
                        player.m_213846_(Component.m_237113_("§cOnly the shop owner can manage listings."));
                        return;
                    }
                    // The shop slot must be 0 to 3, the four listing slots, and the tab must be
                    // below the player's unlocked tab count.
                    if (shopSlot < 0 || shopSlot >= 4 || tab < 0 || tab >= DatabaseManager.getUnlockedTabs(player.m_20148_())) {
                        player.m_213846_(Component.m_237113_("§cInvalid listing selection."));
                        return;
                    }
                    int warehouseSlotCount = ModConfig.get().columns * ModConfig.get().rows;
                    // slotIdx indexes the player's inventory when isFromInventory is set,
                    // otherwise the warehouse grid of columns times rows; for example 9 columns
                    // and 6 rows give a warehouse limit of 54.
                    int slotLimit = isFromInventory ? player.m_150109_().m_6643_() : warehouseSlotCount;
                    if (slotIdx < 0 || slotIdx >= slotLimit) {
                        player.m_213846_(Component.m_237113_("§cInvalid listing selection."));
                        return;
                    }
                    if (price <= 0) {
                        player.m_213846_(Component.m_237113_("§cPrice must be greater than 0."));
                        return;
                    }

                    IWarehouseAPI whApi = RPGWarehouseMod.getAPI();
                    int targetSlotIdx = slotIdx;

                    // If the item is from inventory, find an empty slot in the active warehouse tab
                    if (isFromInventory) {
                        int totalWarehouseSlots = ModConfig.get().columns * ModConfig.get().rows;
                        int firstEmpty = -1;
                        for (int s = 0; s < totalWarehouseSlots; s++) {
                            if (whApi.getItemInSlot(player.m_20148_(), tab, s).m_41619_()) {
                                firstEmpty = s;
                                break;
                            }
                        }
                        if (firstEmpty == -1) {
                            player.m_213846_(Component.m_237113_("§cActive warehouse tab is full."));
                            return;
                        }

                        // Move item from player inventory slot `slotIdx` to warehouse slot `firstEmpty`
                        ItemStack invStack = player.m_150109_().m_8020_(slotIdx);
                        if (invStack.m_41619_()) {
                            player.m_213846_(Component.m_237113_("§cSelected inventory item is empty."));
                            return;
                        }
                        whApi.setItemInSlot(player.m_20148_(), tab, firstEmpty, invStack.m_41777_());
                        player.m_150109_().m_6836_(slotIdx, ItemStack.f_41583_);
                        targetSlotIdx = firstEmpty;
                    }

                    ItemStack stack = whApi.getItemInSlot(player.m_20148_(), tab, targetSlotIdx);
                    // A locked slot is refused, so one warehouse slot cannot back two listings.
                    if (stack.m_41619_() || whApi.isSlotLocked(player.m_20148_(), tab, targetSlotIdx)) {
                        player.m_213846_(Component.m_237113_("§cSelected item is empty or already listed/locked."));
                        return;
                    }

                    // A listing already on this shop slot gives its warehouse slot back first
                    if (be.isSlotActive(shopSlot)) whApi.unlockSlot(player.m_20148_(), be.getSlotTab(shopSlot), be.getSlotIndex(shopSlot));

                    // Lock the listed warehouse slot
                    String lockReason = "Shop Listing " + (shopSlot + 1);
                    whApi.lockSlot(player.m_20148_(), tab, targetSlotIdx, lockReason);

                    // Register inside the shop BE
                    be.setListing(shopSlot, true, tab, targetSlotIdx, price, currency, stack);
                    player.m_213846_(Component.m_237113_("§aSuccessfully listed " + stack.m_41786_().getString() + " for " + price + " " + currency + "."));

                    // Sync warehouse back to client immediately
                    if (player.f_36096_ instanceof MarketplaceShopMenu menu) {
                        sendUpdateMarketplaceWarehouse(player, menu);
                    }
                }
            });
        });

        // Remove listing and unlock its warehouse slot
        NetworkManager.registerReceiver(NetworkManager.c2s(), REMOVE_SHOP_LISTING, (buf, context) -> {
            BlockPos pos = buf.m_130135_();
            int shopSlot = buf.readInt();

            context.queue(() -> {
                ServerPlayer player = (ServerPlayer) context.getPlayer();
                BlockEntity blockEntity = player.m_9236_().m_7702_(pos);
                if (blockEntity instanceof MarketplaceShopBlockEntity be) {
                    if (!player.m_20148_().equals(be.getOwnerUuid())) {
                        player.m_213846_(Component.m_237113_("§cOnly the shop owner can manage listings."));
                        return;
                    }
                    // An out-of-range or inactive shop slot is ignored without a message;
                    // otherwise the warehouse slot is unlocked and the item stays in the owner's
                    // warehouse.
                    if (shopSlot >= 0 && shopSlot < 4 && be.isSlotActive(shopSlot)) {
                        IWarehouseAPI whApi = RPGWarehouseMod.getAPI();
                        int tab = be.getSlotTab(shopSlot);
                        int slotIdx = be.getSlotIndex(shopSlot);

                        // Unlock the warehouse slot
                        whApi.unlockSlot(player.m_20148_(), tab, slotIdx);

                        // Clear from block entity
                        be.clearListing(shopSlot);
                        player.m_213846_(Component.m_237113_("§aRemoved listing. Items returned to warehouse."));

                        // Sync warehouse to client
                        if (player.f_36096_ instanceof MarketplaceShopMenu menu) {
                            sendUpdateMarketplaceWarehouse(player, menu);
                        }
                    }
                }
            });
        });

        // Auto-refill toggle
        NetworkManager.registerReceiver(NetworkManager.c2s(), TOGGLE_AUTO_REFILL, (buf, context) -> {
            BlockPos pos = buf.m_130135_();
            boolean autoRefill = buf.readBoolean();

            context.queue(() -> {
                ServerPlayer player = (ServerPlayer) context.getPlayer();
                BlockEntity blockEntity = player.m_9236_().m_7702_(pos);
                if (blockEntity instanceof MarketplaceShopBlockEntity be) {
                    if (!player.m_20148_().equals(be.getOwnerUuid())) {
                        player.m_213846_(Component.m_237113_("§cOnly the shop owner can toggle auto-refill."));
                        return;
                    }
                    // Any owner request sets the flag directly; it takes effect on the next
                    // purchase.
                    be.setAutoRefill(autoRefill);
                    player.m_213846_(Component.m_237113_("§aAuto-refill toggled " + (autoRefill ? "ON" : "OFF") + "."));
                }
            });
        });

        // CUSTOMER_BUY: buys all active listings as one bundle, priced by slot 0, then auto-refills
        NetworkManager.registerReceiver(NetworkManager.c2s(), CUSTOMER_BUY, (buf, context) -> {
            BlockPos pos = buf.m_130135_();
            // Read and discarded, since the purchase covers every active slot.
            buf.readInt(); // shop slot, unused: the whole bundle is bought

            context.queue(() -> {
                ServerPlayer player = (ServerPlayer) context.getPlayer();
                BlockEntity blockEntity = player.m_9236_().m_7702_(pos);
                if (blockEntity instanceof MarketplaceShopBlockEntity be) {
                    if (player.m_20148_().equals(be.getOwnerUuid())) {
                        player.m_213846_(Component.m_237113_("§cYou cannot buy from your own shop!"));
                        return;
                    }

                    // Calculate total active shop slots
                    int activeCount = 0;
                    for (int i = 0; i < 4; i++) {
                        if (be.isSlotActive(i)) activeCount++;
                    }

                    if (activeCount == 0) {
                        player.m_213846_(Component.m_237113_("§cThis shop has no active listings."));
                        return;
                    }

                    IWarehouseAPI whApi = RPGWarehouseMod.getAPI();
                    UUID ownerUuid = be.getOwnerUuid();
                    // Slot 0's price and currency are charged once for the whole bundle; for
                    // example three active slots with slot 0 priced at 100 cost 100 in total.
                    long price = be.getSlotPrice(0);
                    String currency = be.getSlotCurrency(0);
                    long totalCost = price;

                    // 1. Validation: Player balance check
                    long customerBalance = whApi.countCurrency(player.m_20148_(), currency);
                    if (customerBalance < totalCost) {
                        player.m_213846_(Component.m_237113_("§cInsufficient funds. Required: " + totalCost + " " + currency));
                        return;
                    }

                    // 2. Validation: Owner stock check
                    for (int i = 0; i < 4; i++) {
                        if (be.isSlotActive(i)) {
                            int tab = be.getSlotTab(i);
                            int slotIdx = be.getSlotIndex(i);
                            ItemStack ownerStack = whApi.getItemInSlot(ownerUuid, tab, slotIdx);
                            ItemStack cachedStack = be.getSlotCachedStack(i);
                            if (ownerStack.m_41619_() || ownerStack.m_41613_() < cachedStack.m_41613_()) {
                                player.m_213846_(Component.m_237113_("§cSome items in the shop are out of stock."));
                                return;
                            }
                        }
                    }

                    // 3. Validation: Player warehouse space check
                    int columns = ModConfig.get().columns;
                    int rows = ModConfig.get().rows;
                    int totalSlots = columns * rows;
                    int unlockedTabs = DatabaseManager.getUnlockedTabs(player.m_20148_());
                    int emptySlots = 0;
                    for (int t = 0; t < unlockedTabs; t++) {
                        NonNullList<ItemStack> items = DatabaseManager.getItems(player.m_20148_(), t, totalSlots);
                        for (int s = 0; s < totalSlots; s++) {
                            if (items.get(s).m_41619_()) {
                                emptySlots++;
                            }
                        }
                    }

                    if (emptySlots < activeCount) {
                        player.m_213846_(Component.m_237113_("§cYour warehouse is full. Space needed: " + activeCount));
                        return;
                    }

                    // 4. Process Payment
                    if (!whApi.spendCurrency(player.m_20148_(), currency, totalCost)) {
                        player.m_213846_(Component.m_237113_("§cFailed to process payment."));
                        return;
                    }
                    // Credit owner immediately
                    whApi.giveCurrency(ownerUuid, currency, totalCost);

                    // 5. Withdraw and grant items to customer's warehouse
                    ItemStack[] originalBought = new ItemStack[4];
                    for (int i = 0; i < 4; i++) {
                        if (be.isSlotActive(i)) {
                            originalBought[i] = be.getSlotCachedStack(i).m_41777_();
                        }
                    }
                    List<ItemStack> boughtStacks = new ArrayList<>();
                    for (int i = 0; i < 4; i++) {
                        if (be.isSlotActive(i)) {
                            int tab = be.getSlotTab(i);
                            int slotIdx = be.getSlotIndex(i);

                            ItemStack ownerStack = whApi.getItemInSlot(ownerUuid, tab, slotIdx);
                            ItemStack cachedStack = be.getSlotCachedStack(i);
                            // The buyer receives the snapshot count, not the owner's current
                            // count: an owner slot of 20 with a snapshot of 16 gives the buyer 16
                            // and leaves the owner 4.
                            ItemStack boughtStack = ownerStack.m_41777_();
                            boughtStack.m_41764_(cachedStack.m_41613_());

                            // Deposit cloned stack into the buyer's warehouse
                            whApi.depositItemToWarehouse(player, boughtStack);
                            boughtStacks.add(boughtStack);

                            // Deduct from owner stack
                            ItemStack newOwnerStack = ownerStack.m_41777_();
                            newOwnerStack.m_41774_(cachedStack.m_41613_());
                            whApi.setItemInSlot(ownerUuid, tab, slotIdx, newOwnerStack);

                            // Unlock warehouse slot on owner's side
                            whApi.unlockSlot(ownerUuid, tab, slotIdx);

                            // Clear listing from block entity
                            be.clearListing(i);
                        }
                    }

                    // Build purchase notifications
                    StringBuilder itemsList = new StringBuilder();
                    // Builds text such as "Name x16, Name x4" in shop slot order.
                    for (int i = 0; i < boughtStacks.size(); i++) {
                        if (i > 0) itemsList.append(", ");
                        itemsList.append(boughtStacks.get(i).m_41786_().getString())
                                 .append(" x").append(boughtStacks.get(i).m_41613_());
                    }

                    player.m_213846_(Component.m_237113_("§aSuccessfully bought bundle: " + itemsList + " for " + totalCost + " " + currency + "."));

                    // The owner is notified only if online on this server.
                    ServerPlayer ownerPlayer = player.m_9236_().m_7654_().m_6846_().m_11259_(ownerUuid);
                    if (ownerPlayer != null) {
                        ownerPlayer.m_213846_(Component.m_237113_(
                                "§aPlayer " + player.m_6302_() + " bought your shop bundle (" + itemsList + ") for " + totalCost + " " + currency + "."));
                    }

                    // 6. Auto-Refill execution
                    if (be.isAutoRefill()) {
                        for (int i = 0; i < 4; i++) {
                            if (originalBought[i] != null && !originalBought[i].m_41619_()) {
                                attemptAutoRefill(be, i, ownerUuid, originalBought[i], price, currency);
                            }
                        }
                    }
                }
            });
        });

        // Server change tab
        NetworkManager.registerReceiver(NetworkManager.c2s(), CHANGE_MARKETPLACE_TAB, (buf, context) -> {
            int newTab = buf.readInt();
            context.queue(() -> {
                ServerPlayer player = (ServerPlayer) context.getPlayer();
                if (player.f_36096_ instanceof MarketplaceShopMenu menu) {
                    menu.changeTabOnServer(newTab);
                    sendUpdateMarketplaceWarehouse(player, menu);
                }
            });
        });
    }

    /**
     * Scans the owner's unlocked tabs tab by tab and slot by slot, and takes the first unlocked,
     * non-empty slot whose item id matches and which passes ItemStack.m_150942_. That whole
     * candidate stack becomes the new snapshot, so the quantity listed can differ from what was
     * sold; for example a remainder of 4 left in the just-unlocked slot is relisted as a bundle of
     * 4. If nothing matches, the shop slot stays cleared and no message is sent.
     */
    private static void attemptAutoRefill(MarketplaceShopBlockEntity be, int shopSlot, UUID ownerUuid, ItemStack matchStack, long price, String currency) {
        IWarehouseAPI whApi = RPGWarehouseMod.getAPI();
        int columns = ModConfig.get().columns;
        int rows = ModConfig.get().rows;
        int totalSlots = columns * rows;
        int unlockedTabs = DatabaseManager.getUnlockedTabs(ownerUuid); // Scan every unlocked tab for resources

        for (int t = 0; t < unlockedTabs; t++) {
            for (int s = 0; s < totalSlots; s++) {
                ItemStack candidate = whApi.getItemInSlot(ownerUuid, t, s);
                if (!candidate.m_41619_() && !whApi.isSlotLocked(ownerUuid, t, s)) {
                    // Check matching item & NBT tag exactly
                    if (BuiltInRegistries.f_257033_.m_7981_(candidate.m_41720_()).equals(BuiltInRegistries.f_257033_.m_7981_(matchStack.m_41720_()))
                            && ItemStack.m_150942_(candidate, matchStack)) {
                        // Success: auto-refill found a qualifying item!
                        whApi.lockSlot(ownerUuid, t, s, "Shop Listing " + (shopSlot + 1));
                        be.setListing(shopSlot, true, t, s, price, currency, candidate);

                        ServerPlayer ownerPlayer = be.m_58904_().m_7654_().m_6846_().m_11259_(ownerUuid);
                        if (ownerPlayer != null) {
                            ownerPlayer.m_213846_(Component.m_237113_("§d[Shop Auto-Refill] Automatically listed " + candidate.m_41786_().getString() + " x" + candidate.m_41613_() + " in shop slot " + (shopSlot + 1) + "."));
                        }
                        return;
                    }
                }
            }
        }
    }

    /**
     * Reads the fields in the same order sendUpdateMarketplaceWarehouse writes them; decoding
     * happens right away, while menu changes are queued.
     */
    public static void registerClient() {
        NetworkManager.registerReceiver(NetworkManager.s2c(), UPDATE_MARKETPLACE_WAREHOUSE, (buf, context) -> {
            int activeTab = buf.readInt();
            int unlockedTabs = buf.readInt();
            // Exactly 64 names are read, matching the 64 the sender always writes.
            String[] names = new String[64];
            for (int i = 0; i < 64; i++) {
                names[i] = buf.m_130277_();
            }

            int lockedSize = buf.readInt();
            Map<String, String> lockedSlots = new HashMap<>();
            for (int i = 0; i < lockedSize; i++) {
                lockedSlots.put(buf.m_130277_(), buf.m_130277_());
            }

            int size = buf.readInt();
            ItemStack[] items = new ItemStack[size];
            for (int i = 0; i < size; i++) {
                items[i] = buf.m_130267_();
            }

            context.queue(() -> {
                LocalPlayer player = Minecraft.m_91087_().f_91074_;
                if (player != null) {
                    if (player.f_36096_ instanceof MarketplaceShopMenu menu) {
                        menu.activeTab = activeTab;
                        menu.unlockedTabs = unlockedTabs;
                        for (int j = 0; j < 64; j++) {
                            // An empty name shows as "Tab n", counting from 1; the sender writes
                            // "" for null names, so those get the default too.
                            menu.tabNames[j] = names[j].isEmpty() ? "Tab " + (j + 1) : names[j];
                        }
                        menu.clientLockedSlots.clear();
                        menu.clientLockedSlots.putAll(lockedSlots);
                        // size is the server menu's totalWarehouseSlots, so the client's two item
                        // lists must hold at least that many entries.
                        for (int j = 0; j < size; j++) {
                            menu.clientWarehouseItems.set(j, items[j]);
                            menu.warehouseContainer.m_6836_(j, items[j]);
                        }
                    }
                }
            });
        });
    }

    /**
     * Writes the active tab, the unlocked tab count, 64 tab names, the locked slots, then the item
     * stacks, and sends them to the one player.
     */
    public static void sendUpdateMarketplaceWarehouse(ServerPlayer player, MarketplaceShopMenu menu) {
        FriendlyByteBuf buf = new FriendlyByteBuf(Unpooled.buffer());
        buf.writeInt(menu.activeTab);
        buf.writeInt(menu.unlockedTabs);
        for (int i = 0; i < 64; i++) {
            String name = menu.tabNames[i];
            buf.m_130070_(name != null ? name : "");
        }

        IWarehouseAPI whApi = RPGWarehouseMod.getAPI();
        Map<String, String> lockedMap = new HashMap<>();
        // Locks are looked up under menu.ownerUuid in each unlocked tab; tab 2, slot 5 locked
        // gives the key "2:5" with the value "Listed".
        for (int tab = 0; tab < menu.unlockedTabs; tab++) {
            for (int slot = 0; slot < menu.totalWarehouseSlots; slot++) {
                if (whApi.isSlotLocked(menu.ownerUuid, tab, slot)) {
                    lockedMap.put(tab + ":" + slot, "Listed");
                }
            }
        }
        buf.writeInt(lockedMap.size());
        for (Map.Entry<String, String> entry : lockedMap.entrySet()) {
            buf.m_130070_(entry.getKey());
            buf.m_130070_(entry.getValue());
        }

        // Stacks come from the first totalWarehouseSlots entries of menu.f_38839_, in index order.
        buf.writeInt(menu.totalWarehouseSlots);
        for (int i = 0; i < menu.totalWarehouseSlots; i++) {
            buf.m_130055_(menu.f_38839_.get(i).m_7993_());
        }
        NetworkManager.sendToPlayer(player, UPDATE_MARKETPLACE_WAREHOUSE, buf);
    }
}
