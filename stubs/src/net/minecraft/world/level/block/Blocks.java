// Stand-in for Minecraft's Blocks: the vanilla blocks the mod names.
package net.minecraft.world.level.block;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;

public class Blocks {
    public static final Block f_50016_ = BuiltInRegistries.f_256975_.m_7745_(new ResourceLocation("air"));
    public static final Block f_50080_ = BuiltInRegistries.f_256975_.m_7745_(new ResourceLocation("obsidian"));
}
