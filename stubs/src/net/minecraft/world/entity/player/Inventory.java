// Stand-in for Minecraft's player Inventory: 36 main slots (0-8 the hotbar), 4 armour, 1 offhand, a selected hotbar slot.
package net.minecraft.world.entity.player;

import net.minecraft.core.NonNullList;
import net.minecraft.network.chat.Component;
import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;

public class Inventory implements Container {
    public final Player f_35978_;
    public final NonNullList<ItemStack> items;
    public int f_35977_;

    public Inventory(Player player) { this(player, NonNullList.m_122780_(41, ItemStack.f_41583_)); }

    /** The client's copy of a player shares the server's item list, as inventory sync would keep it. */
    public Inventory(Player player, NonNullList<ItemStack> items) {
        this.f_35978_ = player;
        this.items = items;
    }

    public ItemStack m_36056_() { return items.get(f_35977_); }
    public Component m_5446_() { return Component.m_237113_("Inventory"); }
    @Override public int m_6643_() { return items.size(); }
    @Override public ItemStack m_8020_(int slot) { return items.get(slot); }
    @Override public void m_6836_(int slot, ItemStack stack) { items.set(slot, stack); }
}
