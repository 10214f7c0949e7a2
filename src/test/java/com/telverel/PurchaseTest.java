/*
 * Exercises buying a shop bundle between two players, setting and reading warehouse slots, locks
 * and balances directly through the warehouse API. Before each test, Alice's shop at 0 64 0 lists
 * five diamonds for 10 emerald, tied by the lock "Shop Listing 1" to her warehouse slot 0:0. The
 * tests cover a completed sale, auto-refill picking the next stack, and each refused purchase
 * leaving everything in place.
 */
package com.telverel;

import static org.junit.jupiter.api.Assertions.*;

import com.rpgwarehouse.storage.RPGWarehouseMod;
import com.rpgwarehouse.storage.api.IWarehouseAPI;
import com.telverel.block.entity.MarketplaceShopBlockEntity;
import com.telverel.network.MarketplacePackets;
import dev.architectury.networking.NetworkManager;
import io.netty.buffer.Unpooled;
import java.util.UUID;
import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class PurchaseTest extends MarketplaceTestBase {
    /**
     * One API instance serves both setup and checks, and the tests expect the shop to act on what
     * is set through it, such as the stock count in slot 0:0.
     */
    private final IWarehouseAPI api = RPGWarehouseMod.getAPI();
    private UUID alice, bob;

    @BeforeEach
    void listDiamonds() {
        run("join Alice", "join Bob");
        alice = player("Alice").m_20148_();
        bob = player("Bob").m_20148_();
        makeShop("Alice", 0, 64, 0);
        run("Alice give minecraft:diamond 5", "Alice use 0 64 0");
        listFromHotbar("Alice", 1, "10");
        run("Alice key 256");
    }

    /**
     * Sends the purchase request straight to the server without any screen: the shop's position
     * followed by a zero int. It goes out as whichever player the client currently is, which is
     * why the first call in refusedPurchasesMoveNothing is answered to Alice.
     */
    private void buyPacket() {
        FriendlyByteBuf buf = new FriendlyByteBuf(Unpooled.buffer());
        buf.m_130064_(new BlockPos(0, 64, 0));
        buf.writeInt(0);
        NetworkManager.sendToServer(MarketplacePackets.CUSTOMER_BUY, buf);
    }

    @Test
    void buyBundleThroughCustomerScreen() {
        // Eight diamonds sit in the listed slot, and the sale takes exactly the listed five,
        // leaving 8 - 5 = 3 for Alice.
        api.setItemInSlot(alice, 0, 0, stack("diamond", 8));
        // Bob pays 10 of his 20 emerald, so 10 stay in his first inventory slot and Alice's
        // warehouse balance rises from 0 to 10.
        run("Bob give minecraft:emerald 20");
        buy();
        assertEquals("§aSuccessfully bought bundle: Diamond x5 for 10 emerald.", lastMessage("Bob"));
        assertEquals("§aPlayer Bob bought your shop bundle (Diamond x5) for 10 emerald.", lastMessage("Alice"));
        assertEquals(10, player("Bob").m_150109_().m_8020_(0).m_41613_());
        assertEquals(10, api.countCurrency(alice, "emerald"));
        // The bought diamonds land in Bob's warehouse slot 0:0 rather than his inventory.
        assertEquals("5 minecraft:diamond", api.getItemInSlot(bob, 0, 0).toString());
        assertEquals("3 minecraft:diamond", api.getItemInSlot(alice, 0, 0).toString());
        // After the sale the listing is switched off both on the server and in the client menu's
        // copy, and its lock is released.
        assertFalse(shop(0, 64, 0).isSlotActive(0));
        assertFalse(clientMenu().shopBlockEntity.isSlotActive(0));
        assertTrue(api.getLockedSlots(alice).isEmpty());
    }

    /**
     * Only the stack at 1:4 qualifies for relisting: 0:1 has a custom name, 0:2 carries an
     * "Auction" lock, 0:3 holds apples, and 0:0 was emptied by the sale. The relisted slot keeps
     * price 10 and takes the lock "Shop Listing 1", while the "Auction" lock is left alone.
     */
    @Test
    void autoRefillListsTheNextMatchingFreeStack() {
        ItemStack named = stack("diamond", 5);
        named.m_41714_(Component.m_237113_("Shiny"));
        api.setItemInSlot(alice, 0, 1, named);
        api.setItemInSlot(alice, 0, 2, stack("diamond", 7));
        api.lockSlot(alice, 0, 2, "Auction");
        api.setItemInSlot(alice, 0, 3, stack("apple", 7));
        api.setItemInSlot(alice, 1, 4, stack("diamond", 6));
        shop(0, 64, 0).setAutoRefill(true);
        run("Bob give minecraft:emerald 10");
        buy();
        assertEquals("§d[Shop Auto-Refill] Automatically listed Diamond x6 in shop slot 1.", lastMessage("Alice"));
        MarketplaceShopBlockEntity be = shop(0, 64, 0);
        assertTrue(be.isSlotActive(0));
        assertEquals(1, be.getSlotTab(0));
        assertEquals(4, be.getSlotIndex(0));
        assertEquals(6, be.getSlotCachedStack(0).m_41613_());
        assertEquals(10, be.getSlotPrice(0));
        assertEquals("Shop Listing 1", api.getLockedSlots(alice).get("1:4"));
        assertEquals("Auction", api.getLockedSlots(alice).get("0:2"));
    }

    /**
     * Provokes each refusal in turn by changing one condition at a time: Alice buys from her own
     * shop, Bob has 9 of the 10 emerald, then he has 10 but only 4 of the 5 diamonds are in stock,
     * then stock is restored but his warehouse is full.
     */
    @Test
    void refusedPurchasesMoveNothing() {
        buyPacket();
        assertEquals("§cYou cannot buy from your own shop!", lastMessage("Alice"));
        run("Bob give minecraft:emerald 9");
        buy();
        assertEquals("§cInsufficient funds. Required: 10 emerald", lastMessage("Bob"));
        run("Bob give minecraft:emerald 1");
        api.setItemInSlot(alice, 0, 0, stack("diamond", 4));
        buy();
        assertEquals("§cSome items in the shop are out of stock.", lastMessage("Bob"));
        api.setItemInSlot(alice, 0, 0, stack("diamond", 5));
        // 3 tabs × 54 slots = 162 stones leave no free slot for the one stack Bob would receive,
        // hence "Space needed: 1".
        for (int t = 0; t < 3; t++) for (int s = 0; s < 54; s++) api.setItemInSlot(bob, t, s, stack("stone", 1));
        buy();
        assertEquals("§cYour warehouse is full. Space needed: 1", lastMessage("Bob"));
        // After all four refusals nothing has moved: Bob still holds 10 emerald, Alice 0, the
        // stock is 5, and the listing stays active and locked.
        assertEquals(10, api.countCurrency(bob, "emerald"));
        assertEquals(0, api.countCurrency(alice, "emerald"));
        assertEquals(5, api.getItemInSlot(alice, 0, 0).m_41613_());
        assertTrue(shop(0, 64, 0).isSlotActive(0));
        assertEquals("Shop Listing 1", api.getLockedSlots(alice).get("0:0"));
        // Alice reopens her shop and clicks on her screen; the test then expects Bob's direct
        // request to find no active listing and his emerald to stay at 10.
        run("Alice use 0 64 0", "Alice click 380 133", "Bob use 0 64 0");
        buyPacket();
        assertEquals("§cThis shop has no active listings.", lastMessage("Bob"));
        assertEquals(10, api.countCurrency(bob, "emerald"));
    }
}
