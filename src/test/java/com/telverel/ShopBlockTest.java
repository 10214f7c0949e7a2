/*
 * Covers the shop block's life cycle on a test server: turning obsidian into a shop with a shop
 * tag under the rpgMarketplaceMaxShops limit, the owner and customer menus, who may mine a shop
 * before and after it is deregistered, what breaking releases, and whether listing state survives
 * saving and reaches the client. The private helpers turn world, player and block-entity state
 * into plain ids, UUIDs, numbers and strings, so each check is a single assertion.
 */
package com.telverel;

import static org.junit.jupiter.api.Assertions.*;

import com.rpgwarehouse.storage.RPGWarehouseMod;
import com.rpgwarehouse.storage.api.IWarehouseAPI;
import com.telverel.block.entity.MarketplaceShopBlockEntity;
import com.telverel.db.MarketplaceDBManager;
import java.util.Map;
import java.util.UUID;
import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.state.BlockState;
import org.junit.jupiter.api.Test;

class ShopBlockTest extends MarketplaceTestBase {
    /**
     * W is the dimension name passed to the MarketplaceDBManager registry calls; SHOP is the block
     * id a shop position should report.
     */
    private static final String W = "minecraft:overworld", SHOP = "telverel:marketplace_shop";
    private static final BlockPos P = new BlockPos(0, 64, 0);

    /**
     * Returns the registry id of the server-level block at x, 64, 0, such as "minecraft:obsidian"
     * before a shop is made or "minecraft:air" after it is broken.
     */
    private String id(int x) {
        return BuiltInRegistries.f_256975_.m_7981_(level().m_8055_(new BlockPos(x, 64, 0)).m_60734_()).toString();
    }

    private UUID uuid(String name) { return player(name).m_20148_(); }

    /**
     * Connects the test client as the named player, then asks the block at P in the client level
     * for its m_5880_ value for that client's player; the mining test expects 0 for Bob and a
     * positive value for Alice and Op.
     */
    private float clientProgress(String name) {
        Minecraft mc = Minecraft.m_91087_();
        mc.connect(player(name));
        BlockState state = mc.f_91073_.m_8055_(P);
        return state.m_60734_().m_5880_(state, mc.f_91074_, mc.f_91073_, P);
    }

    /**
     * Joins owner name, shop name, auto-refill, slot 0's price and currency, then for slots 0 to 3
     * the active flag, tab, index, cached stack and the stack's m_41786_ text, into one
     * '|'-separated string; an unset slot reads "false,0,0,0 minecraft:air,Air".
     */
    private static String describe(MarketplaceShopBlockEntity be) {
        StringBuilder s = new StringBuilder(be.getOwnerName() + "|" + be.getShopName() + "|" + be.isAutoRefill()
                + "|" + be.getSlotPrice(0) + "|" + be.getSlotCurrency(0));
        for (int i = 0; i < 4; i++) {
            ItemStack st = be.getSlotCachedStack(i);
            s.append("|").append(be.isSlotActive(i)).append(",").append(be.getSlotTab(i)).append(",")
                    .append(be.getSlotIndex(i)).append(",").append(st).append(",").append(st.m_41786_().getString());
        }
        return s.toString();
    }

    @Test
    void shopTagMakesShopOnObsidianWithinLimit() {
        // The tag's name, "Alice's Gems", becomes the shop name, and the new shop is registered
        // under W at its position.
        run("join Alice", "setblock 0 64 0 minecraft:obsidian", "Alice give telverel:shop_tag 1 Alice's Gems", "Alice use 0 64 0");
        MarketplaceShopBlockEntity be = shop(0, 64, 0);
        assertEquals(SHOP, id(0));
        assertEquals(uuid("Alice"), be.getOwnerUuid());
        assertEquals("Alice", be.getOwnerName());
        assertEquals("Alice's Gems", be.getShopName());
        assertTrue(MarketplaceDBManager.isShopRegistered(W, 0, 64, 0));

        // A second shop is refused under the default limit, shown as 1/1, and the obsidian stays.
        makeShop("Alice", 1, 64, 0);
        assertEquals("§cYou have reached your shop limit (1/1).", lastMessage("Alice"));
        assertEquals("minecraft:obsidian", id(1));
        // The gamerule issued as Alice changes nothing; only the same command without a player
        // prefix raises the limit to 2.
        run("Alice /gamerule rpgMarketplaceMaxShops 2", "Alice use 1 64 0");
        assertEquals("minecraft:obsidian", id(1));
        run("/gamerule rpgMarketplaceMaxShops 2", "Alice use 1 64 0");
        assertEquals("Alice's Shop", shop(1, 64, 0).getShopName());
        // With the limit at 2, the second shop is made, named "Alice's Shop", and both count as
        // active.
        assertEquals(2, MarketplaceDBManager.countActiveShops(uuid("Alice")));
        // A limit of 0 is expected to act as 1: the refusal reads 2/1 with two shops held.
        run("/gamerule rpgMarketplaceMaxShops 0");
        makeShop("Alice", 2, 64, 0);
        assertEquals("§cYou have reached your shop limit (2/1).", lastMessage("Alice"));
        assertEquals("minecraft:obsidian", id(2));

        // Using the tag on stone must do nothing at all: the block stays stone, no message is
        // added past seen, and nothing is registered.
        int seen = messages("Alice").size();
        run("/gamerule rpgMarketplaceMaxShops 5", "setblock 3 64 0 minecraft:stone", "Alice use 3 64 0");
        assertEquals("minecraft:stone", id(3));
        assertEquals(seen, messages("Alice").size());
        assertFalse(MarketplaceDBManager.isShopRegistered(W, 3, 64, 0));
    }

    /**
     * The owner's menu has 90 slots and a customer's 36. Once the shop is deregistered, opening it
     * reverts the block to obsidian, tells the player, and leaves the client's f_91080_ null.
     */
    @Test
    void openingGivesOwnerOrCustomerViewAndUnregisteredReverts() {
        run("join Alice", "join Bob");
        makeShop("Alice", 0, 64, 0);
        run("Alice use 0 64 0");
        assertTrue(clientMenu().isOwner);
        assertEquals(90, clientMenu().f_38839_.size());
        run("Bob use 0 64 0");
        assertFalse(clientMenu().isOwner);
        assertEquals(36, clientMenu().f_38839_.size());
        run("Bob key 256");
        MarketplaceDBManager.deregisterShop(W, 0, 64, 0);
        run("Bob use 0 64 0");
        assertEquals("minecraft:obsidian", id(0));
        assertEquals("§cThis shop has been closed by an admin and reverted to obsidian.", lastMessage("Bob"));
        assertNull(Minecraft.m_91087_().f_91080_);
    }

    /**
     * A registered shop resists Bob but not Op or its owner; once deregistered, Bob can break it
     * too, while on the client his m_5880_ value is expected to be 0 and the others' positive.
     */
    @Test
    void onlyOwnerOrOpMinesRegisteredShop() {
        run("join Alice", "join Bob", "join Op op");
        makeShop("Alice", 0, 64, 0);
        run("Bob break 0 64 0");
        assertEquals(SHOP, id(0));
        run("Op break 0 64 0");
        assertEquals("minecraft:air", id(0));
        makeShop("Alice", 0, 64, 0);
        run("Alice break 0 64 0");
        assertEquals("minecraft:air", id(0));

        makeShop("Alice", 0, 64, 0);
        MarketplaceDBManager.deregisterShop(W, 0, 64, 0);
        assertEquals(0, clientProgress("Bob"));
        assertTrue(clientProgress("Alice") > 0);
        assertTrue(clientProgress("Op") > 0);
        run("Bob break 0 64 0");
        assertEquals("minecraft:air", id(0));
    }

    /**
     * Alice holds two shop locks, 0:0 from the hotbar listing and 1:4 tied to listing slot 3,
     * named "Shop Listing 4" as slot + 1, plus one unrelated lock. Breaking releases only the
     * shop's two, drops the registration and tells Alice.
     */
    @Test
    void breakingUnlocksListingsAndTellsOwner() {
        run("join Alice");
        makeShop("Alice", 0, 64, 0);
        run("Alice give minecraft:diamond 5", "Alice use 0 64 0");
        listFromHotbar("Alice", 1, "10");
        IWarehouseAPI api = RPGWarehouseMod.getAPI();
        UUID a = uuid("Alice");
        assertEquals(Map.of("0:0", "Shop Listing 1"), api.getLockedSlots(a));
        api.lockSlot(a, 1, 4, "Shop Listing 4");
        api.lockSlot(a, 2, 0, "Other");
        shop(0, 64, 0).setListing(3, true, 1, 4, 10, "emerald", ItemStack.f_41583_);
        run("Alice break 0 64 0");
        assertEquals(Map.of("2:0", "Other"), api.getLockedSlots(a));
        assertFalse(MarketplaceDBManager.isShopRegistered(W, 0, 64, 0));
        // The position text varies, so the message is matched by pattern; the second argument
        // shows the actual text if the match fails.
        assertTrue(lastMessage("Alice").matches("§cYour shop \"Alice's Shop\" at .* has been broken\\."), lastMessage("Alice"));
    }

    /**
     * Slots 0 and 2 are listed at 25 gold, slot 0 with a stack renamed "Gem"; slots 1 and 3 stay
     * unset. A fresh entity loaded from be's m_187482_ tag and the client level's entity at P must
     * both reproduce the owner, auto-refill flag and every slot.
     */
    @Test
    void stateSurvivesSaveLoadAndReachesClient() {
        run("join Alice");
        makeShop("Alice", 0, 64, 0);
        MarketplaceShopBlockEntity be = shop(0, 64, 0);
        be.setAutoRefill(true);
        be.setListing(0, true, 1, 3, 25, "gold",
                stack("diamond", 5).m_41714_(Component.m_237113_("Gem")));
        be.setListing(2, true, 2, 7, 25, "gold", stack("apple", 3));
        MarketplaceShopBlockEntity loaded = new MarketplaceShopBlockEntity(P, be.m_58900_());
        loaded.m_142466_(be.m_187482_());
        MarketplaceShopBlockEntity client = (MarketplaceShopBlockEntity) Minecraft.m_91087_().f_91073_.m_7702_(P);
        for (MarketplaceShopBlockEntity copy : new MarketplaceShopBlockEntity[] {loaded, client}) {
            assertEquals(uuid("Alice"), copy.getOwnerUuid());
            assertEquals("Alice|Alice's Shop|true|25|gold|true,1,3,5 minecraft:diamond,Gem|false,0,0,0 minecraft:air,Air"
                    + "|true,2,7,3 minecraft:apple,Apple|false,0,0,0 minecraft:air,Air", describe(copy));
        }
    }
}
