package com.telverel;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class ShopJobsSmokeTest extends MarketplaceTestBase {
    @Test
    void listAndBuyBundle() {
        run("join Alice", "join Bob");
        makeShop("Alice", 0, 64, 0);
        run("Alice give minecraft:diamond 5", "Alice use 0 64 0");
        listFromHotbar("Alice", 1, "10");
        run("Alice key 256", "Bob give minecraft:emerald 20", "Bob use 0 64 0", "Bob click 370 199", "Bob click 260 215");
        assertTrue(lastMessage("Bob").contains("Successfully bought bundle: Diamond x5 for 10 emerald."), lastMessage("Bob"));
        assertEquals(10, player("Bob").m_150109_().m_8020_(0).m_41613_());
    }
}
