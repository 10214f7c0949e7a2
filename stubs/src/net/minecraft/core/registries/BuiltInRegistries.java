// Stand-in for Minecraft's BuiltInRegistries: the item, block, block entity type and menu registries.
package net.minecraft.core.registries;

import java.util.Map;
import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.entity.BlockEntityType;

public class BuiltInRegistries {
    public static final Registry<Item> f_257033_ = new Registry<>("minecraft:air");
    public static final Registry<Block> f_256975_ = new Registry<>("minecraft:air");
    public static final Registry<BlockEntityType<?>> f_257049_ = new Registry<>(null);
    public static final Registry<MenuType<?>> f_256818_ = new Registry<>(null);
    private static final Map<ResourceKey<?>, Registry<?>> BY_KEY = Map.of(
            Registries.f_256913_, f_257033_, Registries.f_256747_, f_256975_,
            Registries.f_256922_, f_257049_, Registries.f_256798_, f_256818_);

    static {
        // The few vanilla entries the mod, the example and the tests use.
        for (String id : new String[] {"air", "obsidian", "stone"}) {
            f_256975_.register(new ResourceLocation(id), new Block(BlockBehaviour.Properties.m_284310_()));
        }
        for (String id : new String[] {"air", "obsidian", "stone", "diamond", "emerald", "gold_ingot", "iron_ingot", "apple"}) {
            // Every item here, the block ones included, is a plain Item, whereas Minecraft
            // registers stone and obsidian as BlockItems.
            f_257033_.register(new ResourceLocation(id), new Item(new Item.Properties()));
        }
    }

    @SuppressWarnings("unchecked")
    public static <T> Registry<T> byKey(ResourceKey<? extends Registry<T>> key) {
        return (Registry<T>) BY_KEY.get(key);
    }
}
