/*
 * Drives the /rpg_marketplace admin subcommands through host input lines. It checks chat replies,
 * console output, the shop table, placed blocks, warehouse locks and the audit log. Commands run
 * without a leading player name come from the console. Their output lands in consoleLog, and any
 * audit entries they write are filed under Server. Every test starts on a fresh server and
 * database set up by MarketplaceTestBase.
 */
package com.telverel;

import static org.junit.jupiter.api.Assertions.*;

import com.rpgwarehouse.storage.RPGWarehouseMod;
import com.rpgwarehouse.storage.api.IWarehouseAPI;
import com.telverel.db.MarketplaceDBManager;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.block.Blocks;
import org.junit.jupiter.api.Test;

class AdminCommandsTest extends MarketplaceTestBase {
    /**
     * Trailing space so the subcommand and its arguments can be appended directly.
     */
    private static final String CMD = "/rpg_marketplace admin ";

    private List<String> console() { return host.server.consoleLog; }

    /** The chat lines the player gets from one command. */
    private List<String> reply(String name, String command) {
        // Size before the command, so only the lines that command adds are returned.
        int before = messages(name).size();
        run(name + " " + CMD + command);
        // Copied so that later messages cannot change the returned list.
        return List.copyOf(messages(name).subList(before, messages(name).size()));
    }

    /**
     * The shop limit game rule defaults to 1, so tests that give one player two shops raise it
     * first.
     */
    private void allowTwoShops() { run("/gamerule rpgMarketplaceMaxShops 2"); }

    private boolean isAir(int x, int y, int z) {
        return level().m_8055_(new BlockPos(x, y, z)).m_60734_() == Blocks.f_50016_;
    }

    @Test
    void listShopsAllAndPerPlayer() {
        run("join Op op");
        // Checked before anyone owns a shop, giving the empty-server reply.
        assertEquals(List.of("No active player shops on the server."), reply("Op", "list-shops"));
        run("join Alice", "join Bob");
        makeShop("Alice", 0, 64, 0);
        makeShop("Bob", 5, 64, -5);
        // No player prefix, so the full list goes to the console rather than to a chat.
        run(CMD + "list-shops");
        // Shops appear in registration order, Alice's first, with owners shown as UUIDs.
        assertEquals(List.of("=== Active Player Shops ===",
                "- Placer: " + player("Alice").m_20148_() + " | World: minecraft:overworld | Pos: 0, 64, 0",
                "- Placer: " + player("Bob").m_20148_() + " | World: minecraft:overworld | Pos: 5, 64, -5"), console());
        assertEquals(List.of("=== Shop List for Bob ===", "- Pos: 5, 64, -5 | World: minecraft:overworld"),
                reply("Op", "list-shops Bob"));
        // A known player with no shops gets a reply instead of an empty header.
        assertEquals(List.of("Player Op has no active shops."), reply("Op", "list-shops Op"));
    }

    @Test
    void closeShopReleasesOnlyShopLocksAndRemovesBlocks() {
        run("join Alice", "join Op op");
        allowTwoShops();
        makeShop("Alice", 0, 64, 0);
        makeShop("Alice", 3, 64, 0);
        UUID alice = player("Alice").m_20148_();
        IWarehouseAPI api = RPGWarehouseMod.getAPI();
        // Two shop-listing locks on different tabs plus one unrelated lock. Only the two shop
        // locks may be released.
        api.lockSlot(alice, 0, 0, "Shop Listing 1");
        api.lockSlot(alice, 1, 7, "Shop Listing 3");
        api.lockSlot(alice, 0, 5, "Auction");
        assertEquals(List.of("Successfully closed 2 shop(s) for player Alice."), reply("Op", "close-shop Alice"));
        // Lock keys read tab:slot, so 0:5 is the Auction lock left in place.
        assertEquals(Map.of("0:5", "Auction"), api.getLockedSlots(alice));
        assertTrue(MarketplaceDBManager.getPlayerShops(alice).isEmpty());
        assertTrue(isAir(0, 64, 0) && isAir(3, 64, 0));
        assertEquals("§cAn admin has closed all your player shops. Unused listed items returned to warehouse.", lastMessage("Alice"));
        List<String> log = MarketplaceDBManager.getPlayerAuditLogs("Op", 1, 10);
        assertEquals(2, log.size());
        // Newest entry first, so the shop at 3 64 0, closed second, heads the log.
        assertTrue(log.get(0).endsWith("] Closed shop of Alice at minecraft:overworld (3,64,0)"), log.get(0));
        assertTrue(log.get(1).endsWith("] Closed shop of Alice at minecraft:overworld (0,64,0)"), log.get(1));

        makeShop("Alice", 6, 64, 0);
        run(CMD + "close-shop Alice");
        // Run from the console, so the result is the last console line.
        assertEquals("Successfully closed 1 shop(s) for player Alice.", console().get(console().size() - 1));
        assertTrue(isAir(6, 64, 0));
        // Console actions are logged under the name Server.
        assertTrue(MarketplaceDBManager.getPlayerAuditLogs("Server", 1, 10).get(0).endsWith("(6,64,0)"));
    }

    @Test
    void teleportToFirstShop() {
        run("join Alice", "join Op op");
        allowTwoShops();
        makeShop("Alice", 10, 64, -3);
        makeShop("Alice", 20, 70, 20);
        // With two shops the first registered one, 10 64 -3, is the target.
        assertEquals(List.of("Teleported to Alice's shop at 10, 64, -3"), reply("Op", "teleport-to-shop Alice"));
        ServerPlayer op = player("Op");
        // Block centre one block up: 10 + 0.5, 64 + 1 and -3 + 0.5 give 10.5, 65.0 and -2.5.
        assertEquals(List.of(10.5, 65.0, -2.5), List.of(op.x, op.y, op.z));
        List<String> log = MarketplaceDBManager.getPlayerAuditLogs("Op", 1, 10);
        assertEquals(1, log.size());
        assertTrue(log.get(0).endsWith("] Teleported to shop of Alice at 10,64,-3"), log.get(0));

        run(CMD + "teleport-to-shop Alice");
        assertEquals("§cError teleporting: A player is required to run this command here", console().get(console().size() - 1));
        assertTrue(MarketplaceDBManager.getPlayerAuditLogs("Server", 1, 10).isEmpty());
    }

    @Test
    void auditLogPages() {
        run("join Op op");
        // Eleven entries for Op plus one for Other, which must not appear in Op's pages.
        for (int i = 1; i <= 11; i++) MarketplaceDBManager.logAudit("Op", "action " + i);
        MarketplaceDBManager.logAudit("Other", "action x");
        List<String> page1 = reply("Op", "audit-log Op");
        // A header plus a 10-entry page.
        assertEquals(11, page1.size());
        assertEquals("=== Marketplace Audit Log for Op Page 1 ===", page1.get(0));
        for (int i = 1; i <= 10; i++) {
            assertTrue(page1.get(i).matches("\\[\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d] action " + (12 - i)), page1.get(i));
        }
        List<String> page2 = reply("Op", "audit-log Op 2");
        // Page 2 holds only the remaining entry, action 1.
        assertEquals(2, page2.size());
        assertEquals("=== Marketplace Audit Log for Op Page 2 ===", page2.get(0));
        assertTrue(page2.get(1).endsWith("] action 1"));
        assertEquals(List.of("No audit logs found for player Op on page 3."), reply("Op", "audit-log Op 3"));
        // Page 0 is rejected by the command's integer argument before the database is read.
        assertEquals(List.of("§cInteger must not be less than 1, found 0"), reply("Op", "audit-log Op 0"));
    }

    @Test
    void nonOperatorAndUnknownPlayerRefused() {
        run("join Alice", "join Op op");
        makeShop("Alice", 0, 64, 0);
        for (String c : new String[] {"list-shops", "close-shop Alice", "teleport-to-shop Alice", "audit-log Alice"}) {
            // A non-operator is told the command is unknown, so the admin branch stays hidden.
            assertEquals(List.of("§cUnknown or incomplete command, see below for error"), reply("Alice", c));
            // replaceAll cuts each command down to its subcommand, and Nobody replaces the player
            // argument.
            assertEquals(List.of("§cPlayer not found."), reply("Op", c.replaceAll(" .*", "") + " Nobody"));
        }
        // The refused and failed commands left the shop row and its block untouched.
        assertEquals(1, MarketplaceDBManager.getPlayerShops(player("Alice").m_20148_()).size());
        assertFalse(isAir(0, 64, 0));
    }
}
