/*
 * Stores one shop's state: owner, name and an auto-refill flag. It also holds four listing
 * records, each an active flag plus a warehouse tab and slot with a cached copy of the listed
 * stack. One price and one currency group are shared by all four records. The auto-refill setter
 * and the listing methods mark the entity changed with m_6596_ and, on the server, push a block
 * update so clients reload the data. A single NBT writer, m_183515_, serves saving, the update tag
 * and the update packet, and m_142466_ reads the same keys back with defaults. The entity is also
 * the menu provider, building a MarketplaceShopMenu from its block position.
 */
package com.telverel.block.entity;

import com.telverel.inventory.MarketplaceShopMenu;
import com.telverel.registry.MarketplaceRegistry;

import dev.architectury.registry.menu.ExtendedMenuProvider;

import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

import org.jetbrains.annotations.Nullable;

public class MarketplaceShopBlockEntity extends BlockEntity implements ExtendedMenuProvider {

    private UUID ownerUuid;
    private String ownerName = "";
    private String shopName = "";
    private boolean autoRefill = false;

    // 4 slot records
    private final boolean[] active = new boolean[4];
    /**
     * Indexes 0 to 3 in these arrays are the shop's listing positions. Each tab and slot pair
     * names a warehouse location, and both are reset to 0 when a record is cleared.
     */
    private final int[] tabIndex = new int[4];
    private final int[] slotIndex = new int[4];

    // Shared price record
    private long price = 0;
    /**
     * There is one price and one currency for all listings. getSlotPrice and getSlotCurrency
     * ignore their index, and each setListing overwrites both values for every slot.
     */
    private String currencyGroup = "emerald";

    // Cached items for syncing to client UI
    private final ItemStack[] cachedStack = new ItemStack[4];

    public MarketplaceShopBlockEntity(BlockPos pos, BlockState blockState) {
        super(MarketplaceRegistry.SHOP_BLOCK_ENTITY.get(), pos, blockState);
        for (int i = 0; i < 4; i++) {
            // Cached stacks start as the empty stack rather than null, because m_183515_ calls
            // m_41619_ on each one.
            cachedStack[i] = ItemStack.f_41583_;
        }
    }

    public UUID getOwnerUuid() { return ownerUuid; }
    public void setOwnerUuid(UUID ownerUuid) { this.ownerUuid = ownerUuid; }

    public String getOwnerName() { return ownerName; }
    public void setOwnerName(String ownerName) { this.ownerName = ownerName; }

    public String getShopName() { return shopName; }
    public void setShopName(String shopName) { this.shopName = shopName; }

    public boolean isAutoRefill() { return autoRefill; }
    public void setAutoRefill(boolean autoRefill) {
        this.autoRefill = autoRefill;
        // Marks the entity for saving, then pushes the new flag to clients through syncToClients.
        this.m_6596_();
        syncToClients();
    }

    /**
     * Slot arguments must be 0 to 3; any other value throws ArrayIndexOutOfBoundsException.
     */
    public boolean isSlotActive(int slot) { return active[slot]; }
    public int getSlotTab(int slot) { return tabIndex[slot]; }
    public int getSlotIndex(int slot) { return slotIndex[slot]; }
    public long getSlotPrice(int slot) { return price; }
    public String getSlotCurrency(int slot) { return currencyGroup; }
    public ItemStack getSlotCachedStack(int slot) { return cachedStack[slot]; }

    public void setListing(int slot, boolean active, int tab, int slotIdx, long price, String currency, ItemStack stack) {
        this.active[slot] = active;
        this.tabIndex[slot] = tab;
        this.slotIndex[slot] = slotIdx;
        // Writing the shared price here changes it for every other active listing too. For
        // example, listing slot 0 at 10 and then slot 2 at 50 makes getSlotPrice(0) return 50.
        this.price = price;
        this.currencyGroup = currency;
        // The stack is copied, so later changes to the caller's stack do not alter the cached
        // display copy.
        this.cachedStack[slot] = stack.m_41777_();
        this.m_6596_();
        syncToClients();
    }

    public void clearListing(int slot) {
        this.active[slot] = false;
        this.tabIndex[slot] = 0;
        this.slotIndex[slot] = 0;
        this.cachedStack[slot] = ItemStack.f_41583_;

        // The shared price resets to 0 only when no record remains active after this one is
        // cleared. The currency group is left as it was.
        boolean anyActive = false;
        for (int i = 0; i < 4; i++) {
            if (this.active[i]) {
                anyActive = true;
                break;
            }
        }
        if (!anyActive) {
            this.price = 0;
        }

        this.m_6596_();
        syncToClients();
    }

    private void syncToClients() {
        // This does nothing with no level or on the client. Calling m_7260_ with the same old and
        // new state and flag 3 sends the block update that delivers getUpdatePacket to watching
        // clients.
        if (this.f_58857_ != null && !this.f_58857_.f_46443_) {
            this.f_58857_.m_7260_(this.f_58858_, this.m_58900_(), this.m_58900_(), 3);
        }
    }

    public ClientboundBlockEntityDataPacket getUpdatePacket() {
        return ClientboundBlockEntityDataPacket.m_195640_(this);
    }

    @Override
    public CompoundTag m_5995_() {
        // The full save data, owner and cached stacks included, is used as the client update tag.
        CompoundTag tag = new CompoundTag();
        this.m_183515_(tag);
        return tag;
    }

    @Override
    public void m_142466_(CompoundTag tag) {
        super.m_142466_(tag);
        // OwnerUUID is absent when no owner was saved, and ownerUuid then keeps its current value.
        if (tag.m_128403_("OwnerUUID")) {
            this.ownerUuid = tag.m_128342_("OwnerUUID");
        }
        this.ownerName = tag.m_128461_("OwnerName");
        this.shopName = tag.m_128461_("ShopName");
        this.autoRefill = tag.m_128471_("AutoRefill");

        this.price = tag.m_128454_("Price");
        this.currencyGroup = tag.m_128461_("Currency");
        // An empty currency, including a missing key, falls back to emerald, matching the field
        // default and the writer.
        if (this.currencyGroup.isEmpty()) this.currencyGroup = "emerald";

        for (int i = 0; i < 4; i++) {
            // A missing Slot_i compound reads as empty, which gives an inactive record at tab 0,
            // slot 0 with no Item.
            CompoundTag slotTag = tag.m_128469_("Slot_" + i);
            this.active[i] = slotTag.m_128471_("Active");
            this.tabIndex[i] = slotTag.m_128451_("Tab");
            this.slotIndex[i] = slotTag.m_128451_("Slot");

            // The Item key is written only for non-empty stacks, so its absence means the cached
            // stack is empty.
            if (slotTag.m_128441_("Item")) {
                this.cachedStack[i] = ItemStack.m_41712_(slotTag.m_128469_("Item"));
            } else {
                this.cachedStack[i] = ItemStack.f_41583_;
            }
        }
    }

    @Override
    protected void m_183515_(CompoundTag tag) {
        super.m_183515_(tag);
        // A null owner is left out rather than written, and the reader's presence check relies on
        // this.
        if (ownerUuid != null) {
            tag.m_128362_("OwnerUUID", ownerUuid);
        }
        tag.m_128359_("OwnerName", ownerName != null ? ownerName : "");
        tag.m_128359_("ShopName", shopName != null ? shopName : "");
        tag.m_128379_("AutoRefill", autoRefill);

        tag.m_128356_("Price", price);
        tag.m_128359_("Currency", currencyGroup != null ? currencyGroup : "emerald");

        for (int i = 0; i < 4; i++) {
            CompoundTag slotTag = new CompoundTag();
            slotTag.m_128379_("Active", active[i]);
            slotTag.m_128405_("Tab", tabIndex[i]);
            slotTag.m_128405_("Slot", slotIndex[i]);

            if (!cachedStack[i].m_41619_()) {
                CompoundTag itemTag = new CompoundTag();
                cachedStack[i].m_41739_(itemTag);
                slotTag.m_128365_("Item", itemTag);
            }
            tag.m_128365_("Slot_" + i, slotTag);
        }
    }

    @Override
    public void saveExtraData(FriendlyByteBuf buf) {
        // Only the position goes with the menu-open request. m_7208_ also builds the server menu
        // from this same position.
        buf.m_130064_(this.f_58858_);
    }

    @Override
    public Component m_5446_() {
        // An empty shop name is shown as Player Shop.
        return Component.m_237113_(shopName.isEmpty() ? "Player Shop" : shopName);
    }

    @Nullable
    @Override
    public AbstractContainerMenu m_7208_(int syncId, Inventory inventory, Player player) {
        return new MarketplaceShopMenu(syncId, inventory, this.f_58858_);
    }

    @Override
    public Packet m_58483_() {
        return getUpdatePacket();
    }
}
