// Replacement for the warehouse mod's client balance cache: the last balances the server sent, per currency group.
package com.rpgwarehouse.storage.client;

import java.util.LinkedHashMap;
import java.util.Map;

public class ClientCurrencyCache {
    private static final Map<String, Entry> BALANCES = new LinkedHashMap<>();

    public static Map<String, Entry> getBalances() { return BALANCES; }

    public static class Entry {
        public final long warehouse, inventory;

        public Entry(long warehouse, long inventory) {
            this.warehouse = warehouse;
            this.inventory = inventory;
        }

        public long total() { return warehouse + inventory; }
    }
}
