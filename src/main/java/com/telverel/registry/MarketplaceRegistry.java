/*
 * Declares the mod's four deferred registers (blocks, items, block entity types, menu types) with
 * one entry each. Entries are created only when register() hands the registers to the platform,
 * which TelveRelMod.init does. The block entity type's supplier calls SHOP_BLOCK.get() inside its
 * lambda, so the block is looked up when that supplier runs, not when the class loads. The block,
 * block entity and menu all use the name marketplace_shop, each in its own registry.
 */
package com.telverel.registry;

import com.telverel.TelveRelMod;
import com.telverel.block.MarketplaceShopBlock;
import com.telverel.block.entity.MarketplaceShopBlockEntity;
import com.telverel.inventory.MarketplaceShopMenu;
import com.telverel.item.ShopTagItem;

import dev.architectury.registry.menu.MenuRegistry;
import dev.architectury.registry.registries.DeferredRegister;
import dev.architectury.registry.registries.RegistrySupplier;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;

public class MarketplaceRegistry {

    public static final DeferredRegister<Block> BLOCKS = DeferredRegister.create(TelveRelMod.MOD_ID, Registries.f_256747_);
    public static final DeferredRegister<Item> ITEMS = DeferredRegister.create(TelveRelMod.MOD_ID, Registries.f_256913_);
    public static final DeferredRegister<BlockEntityType<?>> BLOCK_ENTITIES = DeferredRegister.create(TelveRelMod.MOD_ID, Registries.f_256922_);
    public static final DeferredRegister<MenuType<?>> MENUS = DeferredRegister.create(TelveRelMod.MOD_ID, Registries.f_256798_);

    public static final RegistrySupplier<Block> SHOP_BLOCK = BLOCKS.register("marketplace_shop",
            () -> new MarketplaceShopBlock(BlockBehaviour.Properties.m_60926_(Blocks.f_50080_)));

    /**
     * The item that turns a placed block into a shop. The tests use it as telverel:shop_tag.
     */
    public static final RegistrySupplier<Item> SHOP_TAG = ITEMS.register("shop_tag",
            () -> new ShopTagItem(new Item.Properties()));

    public static final RegistrySupplier<BlockEntityType<MarketplaceShopBlockEntity>> SHOP_BLOCK_ENTITY = BLOCK_ENTITIES.register("marketplace_shop",
            () -> BlockEntityType.Builder.m_155273_(MarketplaceShopBlockEntity::new, SHOP_BLOCK.get()).m_58966_(null));

    // The client menu is built from the position that the block entity writes in saveExtraData.
    public static final RegistrySupplier<MenuType<MarketplaceShopMenu>> SHOP_MENU = MENUS.register("marketplace_shop",
            () -> MenuRegistry.ofExtended((id, inventory, buf) -> new MarketplaceShopMenu(id, inventory, buf.m_130135_())));

    /**
     * BLOCKS is registered before BLOCK_ENTITIES, whose supplier reads SHOP_BLOCK.get().
     */
    public static void register() {
        BLOCKS.register();
        ITEMS.register();
        BLOCK_ENTITIES.register();
        MENUS.register();
    }
}
