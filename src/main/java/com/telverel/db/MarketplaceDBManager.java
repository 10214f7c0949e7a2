/*
 * Keeps player shop positions and an admin audit log in a SQLite file. Each public call opens its
 * own connection through connect(), which creates both tables if they are missing. The call then
 * runs one statement, either through the count/update helpers or its own query loop, and closes
 * the connection again. No state is held between calls. SQLException is rethrown as
 * RuntimeException with a short message. A world and block position can hold at most one shop, and
 * shop lists come back in row-id order.
 */
package com.telverel.db;

import java.sql.*;
import java.time.Instant;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/** Shop registry and admin audit log, stored in SQLite. */
public class MarketplaceDBManager {

    /**
     * Used only by getPlayerAuditLogs, after the stored millisecond timestamp has been turned into
     * local time.
     */
    private static final DateTimeFormatter TIME_FORMAT = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    /**
     * One shops row including its owner, as returned by getAllShops.
     */
    public static class ShopRecord {
        public final UUID ownerUuid;
        public final String worldId;
        public final int x, y, z;

        public ShopRecord(UUID ownerUuid, String worldId, int x, int y, int z) {
            this.ownerUuid = ownerUuid;
            this.worldId = worldId;
            this.x = x; this.y = y; this.z = z;
        }
    }

    /**
     * A shops row without the owner, for getPlayerShops, where the caller already knows the owner.
     */
    public static class ShopCoords {
        public final String worldId;
        public final int x, y, z;

        public ShopCoords(String worldId, int x, int y, int z) {
            this.worldId = worldId;
            this.x = x; this.y = y; this.z = z;
        }
    }

    // Path is read on every call so it can be switched at runtime (e.g. by tests).
    private static Connection connect() throws SQLException {
        // Without the property the file name is relative, so it resolves against the process
        // working directory.
        String path = System.getProperty("rpgmarketplace.db", "rpg_marketplace.db");
        Connection conn = DriverManager.getConnection("jdbc:sqlite:" + path);
        try (Statement st = conn.createStatement()) {
            // The UNIQUE (world, x, y, z) constraint is what makes INSERT OR REPLACE in
            // registerShop overwrite a position rather than add a second row.
            st.execute("CREATE TABLE IF NOT EXISTS shops (id INTEGER PRIMARY KEY AUTOINCREMENT, owner TEXT NOT NULL,"
                    + " world TEXT NOT NULL, x INTEGER NOT NULL, y INTEGER NOT NULL, z INTEGER NOT NULL, UNIQUE (world, x, y, z))");
            st.execute("CREATE TABLE IF NOT EXISTS audit_log (id INTEGER PRIMARY KEY AUTOINCREMENT, admin TEXT NOT NULL,"
                    + " action TEXT NOT NULL, ts INTEGER NOT NULL)");
        } catch (SQLException e) {
            conn.close(); // don't leak the connection if table creation fails
            throw e;
        }
        return conn;
    }

    /**
     * Matches the owner by its UUID string, in the same form registerShop stores it.
     */
    public static int countActiveShops(UUID owner) {
        return count("SELECT COUNT(*) FROM shops WHERE owner = ?", owner.toString());
    }

    /** Replacing an existing position gives it a new id, so it moves to the end of the registration order. */
    public static void registerShop(UUID owner, String worldId, int x, int y, int z) {
        // On a position conflict SQLite deletes the old row, whoever owned it, and inserts the new
        // one, so the position passes to this owner.
        update("INSERT OR REPLACE INTO shops (owner, world, x, y, z) VALUES (?, ?, ?, ?, ?)", owner.toString(), worldId, x, y, z);
    }

    public static boolean isShopRegistered(String worldId, int x, int y, int z) {
        // COUNT is used as an existence test, where any value above 0 means registered.
        return count("SELECT COUNT(*) FROM shops WHERE world = ? AND x = ? AND y = ? AND z = ?", worldId, x, y, z) > 0;
    }

    public static void deregisterShop(String worldId, int x, int y, int z) {
        // Deleting a position with no shop changes no rows and raises nothing.
        update("DELETE FROM shops WHERE world = ? AND x = ? AND y = ? AND z = ?", worldId, x, y, z);
    }

    public static List<ShopRecord> getAllShops() {
        List<ShopRecord> out = new ArrayList<>();
        // ORDER BY id gives registration order, because AUTOINCREMENT ids only grow.
        try (Connection c = connect(); PreparedStatement ps = c.prepareStatement("SELECT owner, world, x, y, z FROM shops ORDER BY id");
             ResultSet rs = ps.executeQuery()) {
            while (rs.next()) {
                // UUID.fromString throws IllegalArgumentException for a malformed owner value, and
                // the SQLException catch below does not handle it.
                out.add(new ShopRecord(UUID.fromString(rs.getString(1)), rs.getString(2), rs.getInt(3), rs.getInt(4), rs.getInt(5)));
            }
        } catch (SQLException e) {
            throw new RuntimeException("Failed to list shops", e);
        }
        return out;
    }

    public static List<ShopCoords> getPlayerShops(UUID owner) {
        List<ShopCoords> out = new ArrayList<>();
        try (Connection c = connect();
             PreparedStatement ps = c.prepareStatement("SELECT world, x, y, z FROM shops WHERE owner = ? ORDER BY id")) {
            ps.setString(1, owner.toString());
            try (ResultSet rs = ps.executeQuery()) {
                while (rs.next()) {
                    out.add(new ShopCoords(rs.getString(1), rs.getInt(2), rs.getInt(3), rs.getInt(4)));
                }
            }
        } catch (SQLException e) {
            throw new RuntimeException("Failed to list player shops", e);
        }
        return out;
    }

    public static void logAudit(String adminName, String action) {
        // ts is epoch milliseconds, which is also the key getPlayerAuditLogs sorts on.
        update("INSERT INTO audit_log (admin, action, ts) VALUES (?, ?, ?)", adminName, action, System.currentTimeMillis());
    }

    public static List<String> getPlayerAuditLogs(String playerName, int page, int pageSize) {
        List<String> out = new ArrayList<>();
        // Pages start at 1. A page or size below 1 returns an empty list without opening the
        // database.
        if (page < 1 || pageSize < 1) return out;
        try (Connection c = connect(); PreparedStatement ps = c.prepareStatement(
                "SELECT action, ts FROM audit_log WHERE admin = ? ORDER BY ts DESC, id DESC LIMIT ? OFFSET ?")) {
            // The offset is computed in long so that a large page number cannot overflow int. For
            // example, page 3 with size 10 gives OFFSET 20.
            bind(ps, playerName, pageSize, (long) (page - 1) * pageSize);
            try (ResultSet rs = ps.executeQuery()) {
                while (rs.next()) {
                    LocalDateTime time = LocalDateTime.ofInstant(Instant.ofEpochMilli(rs.getLong(2)), ZoneId.systemDefault());
                    out.add("[" + TIME_FORMAT.format(time) + "] " + rs.getString(1));
                }
            }
        } catch (SQLException e) {
            throw new RuntimeException("Failed to read audit log", e);
        }
        return out;
    }

    private static int count(String sql, Object... params) {
        try (Connection c = connect(); PreparedStatement ps = c.prepareStatement(sql)) {
            bind(ps, params);
            try (ResultSet rs = ps.executeQuery()) {
                // COUNT(*) always yields one row; the 0 only covers an empty result set.
                return rs.next() ? rs.getInt(1) : 0;
            }
        } catch (SQLException e) {
            throw new RuntimeException("Database query failed", e);
        }
    }

    private static void update(String sql, Object... params) {
        try (Connection c = connect(); PreparedStatement ps = c.prepareStatement(sql)) {
            bind(ps, params);
            ps.executeUpdate();
        } catch (SQLException e) {
            throw new RuntimeException("Database update failed", e);
        }
    }

    private static void bind(PreparedStatement ps, Object... params) throws SQLException {
        for (int i = 0; i < params.length; i++) {
            // JDBC parameters are 1-based. setObject leaves the SQL type to the driver, based on
            // the String, Integer or Long passed in.
            ps.setObject(i + 1, params[i]);
        }
    }
}
