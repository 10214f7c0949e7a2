// Replacement for the warehouse mod's API implementation: works on DatabaseManager's in-memory tabs and locks.
package com.rpgwarehouse.storage.db;

import com.rpgwarehouse.storage.api.IWarehouseAPI;
import com.rpgwarehouse.storage.config.ModConfig;
import dev.architectury.networking.NetworkManager;
import io.netty.buffer.Unpooled;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.server.ServerLifecycleHooks;

public class WarehouseAPIImpl implements IWarehouseAPI {
    public static final ResourceLocation BALANCES = new ResourceLocation("rpgwarehouse", "currency_balances");
    private static final int MAX_STACK = 64;

    @Override public ItemStack getItemInSlot(UUID player, int tab, int slot) {
        ItemStack[] slots = tab(player, tab);
        return slots == null || slot < 0 || slot >= slots.length ? ItemStack.f_41583_ : slots[slot].m_41777_();
    }

    @Override public void setItemInSlot(UUID player, int tab, int slot, ItemStack stack) {
        ItemStack[] slots = tab(player, tab);
        if (slots == null || slot < 0 || slot >= slots.length) return;
        slots[slot] = stack.m_41777_();
    }

    @Override public boolean isSlotLocked(UUID player, int tab, int slot) { return locks(player).containsKey(tab + ":" + slot); }
    @Override public void lockSlot(UUID player, int tab, int slot, String reason) { locks(player).put(tab + ":" + slot, reason); }
    @Override public void unlockSlot(UUID player, int tab, int slot) { locks(player).remove(tab + ":" + slot); }
    @Override public Map<String, String> getLockedSlots(UUID player) { return new LinkedHashMap<>(locks(player)); }

    @Override public long countCurrency(UUID player, String group) {
        long[] parts = parts(player, group);
        return parts[0] + parts[1];
    }

    @Override public boolean spendCurrency(UUID player, String group, long amount) {
        if (countCurrency(player, group) < amount) return false;
        List<Item> items = items(group);
        long left = amount;
        for (ItemStack[] slots : tabs(player)) {
            for (int i = 0; i < slots.length && left > 0; i++) {
                left -= take(slots[i], items, left);
                if (slots[i].m_41619_()) slots[i] = ItemStack.f_41583_;
            }
        }
        Inventory inventory = inventory(player);
        for (int i = 0; inventory != null && i < inventory.m_6643_() && left > 0; i++) {
            left -= take(inventory.m_8020_(i), items, left);
            if (inventory.m_8020_(i).m_41619_()) inventory.m_6836_(i, ItemStack.f_41583_);
        }
        return true;
    }

    @Override public void giveCurrency(UUID player, String group, long amount) {
        List<Item> items = items(group);
        if (items.isEmpty() || amount <= 0) return;
        ItemStack money = new ItemStack(items.get(0));
        long left = amount;
        for (ItemStack[] slots : tabs(player)) {
            for (ItemStack stack : slots) {
                if (left <= 0 || stack.m_41619_() || !ItemStack.m_150942_(stack, money) || stack.m_41613_() >= MAX_STACK) continue;
                int add = (int) Math.min(left, MAX_STACK - stack.m_41613_());
                stack.m_41764_(stack.m_41613_() + add);
                left -= add;
            }
        }
        for (ItemStack[] slots : tabs(player)) {
            for (int i = 0; i < slots.length && left > 0; i++) {
                if (!slots[i].m_41619_()) continue;
                slots[i] = new ItemStack(items.get(0), (int) Math.min(left, MAX_STACK));
                left -= slots[i].m_41613_();
            }
        }
    }

    @Override public boolean depositItemToWarehouse(ServerPlayer player, ItemStack stack) {
        if (stack.m_41619_()) return false;
        for (ItemStack[] slots : tabs(player.m_20148_())) {
            for (int i = 0; i < slots.length; i++) {
                if (!slots[i].m_41619_()) continue;
                slots[i] = stack.m_41777_();
                return true;
            }
        }
        return false;
    }

    /** The slots of an unlocked tab (created empty on first use), or null outside the unlocked tabs. */
    static ItemStack[] tab(UUID player, int tab) {
        if (tab < 0 || tab >= DatabaseManager.getUnlockedTabs(player)) return null;
        return DatabaseManager.TABS.computeIfAbsent(player, p -> new HashMap<>()).computeIfAbsent(tab, t -> {
            ItemStack[] slots = new ItemStack[ModConfig.get().columns * ModConfig.get().rows];
            Arrays.fill(slots, ItemStack.f_41583_);
            return slots;
        });
    }

    private static List<ItemStack[]> tabs(UUID player) {
        List<ItemStack[]> tabs = new ArrayList<>();
        for (int t = 0; t < DatabaseManager.getUnlockedTabs(player); t++) tabs.add(tab(player, t));
        return tabs;
    }

    private static Map<String, String> locks(UUID player) {
        return DatabaseManager.LOCKS.computeIfAbsent(player, p -> new LinkedHashMap<>());
    }

    private static List<Item> items(String group) {
        List<Item> items = new ArrayList<>();
        ModConfig.CurrencyGroup currency = ModConfig.get().currencyGroups.get(group);
        if (currency != null) currency.denominations.forEach(d -> items.add(BuiltInRegistries.f_257033_.m_7745_(new ResourceLocation(d.item))));
        return items;
    }

    private static ServerPlayer online(UUID player) {
        MinecraftServer server = ServerLifecycleHooks.getCurrentServer();
        return server == null ? null : server.m_6846_().m_11259_(player);
    }

    private static Inventory inventory(UUID player) {
        ServerPlayer online = online(player);
        return online == null ? null : online.m_150109_();
    }

    /** The group's items in the warehouse and in the online player's inventory. */
    private static long[] parts(UUID player, String group) {
        List<Item> items = items(group);
        long[] parts = new long[2];
        for (ItemStack[] slots : tabs(player)) {
            for (ItemStack stack : slots) if (!stack.m_41619_() && items.contains(stack.m_41720_())) parts[0] += stack.m_41613_();
        }
        Inventory inventory = inventory(player);
        for (int i = 0; inventory != null && i < inventory.m_6643_(); i++) {
            ItemStack stack = inventory.m_8020_(i);
            if (!stack.m_41619_() && items.contains(stack.m_41720_())) parts[1] += stack.m_41613_();
        }
        return parts;
    }

    /** Takes up to {@code left} from the stack if it is one of the items; answers how many it took. */
    private static long take(ItemStack stack, List<Item> items, long left) {
        if (stack.m_41619_() || !items.contains(stack.m_41720_())) return 0;
        int taken = (int) Math.min(left, stack.m_41613_());
        stack.m_41774_(taken);
        return taken;
    }

    public static void sendBalances(UUID player) {
        ServerPlayer online = online(player);
        if (online == null) return;
        FriendlyByteBuf buf = new FriendlyByteBuf(Unpooled.buffer());
        buf.writeInt(ModConfig.get().currencyGroups.size());
        for (String group : ModConfig.get().currencyGroups.keySet()) {
            long[] parts = parts(player, group);
            buf.m_130070_(group);
            buf.writeLong(parts[0]);
            buf.writeLong(parts[1]);
        }
        NetworkManager.sendToPlayer(online, BALANCES, buf);
    }
}
