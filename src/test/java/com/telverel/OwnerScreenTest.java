/*
 * Exercises the owner's shop screen and its packets end to end. Clicks and typing at the screen
 * positions listed in MarketplaceTestBase, or hand-built packets, reach the server. The tests then
 * inspect the block entity's four listing cards, warehouse locks and contents, chat replies, and
 * what the client menu and screen draw. A lock labelled Shop Listing n belongs to card n - 1, and
 * lock keys read tab:slot. sendListing bypasses the screen so the server's own checks can be
 * reached.
 */
package com.telverel;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.rpgwarehouse.storage.RPGWarehouseMod;
import com.rpgwarehouse.storage.api.IWarehouseAPI;
import com.rpgwarehouse.storage.config.ModConfig;
import com.telverel.block.entity.MarketplaceShopBlockEntity;
import com.telverel.inventory.MarketplaceShopMenu;
import com.telverel.network.MarketplacePackets;
import dev.architectury.networking.NetworkManager;
import io.netty.buffer.Unpooled;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import org.junit.jupiter.api.Test;

class OwnerScreenTest extends MarketplaceTestBase {
    /**
     * Used to place warehouse items, locks and currency directly, and to read back the results.
     */
    private final IWarehouseAPI api = RPGWarehouseMod.getAPI();

    private UUID alice() { return player("Alice").m_20148_(); }

    /** Click position of warehouse slot i. */
    private static String slot(int i) { return (123 + i % 9 * 18) + " " + (90 + i / 9 * 18); }

    /**
     * The fields are written in the order the SET_SHOP_LISTING payload carries them: position,
     * card, tab, slot, price, currency, and whether the slot is in the player inventory.
     */
    private void sendListing(int shopSlot, int tab, int slotIdx, long price, boolean fromInventory) {
        FriendlyByteBuf buf = new FriendlyByteBuf(Unpooled.buffer());
        buf.m_130064_(new BlockPos(0, 64, 0));
        buf.writeInt(shopSlot);
        buf.writeInt(tab);
        buf.writeInt(slotIdx);
        buf.writeLong(price);
        buf.m_130070_("emerald");
        // When this is true, slotIdx names a player inventory slot instead of a warehouse slot.
        buf.writeBoolean(fromInventory);
        NetworkManager.sendToServer(MarketplacePackets.SET_SHOP_LISTING, buf);
    }

    /**
     * Shop at 0 64 0, the position that sendListing, buy and shop() all use.
     */
    private void aliceShop() {
        run("join Alice");
        makeShop("Alice", 0, 64, 0);
    }

    @Test
    void listFromWarehouseSlot() {
        aliceShop();
        api.setItemInSlot(alice(), 0, 3, stack("minecraft:diamond", 5));
        // Right-click selects warehouse slot 3. 454 133 is card 1's List button, 310 185 focuses
        // the price box, and 260 215 is pressed twice for Next and then Confirm.
        run("Alice use 0 64 0", "Alice click " + slot(3) + " right", "Alice click 454 133", "Alice click 310 185",
                "Alice type 10", "Alice click 260 215", "Alice click 260 215");
        // Card 1 gives the lock label Shop Listing 2.
        assertEquals("Shop Listing 2", api.getLockedSlots(alice()).get("0:3"));
        MarketplaceShopBlockEntity be = shop(0, 64, 0);
        assertTrue(be.isSlotActive(1));
        assertEquals(3, be.getSlotIndex(1));
        assertEquals(10, be.getSlotPrice(1));
        assertEquals("emerald", be.getSlotCurrency(1));
        assertEquals("§aSuccessfully listed Diamond for 10 emerald.", lastMessage("Alice"));
        // The new lock also reaches the client menu's copy, and the card draws the price.
        assertTrue(clientMenu().clientLockedSlots.containsKey("0:3"));
        assertTrue(frame(0, 0).contains("10 emerald"));
    }

    @Test
    void resizeKeepsTheOpenPriceDialog() {
        aliceShop();
        run("Alice give minecraft:diamond 5", "Alice use 0 64 0", "Alice click 141 270 right", "Alice click 340 133",
                "Alice click 310 185", "Alice type 1");
        // The screen is re-initialised while the dialog is open. The typed 1 must survive so that
        // typing 0 afterwards gives 10.
        screen().m_6575_(Minecraft.m_91087_(), Minecraft.WIDTH, Minecraft.HEIGHT);
        run("Alice click 310 185", "Alice type 0", "Alice click 260 215");
        screen().m_6575_(Minecraft.m_91087_(), Minecraft.WIDTH, Minecraft.HEIGHT);
        // The second re-initialisation, on the confirm page, must keep the price shown there.
        assertTrue(frame(0, 0).contains("Price: 10 emerald"));
        run("Alice click 260 215");
        assertEquals("§aSuccessfully listed Diamond for 10 emerald.", lastMessage("Alice"));
    }

    @Test
    void relistingACardFreesItsOldWarehouseSlot() {
        aliceShop();
        api.setItemInSlot(alice(), 0, 3, stack("minecraft:diamond", 5));
        api.setItemInSlot(alice(), 0, 4, stack("minecraft:diamond", 2));
        run("Alice use 0 64 0");
        // Listing card 1 again, from slot 4, must drop slot 3's lock, leaving only 0:4.
        sendListing(1, 0, 3, 10, false);
        sendListing(1, 0, 4, 12, false);
        assertEquals(Map.of("0:4", "Shop Listing 2"), api.getLockedSlots(alice()));
        assertEquals(4, shop(0, 64, 0).getSlotIndex(1));
    }

    @Test
    void listFromInventoryWithGold() {
        aliceShop();
        // Stone fills warehouse slot 0, so the inventory diamonds must go to the first free slot,
        // 1.
        api.setItemInSlot(alice(), 0, 0, stack("minecraft:stone", 1));
        // 141 270 is hotbar slot 1. 380 185 opens the currency list and 380 212 picks its second
        // row, gold.
        run("Alice give minecraft:diamond 5", "Alice use 0 64 0", "Alice click 141 270 right", "Alice click 340 133",
                "Alice click 310 185", "Alice type 7", "Alice click 380 185", "Alice click 380 212",
                "Alice click 260 215", "Alice click 260 215");
        // The inventory stack is emptied and all 5 items arrive in warehouse slot 1.
        assertTrue(player("Alice").m_150109_().m_8020_(1).m_41619_());
        assertEquals(5, api.getItemInSlot(alice(), 0, 1).m_41613_());
        assertEquals("Shop Listing 1", api.getLockedSlots(alice()).get("0:1"));
        MarketplaceShopBlockEntity be = shop(0, 64, 0);
        assertEquals(1, be.getSlotIndex(0));
        assertEquals(7, be.getSlotPrice(0));
        assertEquals("gold", be.getSlotCurrency(0));
        assertEquals("§aSuccessfully listed Diamond for 7 gold.", lastMessage("Alice"));
    }

    @Test
    void screenRefusesLockedSlotZeroPriceAndFullTab() {
        aliceShop();
        // 54 is 9 columns by 6 rows, so every slot of tab 0 is filled.
        for (int i = 0; i < 54; i++) api.setItemInSlot(alice(), 0, i, stack("minecraft:stone", 1));
        api.lockSlot(alice(), 0, 0, "Shop Listing 4");
        // Right-clicking the locked slot 0 selects nothing, so the List button only shows the
        // hint.
        run("Alice give minecraft:diamond 5", "Alice use 0 64 0", "Alice click " + slot(0) + " right", "Alice click 340 133");
        List<String> hints = Minecraft.m_91087_().f_91074_.messages;
        // The hint is a client-side message on the client player, not a server reply.
        assertEquals("§eSelect a warehouse item on the left first.", hints.get(hints.size() - 1));
        assertFalse(frame(0, 0).contains("Set Shop Price"));

        // Price 0 keeps the dialog open and lists nothing.
        run("Alice click " + slot(1) + " right", "Alice click 340 133", "Alice click 310 185", "Alice type 0",
                "Alice click 260 215", "Alice click 260 215");
        assertTrue(frame(0, 0).contains("Set Shop Price"));
        assertFalse(shop(0, 64, 0).isSlotActive(0));

        // Cancel closes the dialog before the inventory listing attempt.
        run("Alice click 330 215");
        listFromHotbar("Alice", 1, "10");
        assertEquals("§cActive warehouse tab is full.", lastMessage("Alice"));
        // With tab 0 full the inventory listing is refused and the hotbar stack stays put.
        assertEquals(5, player("Alice").m_150109_().m_8020_(1).m_41613_());
        assertFalse(shop(0, 64, 0).isSlotActive(0));
        assertEquals(1, api.getLockedSlots(alice()).size());
    }

    @Test
    void serverRefusesBadListings() {
        run("join Bob");
        aliceShop();
        api.setItemInSlot(alice(), 0, 0, stack("minecraft:diamond", 5));
        api.setItemInSlot(alice(), 0, 1, stack("minecraft:diamond", 2));
        api.lockSlot(alice(), 0, 1, "x");
        run("Bob use 0 64 0");
        sendListing(0, 0, 0, 10, false);
        assertEquals("§cOnly the shop owner can manage listings.", lastMessage("Bob"));

        run("Alice use 0 64 0");
        String invalid = "§cInvalid listing selection.", unusable = "§cSelected item is empty or already listed/locked.";
        // Rows run: tab 3, card 4, slot 54 past a 54-slot tab, price 0, empty slot 2, locked slot
        // 1, and empty inventory slot 8.
        Object[][] cases = {{0, 3, 0, 10L, false, invalid}, {4, 0, 0, 10L, false, invalid}, {0, 0, 54, 10L, false, invalid},
                {0, 0, 0, 0L, false, "§cPrice must be greater than 0."}, {0, 0, 2, 10L, false, unusable},
                {0, 0, 1, 10L, false, unusable}, {0, 0, 8, 10L, true, "§cSelected inventory item is empty."}};
        for (Object[] c : cases) {
            sendListing((int) c[0], (int) c[1], (int) c[2], (long) c[3], (boolean) c[4]);
            // The supplier prints the failing case only when the assertion fails.
            assertEquals(c[5], lastMessage("Alice"), () -> List.of(c).toString());
        }
        MarketplaceShopBlockEntity be = shop(0, 64, 0);
        for (int i = 0; i < 4; i++) assertFalse(be.isSlotActive(i));
        // Only the lock set up earlier remains, so no refused case left anything behind.
        assertEquals(Map.of("0:1", "x"), api.getLockedSlots(alice()));
    }

    @Test
    void unlistThroughCard() {
        aliceShop();
        run("Alice give minecraft:diamond 5", "Alice use 0 64 0");
        listFromHotbar("Alice", 1, "10");
        assertTrue(shop(0, 64, 0).isSlotActive(0));
        // 380 133 is card 0's Unlist button.
        run("Alice click 380 133");
        assertEquals("§aRemoved listing. Items returned to warehouse.", lastMessage("Alice"));
        assertFalse(shop(0, 64, 0).isSlotActive(0));
        assertTrue(api.getLockedSlots(alice()).isEmpty());
        // The diamonds had gone from the hotbar into warehouse slot 0 and come back unlocked
        // there.
        assertEquals(5, api.getItemInSlot(alice(), 0, 0).m_41613_());
        assertTrue(clientMenu().clientLockedSlots.isEmpty());
        // All four cards are empty again and draw the List Item label.
        assertEquals(4, frame(0, 0).stream().filter("+ List Item"::equals).count());
    }

    @Test
    void autoRefillToggleOwnerOnly() {
        run("join Bob");
        aliceShop();
        // 310 240 is the auto-refill toggle on the owner screen.
        run("Alice use 0 64 0", "Alice click 310 240");
        assertTrue(shop(0, 64, 0).isAutoRefill());
        assertEquals("§aAuto-refill toggled ON.", lastMessage("Alice"));
        assertTrue(frame(0, 0).contains("Auto-Refill: ON"));

        run("Bob use 0 64 0");
        // Bob sends a turn-off packet himself; it is refused, and refill stays on.
        FriendlyByteBuf buf = new FriendlyByteBuf(Unpooled.buffer());
        buf.m_130064_(new BlockPos(0, 64, 0));
        buf.writeBoolean(false);
        NetworkManager.sendToServer(MarketplacePackets.TOGGLE_AUTO_REFILL, buf);
        assertEquals("§cOnly the shop owner can toggle auto-refill.", lastMessage("Bob"));
        assertTrue(shop(0, 64, 0).isAutoRefill());
    }

    @Test
    void autoRefillFindsStockPastSlot64() {
        // 8 rows give 72 slots per tab, so slot 70 exists. The finally block restores 6 for the
        // other tests.
        ModConfig.get().rows = 8;
        try {
            run("join Bob");
            aliceShop();
            api.setItemInSlot(alice(), 0, 0, stack("minecraft:diamond", 5));
            // Spare stock on tab 1 at slot 70, beyond the first 64 slots.
            api.setItemInSlot(alice(), 1, 70, stack("minecraft:diamond", 6));
            run("Alice use 0 64 0");
            sendListing(0, 0, 0, 10, false);
            shop(0, 64, 0).setAutoRefill(true);
            run("Bob give minecraft:emerald 10");
            // Bob's purchase empties card 0's source slot, so refill has to relock the stock found
            // at 1:70.
            buy();
            assertEquals("Shop Listing 1", api.getLockedSlots(alice()).get("1:70"));
        } finally {
            ModConfig.get().rows = 6;
        }
    }

    @Test
    void warehouseTabsAndScrollArrows() {
        aliceShop();
        api.setItemInSlot(alice(), 0, 0, stack("minecraft:diamond", 5));
        api.setItemInSlot(alice(), 2, 4, stack("minecraft:gold_ingot", 3));
        api.lockSlot(alice(), 2, 4, "Shop Listing 1");
        run("Alice use 0 64 0");
        // The only lock is on tab 2, so tab 0 draws no lock icon.
        assertFalse(frame(0, 0).contains("🔒"));
        // 220 60 is Tab 3. Both the server and client menus must switch to index 2.
        run("Alice click 220 60");
        assertEquals(2, ((MarketplaceShopMenu) player("Alice").f_36096_).activeTab);
        assertEquals(2, clientMenu().activeTab);
        // The client menu now mirrors tab 2: slot 0 is empty and slot 4 holds the 3 gold ingots.
        assertTrue(clientMenu().f_38839_.get(0).m_7993_().m_41619_());
        assertEquals(3, clientMenu().f_38839_.get(4).m_7993_().m_41613_());
        assertTrue(frame(0, 0).contains("🔒"));

        // The scroll arrows at 277 and 123 move the strip but must not change the active tab.
        run("Alice click 277 60", "Alice click 123 60");
        List<String> strip = frame(0, 0);
        assertEquals(List.of("Tab 1", "Tab 2", "Tab 3"), strip.stream().filter(s -> s.startsWith("Tab ")).toList());
        assertEquals(2, clientMenu().activeTab);
    }

    @Test
    void currencySidePanelAndTooltip() {
        Locale saved = Locale.getDefault();
        // US locale fixes the number format to 1,234 and 1.2k.
        Locale.setDefault(Locale.US);
        try {
            aliceShop();
            api.giveCurrency(alice(), "emerald", 1500);
            run("join Bob");
            makeShop("Bob", 1, 64, 0);
            run("Bob give minecraft:gold_ingot 1234", "Bob use 1 64 0");
            List<String> panel = frame(0, 0);
            // Bob's panel shows his own totals: no emerald and 1234 gold shown as 1.2k. Alice's
            // 1500 emerald must not leak in.
            assertTrue(panel.containsAll(List.of("EMERALD", "0", "GOLD", "1.2k")) && !panel.contains("1.5k"), panel.toString());
            // Hovering the gold row splits the total into warehouse and inventory parts.
            List<String> tip = frame(50, 120);
            assertTrue(tip.containsAll(List.of("Currency Group: GOLD", "Warehouse: 0", "Inventory: 1,234", "Total: 1,234")),
                    tip.toString());

            run("Alice give minecraft:gold_ingot 3", "Alice use 0 64 0");
            panel = frame(0, 0);
            // Alice's panel adds warehouse currency (1500 emerald) to inventory items (3 gold).
            assertTrue(panel.containsAll(List.of("EMERALD", "1.5k", "GOLD", "3")), panel.toString());
            tip = frame(50, 100);
            assertTrue(tip.containsAll(List.of("Currency Group: EMERALD", "Warehouse: 1,500", "Inventory: 0", "Total: 1,500")),
                    tip.toString());
        } finally {
            // Restored so the locale change does not reach later tests.
            Locale.setDefault(saved);
        }
    }
}
