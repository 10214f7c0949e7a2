package com.telverel.inventory;

import com.telverel.block.entity.MarketplaceShopBlockEntity;
import com.telverel.registry.MarketplaceRegistry;
import com.rpgwarehouse.storage.RPGWarehouseMod;
import com.rpgwarehouse.storage.config.ModConfig;
import com.rpgwarehouse.storage.db.DatabaseManager;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.NonNullList;
import net.minecraft.world.Container;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/**
 * Built from the shop position alone, on both sides. The owner gets the warehouse slots of the active tab first
 * (menu index = warehouse slot index), then the 36 player inventory slots; a customer gets the inventory slots only.
 */
public class MarketplaceShopMenu extends AbstractContainerMenu {

    public final BlockPos shopPos;
    public final MarketplaceShopBlockEntity shopBlockEntity;
    public final UUID ownerUuid;
    public final boolean isOwner;
    public final String shopName;
    public final String ownerName;
    public final int columns;
    public final int rows;
    public final int totalWarehouseSlots;

    public int activeTab = 0;
    public int unlockedTabs;
    public final String[] tabNames = new String[64];
    public final Map<String, String> clientLockedSlots = new HashMap<>();
    public final NonNullList<ItemStack> clientWarehouseItems;
    public final SimpleContainer warehouseContainer;

    public MarketplaceShopMenu(int syncId, Inventory inventory, BlockPos pos) {
        super(MarketplaceRegistry.SHOP_MENU.get(), syncId);
        Player player = inventory.f_35978_;
        Level level = player.m_9236_();
        this.shopPos = pos;
        this.shopBlockEntity = level.m_7702_(pos) instanceof MarketplaceShopBlockEntity be ? be : null;
        this.ownerUuid = shopBlockEntity != null ? shopBlockEntity.getOwnerUuid() : null;
        this.isOwner = player.m_20148_().equals(ownerUuid);
        this.shopName = shopBlockEntity != null ? shopBlockEntity.getShopName() : "";
        this.ownerName = shopBlockEntity != null ? shopBlockEntity.getOwnerName() : "";
        this.columns = ModConfig.get().columns;
        this.rows = ModConfig.get().rows;
        this.totalWarehouseSlots = isOwner ? columns * rows : 0;
        this.unlockedTabs = level.f_46443_ ? 0 : DatabaseManager.getUnlockedTabs(player.m_20148_());
        this.clientWarehouseItems = NonNullList.m_122780_(totalWarehouseSlots, ItemStack.f_41583_);
        this.warehouseContainer = new SimpleContainer(totalWarehouseSlots);

        // The server shows the warehouse as it is now; the client shows what UPDATE_MARKETPLACE_WAREHOUSE sent.
        Container warehouse = level.f_46443_ ? warehouseContainer : new Container() {
            @Override public int m_6643_() { return totalWarehouseSlots; }
            @Override public ItemStack m_8020_(int slot) { return RPGWarehouseMod.getAPI().getItemInSlot(ownerUuid, activeTab, slot); }
            @Override public void m_6836_(int slot, ItemStack stack) { }
        };
        for (int i = 0; i < totalWarehouseSlots; i++) {
            // Items enter and leave the warehouse only through the listing packets.
            this.m_38897_(new Slot(warehouse, i, 8 + (i % columns) * 18, 18 + (i / columns) * 18) {
                @Override public boolean m_8010_(Player p) { return false; }
                @Override public boolean m_5857_(ItemStack stack) { return false; }
            });
        }

        // Owner: under the warehouse grid, where the screen puts the inventory label. Customer: along the bottom of
        // the 240 x 216 panel, below the Buy Bundle button.
        int invX = isOwner ? 8 : 40;
        int invY = isOwner ? 18 + rows * 18 + 14 : 137;
        for (int row = 0; row < 3; row++) {
            for (int col = 0; col < 9; col++) {
                this.m_38897_(new Slot(inventory, 9 + row * 9 + col, invX + col * 18, invY + row * 18));
            }
        }
        for (int col = 0; col < 9; col++) {
            this.m_38897_(new Slot(inventory, col, invX + col * 18, invY + 58));
        }
    }

    public void changeTabOnServer(int tab) {
        if (isOwner && tab >= 0 && tab < unlockedTabs) {
            this.activeTab = tab;
        }
    }

    @Override
    public ItemStack m_7648_(Player player, int index) {
        return ItemStack.f_41583_;
    }

    @Override
    public boolean m_6875_(Player player) {
        return true;
    }
}
