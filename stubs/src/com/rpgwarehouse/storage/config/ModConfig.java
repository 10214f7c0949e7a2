// Replacement for the warehouse mod's config: a 9 x 6 tab and the currency groups emerald and gold.
package com.rpgwarehouse.storage.config;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ModConfig {
    private static final ModConfig INSTANCE = new ModConfig();
    public int columns = 9, rows = 6;
    public Map<String, CurrencyGroup> currencyGroups = new LinkedHashMap<>();

    private ModConfig() {
        currencyGroups.put("emerald", group("minecraft:emerald"));
        currencyGroups.put("gold", group("minecraft:gold_ingot"));
    }

    public static ModConfig get() { return INSTANCE; }

    private static CurrencyGroup group(String item) {
        CurrencyGroup group = new CurrencyGroup();
        CurrencyDenomination denomination = new CurrencyDenomination();
        denomination.item = item;
        group.denominations.add(denomination);
        return group;
    }

    public static class CurrencyGroup {
        public List<CurrencyDenomination> denominations = new ArrayList<>();
    }

    /** One item of the group, worth 1. */
    public static class CurrencyDenomination {
        public String item;
    }
}
