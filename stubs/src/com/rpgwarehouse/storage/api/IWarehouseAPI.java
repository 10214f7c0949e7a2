// Replacement for the warehouse mod's API: slots of each player's warehouse tabs, slot locks and currency.
package com.rpgwarehouse.storage.api;

import java.util.Map;
import java.util.UUID;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;

public interface IWarehouseAPI {
    ItemStack getItemInSlot(UUID player, int tab, int slot);
    void setItemInSlot(UUID player, int tab, int slot, ItemStack stack);
    boolean isSlotLocked(UUID player, int tab, int slot);
    void lockSlot(UUID player, int tab, int slot, String reason);
    void unlockSlot(UUID player, int tab, int slot);
    Map<String, String> getLockedSlots(UUID player);
    long countCurrency(UUID player, String group);
    boolean spendCurrency(UUID player, String group, long amount);
    void giveCurrency(UUID player, String group, long amount);
    boolean depositItemToWarehouse(ServerPlayer player, ItemStack stack);
}
