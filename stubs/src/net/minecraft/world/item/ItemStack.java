// Stand-in for Minecraft's ItemStack: an item, a count and an optional custom name.
package net.minecraft.world.item;

import java.util.Objects;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;

public final class ItemStack {
    public static final ItemStack f_41583_ = new ItemStack(null, 0);

    private final Item item;
    private int count;
    private String customName;

    public ItemStack(Item item) { this(item, 1); }

    public ItemStack(Item item, int count) {
        this.item = item;
        this.count = count;
    }

    public boolean m_41619_() { return item == null || item == Items.f_41852_ || count <= 0; }
    public Item m_41720_() { return m_41619_() ? Items.f_41852_ : item; }
    public int m_41613_() { return m_41619_() ? 0 : count; }
    public void m_41764_(int count) { this.count = count; }
    public void m_41774_(int amount) { this.count -= amount; }
    public boolean m_41788_() { return customName != null; }

    public ItemStack m_41714_(Component name) {
        this.customName = name == null ? null : name.getString();
        return this;
    }

    /**
     * Without a custom name, the registry path is title-cased word by word (gold_block gives Gold
     * Block); Minecraft uses the item's translated name.
     */
    public Component m_41786_() {
        if (customName != null) return Component.m_237113_(customName);
        StringBuilder name = new StringBuilder();
        for (String word : BuiltInRegistries.f_257033_.m_7981_(m_41720_()).getPath().split("_")) {
            if (name.length() > 0) name.append(' ');
            name.append(Character.toUpperCase(word.charAt(0))).append(word.substring(1));
        }
        return Component.m_237113_(name.toString());
    }

    public ItemStack m_41777_() {
        if (m_41619_()) return f_41583_;
        ItemStack copy = new ItemStack(item, count);
        copy.customName = customName;
        return copy;
    }

    public CompoundTag m_41739_(CompoundTag tag) {
        tag.m_128359_("id", BuiltInRegistries.f_257033_.m_7981_(m_41720_()).toString());
        tag.m_128405_("Count", m_41613_());
        if (customName != null) tag.m_128359_("Name", customName);
        return tag;
    }

    public static ItemStack m_41712_(CompoundTag tag) {
        ItemStack stack = new ItemStack(BuiltInRegistries.f_257033_.m_7745_(new ResourceLocation(tag.m_128461_("id"))), tag.m_128451_("Count"));
        if (tag.m_128441_("Name")) stack.customName = tag.m_128461_("Name");
        return stack;
    }

    /**
     * Compares item and custom name only; Minecraft compares the whole tag.
     */
    public static boolean m_150942_(ItemStack a, ItemStack b) {
        return a.m_41720_() == b.m_41720_() && Objects.equals(a.customName, b.customName);
    }

    @Override public String toString() { return m_41613_() + " " + BuiltInRegistries.f_257033_.m_7981_(m_41720_()); }
}
