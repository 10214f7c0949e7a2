// Replacement for the warehouse mod's storage: each player's tabs and slot locks, in memory.
package com.rpgwarehouse.storage.db;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import net.minecraft.core.NonNullList;
import net.minecraft.world.item.ItemStack;

public class DatabaseManager {
    static final Map<UUID, Map<Integer, ItemStack[]>> TABS = new HashMap<>();
    static final Map<UUID, Map<String, String>> LOCKS = new HashMap<>();

    /** Every player has the 3 tabs a player starts with. */
    public static int getUnlockedTabs(UUID player) { return 3; }

    public static NonNullList<ItemStack> getItems(UUID player, int tab, int size) {
        NonNullList<ItemStack> items = NonNullList.m_122780_(size, ItemStack.f_41583_);
        ItemStack[] stored = WarehouseAPIImpl.tab(player, tab);
        for (int i = 0; stored != null && i < Math.min(size, stored.length); i++) items.set(i, stored[i].m_41777_());
        return items;
    }
}
