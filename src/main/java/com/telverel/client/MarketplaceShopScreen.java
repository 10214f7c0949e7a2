/*
 * Draws and drives the client side of a shop block's container screen in two layouts, chosen by
 * the menu's isOwner flag. The owner sees a tabbed warehouse grid, the player inventory, four
 * editable listing cards and a currency balance side panel; a customer sees four read-only cards
 * and one bundle purchase button. Every action goes to the server as a FriendlyByteBuf on a
 * MarketplacePackets channel, and all but the tab change start with the shop position. The
 * activeOverlay state puts modal dialogs (price entry, listing confirmation, purchase
 * confirmation) over the screen, and while one is open it gets rendering, tooltips, clicks and
 * keys first. Card positions are repeated as literal coordinate tables in the renderers, the
 * tooltip code and the click handler, so a layout change must be made in all of them.
 */
package com.telverel.client;

import com.telverel.block.entity.MarketplaceShopBlockEntity;
import com.telverel.inventory.MarketplaceShopMenu;
import com.telverel.network.MarketplacePackets;
import com.rpgwarehouse.storage.client.ClientAveragePriceCache;
import com.rpgwarehouse.storage.client.ClientCurrencyCache;
import com.rpgwarehouse.storage.config.ModConfig;

import dev.architectury.networking.NetworkManager;

import io.netty.buffer.Unpooled;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

import org.jetbrains.annotations.NotNull;

/**
 * The layout is fixed by the menu's isOwner flag when the screen is constructed and stays that way
 * for the screen's lifetime.
 */
public class MarketplaceShopScreen extends AbstractContainerScreen<MarketplaceShopMenu> {

    /**
     * Kept only so m_280003_ can draw this inventory's title above the player slots.
     */
    private final Inventory playerInventory;

    // --- STATE OVERLAYS: 0=None, 1=Set Price, 2=Confirm List, 3=Confirm Buy ---
    private int activeOverlay = 0;

    // --- GUI STATE ---
    private int selectedShopSlot = -1; // Used for both Listing setup and Buying
    /**
     * Slot the owner right-clicked as the item source for a new listing, either a warehouse slot
     * or a player inventory slot. cancelOverlay leaves it set, so the cyan highlight stays until a
     * listing is confirmed or another slot is picked.
     */
    private Slot selectedWarehouseSlot = null;
    /**
     * One text box is reused for every price entry; it is created at 0,0 and renderOverlays moves
     * it into the dialog each frame.
     */
    private EditBox priceInput;
    /**
     * Created only for owners and null for customers, which is why render checks it before
     * touching it.
     */
    private Button btnAutoRefillToggle;

    /**
     * Index of the first tab shown in the strip; the arrow handlers never take it below 0 and only
     * raise it while more tabs remain to the right.
     */
    private int tabScrollOffset = 0;
    /**
     * Set once in the constructor from the grid width and used by both the tab renderer and the
     * tab click test.
     */
    private final int maxVisibleTabs;
    /**
     * Pixel width of the left warehouse panel; the listing panel and its cards start at this
     * offset.
     */
    private final int warehouseWidth;

    // Currency State
    private String selectedCurrency = "c";
    /**
     * Only meaningful in overlay 1; while it is true, the next click either picks a currency row
     * or just closes the list.
     */
    private boolean currencyDropdownOpen = false;

    public MarketplaceShopScreen(MarketplaceShopMenu menu, Inventory playerInventory, Component title) {
        super(menu, playerInventory, title);
        this.playerInventory = playerInventory;

        // With 9 columns, warehouseWidth is 16 + 162 = 178 and maxVisibleTabs is max(3, 162 / 38)
        // = 4. The integer division floors, and the minimum of 3 holds even for narrow grids.
        this.warehouseWidth = 16 + (menu.columns * 18);
        this.maxVisibleTabs = Math.max(3, (menu.columns * 18) / 38);

        // f_97726_ and f_97727_ set here are later used as the panel width and height. For an
        // owner with 9 columns and 6 rows the panel is 178 + 240 = 418 wide and 114 + 108 + 2 =
        // 224 tall. Customers get a fixed 240 by 216 layout.
        if (menu.isOwner) {
            this.f_97726_ = this.warehouseWidth + 240;
            this.f_97727_ = 114 + (menu.rows * 18) + 2;
        } else {
            this.f_97726_ = 240;
            this.f_97727_ = 216;
        }
    }

    /**
     * Calls super first so that f_97735_ and f_97736_, read just below as the panel origin, are
     * already set for this screen size.
     */
    @Override
    protected void m_7856_() {
        super.m_7856_();

        int x = this.f_97735_;
        int y = this.f_97736_;

        // The price box starts empty; a resize runs this again, and the new box keeps the typed
        // text and shows while overlay 1 is open. Its m_94194_ flag is set true in
        // openListingSetup and false in openConfirmListing and cancelOverlay, and renderOverlays
        // draws it explicitly while overlay 1 is open.
        String priceText = this.priceInput != null ? this.priceInput.m_94155_() : "";
        this.priceInput = new EditBox(this.f_96547_, 0, 0, 80, 12, Component.m_237113_("Price"));
        this.priceInput.m_94199_(9);
        this.priceInput.m_94182_(true);
        this.priceInput.m_94144_(priceText);
        this.priceInput.m_94194_(this.activeOverlay == 1);
        this.m_7787_(priceInput);

        if (this.f_97732_.isOwner) {
            // The label reflects the client copy of the block entity at init time; a missing block
            // entity shows OFF.
            boolean autoRefill = this.f_97732_.shopBlockEntity != null && this.f_97732_.shopBlockEntity.isAutoRefill();
            // Placed 10 px into the listing panel and 56 px above the bottom edge. render sets its
            // f_93624_ flag to activeOverlay == 0 every frame.
            this.btnAutoRefillToggle = Button.m_253074_(Component.m_237113_("Auto-Refill: " + (autoRefill ? "ON" : "OFF")), b -> toggleAutoRefill())
                    .m_252987_(x + this.warehouseWidth + 10, y + this.f_97727_ - 56, 110, 14)
                    .m_253136_();
            this.m_142416_(this.btnAutoRefillToggle);
        }
    }

    /**
     * Sends the flipped value to the server after the shop position, then writes the same value
     * into the client block entity and relabels the button. A second click therefore flips from
     * the new state even before any server update arrives. Without a client block entity nothing
     * is sent.
     */
    private void toggleAutoRefill() {
        if (this.f_97732_.shopBlockEntity != null) {
            boolean next = !this.f_97732_.shopBlockEntity.isAutoRefill();
            FriendlyByteBuf buf = new FriendlyByteBuf(Unpooled.buffer());
            buf.m_130064_(this.f_97732_.shopPos); buf.writeBoolean(next);
            NetworkManager.sendToServer(MarketplacePackets.TOGGLE_AUTO_REFILL, buf);
            this.f_97732_.shopBlockEntity.setAutoRefill(next);
            this.btnAutoRefillToggle.m_93666_(Component.m_237113_("Auto-Refill: " + (next ? "ON" : "OFF")));
        }
    }

    // ==========================================
    // OVERLAY LOGIC
    // ==========================================

    private void openListingSetup(int shopSlot) {
        // A listing needs a source item. With no selection, or a stack for which m_41619_ returns
        // true, the player gets a chat hint and stays on the main view.
        if (this.selectedWarehouseSlot == null || this.selectedWarehouseSlot.m_7993_().m_41619_()) {
            Minecraft.m_91087_().f_91074_.m_213846_(Component.m_237113_("§eSelect a warehouse item on the left first."));
            return;
        }
        // Records which of the four cards the listing will fill; confirmListing sends this index.
        this.selectedShopSlot = shopSlot;
        this.activeOverlay = 1;

        // Setup Input
        this.priceInput.m_94144_("");
        // The text is cleared before each new listing, so a previous price never carries over.
        this.priceInput.m_94194_(true);

        // getCurrencyTypes never returns an empty list, so index 0 always exists. Each new setup
        // resets the currency to the first configured group and closes the dropdown.
        List<String> list = getCurrencyTypes();
        this.selectedCurrency = list.get(0);
        this.currencyDropdownOpen = false;
    }

    private void openConfirmListing() {
        long price = 0;
        // Empty, non-numeric or out-of-range text throws and leaves price at 0, and zero or
        // negative prices keep the user on overlay 1 with no message. For example "" gives 0 and
        // returns, while "150" gives 150 and opens overlay 2.
        try { price = Long.parseLong(this.priceInput.m_94155_()); } catch (NumberFormatException ignored) {}
        if (price <= 0) return;

        // Overlay 2 still reads the box's text but no longer shows the box.
        this.priceInput.m_94194_(false);
        this.activeOverlay = 2;
    }

    private void openConfirmPurchase(int shopSlot) {
        // A purchase needs the client block entity and an active target slot; otherwise the dialog
        // stays closed.
        if (this.f_97732_.shopBlockEntity == null) return;
        if (!this.f_97732_.shopBlockEntity.isSlotActive(shopSlot)) return;

        this.selectedShopSlot = shopSlot;
        this.activeOverlay = 3;
    }

    private void confirmListing() {
        // Guards against arriving here without both a target card and a source slot.
        if (this.selectedShopSlot == -1 || this.selectedWarehouseSlot == null) return;

        // There is no try here because overlay 2 only opens after openConfirmListing has parsed
        // this same text to a positive long.
        long price = Long.parseLong(this.priceInput.m_94155_());

        // Slots whose f_40219_ is at or above totalWarehouseSlots are the player's inventory slots
        // (the background frames totalWarehouseSlots + 36 of them). This flag tells the server
        // which side to take the item from.
        boolean isFromInventory = this.selectedWarehouseSlot.f_40219_ >= this.f_97732_.totalWarehouseSlots;

        // The field order is the wire format of SET_SHOP_LISTING: position, card index, active
        // warehouse tab, the slot's m_150661_ index, price, currency string, inventory flag. The
        // server must read them in exactly this order.
        FriendlyByteBuf buf = new FriendlyByteBuf(Unpooled.buffer());
        buf.m_130064_(this.f_97732_.shopPos);
        buf.writeInt(this.selectedShopSlot);
        buf.writeInt(this.f_97732_.activeTab);
        buf.writeInt(this.selectedWarehouseSlot.m_150661_());
        buf.writeLong(price);
        buf.m_130070_(this.selectedCurrency);
        buf.writeBoolean(isFromInventory);

        NetworkManager.sendToServer(MarketplacePackets.SET_SHOP_LISTING, buf);

        // cancelOverlay resets the overlay and card index but not the source slot, so the slot is
        // cleared here, which also removes its highlight.
        cancelOverlay();
        this.selectedWarehouseSlot = null;
    }

    /**
     * Sends only the position and selectedShopSlot; no price goes from the client, and the bundle
     * button in the customer view passes the first active card's index.
     */
    private void confirmPurchase() {
        if (this.selectedShopSlot == -1) return;

        FriendlyByteBuf buf = new FriendlyByteBuf(Unpooled.buffer());
        buf.m_130064_(this.f_97732_.shopPos);
        buf.writeInt(this.selectedShopSlot);

        NetworkManager.sendToServer(MarketplacePackets.CUSTOMER_BUY, buf);
        cancelOverlay();
    }

    /**
     * Shared exit path for every dialog: Cancel, ESC, and after each confirmed action. It leaves
     * selectedWarehouseSlot and the price text as they are.
     */
    private void cancelOverlay() {
        this.activeOverlay = 0;
        this.selectedShopSlot = -1;
        this.priceInput.m_94194_(false);
        this.currencyDropdownOpen = false;
    }

    /**
     * Builds a fresh list from the configured currencyGroups keys on each call, falling back to
     * "c" (the same default as selectedCurrency) when none are configured. The dropdown renderer
     * and its click handler both call this and index into the result, so their rows line up only
     * because both see the same key order.
     */
    private List<String> getCurrencyTypes() {
        List<String> list = new ArrayList<>(ModConfig.get().currencyGroups.keySet());
        if (list.isEmpty()) list.add("c");
        return list;
    }

    /**
     * Unlisting is sent at once with no confirmation dialog; the cards follow the client block
     * entity, which they read every frame.
     */
    private void removeListing(int shopSlot) {
        FriendlyByteBuf buf = new FriendlyByteBuf(Unpooled.buffer());
        buf.m_130064_(this.f_97732_.shopPos);
        buf.writeInt(shopSlot);
        NetworkManager.sendToServer(MarketplacePackets.REMOVE_SHOP_LISTING, buf);
    }

    // ==========================================
    // RENDERING
    // ==========================================

    @Override
    public void m_88315_(@NotNull GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
        // Draw order matters: m_280273_ first, then super's pass with slots and items, then the
        // selection highlight over the item, then tooltips, and dialogs last so they cover
        // everything.
        this.m_280273_(guiGraphics);
        super.m_88315_(guiGraphics, mouseX, mouseY, partialTick);

        if (this.f_97732_.isOwner && this.selectedWarehouseSlot != null) {
            // Slot positions are relative to the panel origin, so f_97735_ and f_97736_ are added;
            // the fill is a translucent cyan over the 16 px item area.
            int sx = this.f_97735_ + this.selectedWarehouseSlot.f_40220_;
            int sy = this.f_97736_ + this.selectedWarehouseSlot.f_40221_;
            guiGraphics.m_280509_(sx, sy, sx + 16, sy + 16, 0x4000FFFF);
        }

        this.m_280072_(guiGraphics, mouseX, mouseY);

        // Re-evaluated every frame, so the button goes as soon as a dialog opens and returns after
        // it closes.
        if (this.f_97732_.isOwner && btnAutoRefillToggle != null) btnAutoRefillToggle.f_93624_ = (activeOverlay == 0);

        if (activeOverlay != 0) {
            renderOverlays(guiGraphics, mouseX, mouseY, partialTick);
        }
    }

    /**
     * Paints panels and slot frames under the items. The owner gets the warehouse panel, a 240 px
     * listing panel to its right, the tab strip, lock shading, cards and the currency side panel;
     * a customer gets one panel with every slot framed and the four cards.
     */
    @Override
    protected void m_7286_(@NotNull GuiGraphics guiGraphics, float partialTick, int mouseX, int mouseY) {
        int x = this.f_97735_;
        int y = this.f_97736_;

        if (this.f_97732_.isOwner) {
            drawMinecraftPanel(guiGraphics, x, y, this.warehouseWidth, this.f_97727_);
            for (Slot slot : this.f_97732_.f_38839_) {
                // Only warehouse slots and the 36 player inventory slots get frames; a slot with a
                // higher f_40219_ is left unframed in the owner view.
                if (slot.f_40219_ < this.f_97732_.totalWarehouseSlots + 36) {
                    // Frames are 18 px and start 1 px up and left of the slot, so the 16 px item
                    // sits inside the border.
                    drawMinecraftSlot(guiGraphics, x + slot.f_40220_ - 1, y + slot.f_40221_ - 1);
                }
            }

            drawMinecraftPanel(guiGraphics, x + this.warehouseWidth, y, 240, this.f_97727_);

            renderLeftWarehouseTabs(guiGraphics);

            for (Slot slot : this.f_97732_.f_38839_) {
                if (slot.f_40219_ < this.f_97732_.totalWarehouseSlots) {
                    // Lock keys take the form "tab:slot", so the same slot index can be locked on
                    // one warehouse tab and free on another; slot 5 on tab 2 gives "2:5".
                    String key = this.f_97732_.activeTab + ":" + slot.f_40219_;
                    if (this.f_97732_.clientLockedSlots.containsKey(key)) {
                        int sx = x + slot.f_40220_;
                        int sy = y + slot.f_40221_;
                        // Dark translucent fill plus a padlock glyph. m_280072_ adds the lock
                        // reason from the same map to the tooltip, and a right-click will not
                        // select these slots.
                        guiGraphics.m_280509_(sx, sy, sx + 16, sy + 16, 0x90000000);
                        guiGraphics.m_280056_(this.f_96547_, "🔒", sx + 4, sy + 4, 0xFFFFFFFF, true);
                    }
                }
            }

            renderOwnerShopListings(guiGraphics, mouseX, mouseY);
            renderSideCurrencyTab(guiGraphics, mouseX, mouseY);

        } else {
            drawMinecraftPanel(guiGraphics, x, y, this.f_97726_, this.f_97727_);
            for (Slot slot : this.f_97732_.f_38839_) {
                drawMinecraftSlot(guiGraphics, x + slot.f_40220_ - 1, y + slot.f_40221_ - 1);
            }
            renderCustomerShopListings(guiGraphics, mouseX, mouseY);
        }
    }

    /**
     * The strip sits 14 px above the panel. The left arrow is at origin + 6, tabs start at origin
     * + 20 and are spaced 36 px apart (34 wide), and the right arrow is 18 px in from the
     * warehouse panel's right edge. m_6375_ repeats these numbers for its hit tests.
     */
    private void renderLeftWarehouseTabs(GuiGraphics guiGraphics) {
        int tabStartX = this.f_97735_ + 20;
        int tabY = this.f_97736_ - 14;

        boolean canScrollLeft = tabScrollOffset > 0;
        drawMinecraftButton(guiGraphics, this.f_97735_ + 6, tabY, 12, 12, canScrollLeft);
        guiGraphics.m_280137_(this.f_96547_, "<", this.f_97735_ + 12, tabY + 2, canScrollLeft ? 0xFFFFFF : 0x7A7A7A);

        // Shows at most maxVisibleTabs tabs from tabScrollOffset. With 7 unlocked tabs, offset 5
        // and a maximum of 4, min(2, 4) gives 2 tabs, indices 5 and 6. tabNames is indexed up to
        // unlockedTabs - 1.
        int visibleCount = Math.min(this.f_97732_.unlockedTabs - tabScrollOffset, maxVisibleTabs);
        for (int i = 0; i < visibleCount; i++) {
            int tIndex = tabScrollOffset + i;
            int tx = tabStartX + (i * 36);
            boolean active = (tIndex == this.f_97732_.activeTab);

            drawMinecraftTab(guiGraphics, tx, tabY, 34, 14, active);

            String name = this.f_97732_.tabNames[tIndex];
            // An unnamed tab gets a 1-based label, so index 0 shows "Tab 1".
            if (name == null) name = "Tab " + (tIndex + 1);
            // Names longer than five characters are cut to four plus "..", so "Diamonds" becomes
            // "Diam..", to fit the 34 px tab.
            if (name.length() > 5) name = name.substring(0, 4) + "..";

            // The active tab's text sits 2 px higher because drawMinecraftTab draws inactive tabs
            // starting 2 px lower.
            guiGraphics.m_280137_(this.f_96547_, name, tx + 17, tabY + (active ? 3 : 5), active ? 0xFFFFFF : 0x555555);
        }

        int rightArrowX = this.f_97735_ + this.warehouseWidth - 18;
        // Uses the same condition the click handler checks before incrementing the offset.
        boolean canScrollRight = (tabScrollOffset + maxVisibleTabs) < this.f_97732_.unlockedTabs;
        drawMinecraftButton(guiGraphics, rightArrowX, tabY, 12, 12, canScrollRight);
        guiGraphics.m_280137_(this.f_96547_, ">", rightArrowX + 6, tabY + 2, canScrollRight ? 0xFFFFFF : 0x7A7A7A);
    }

    /**
     * Owner cards are 110 by 52 in a 2x2 grid, columns at +8 and +122 and rows at 0 and +60,
     * starting 26 px below the top of the listing panel. The tooltip and click code repeat this
     * table and size.
     */
    private void renderOwnerShopListings(GuiGraphics guiGraphics, int mouseX, int mouseY) {
        int listingX = this.f_97735_ + warehouseWidth;
        int startY = this.f_97736_ + 26;

        MarketplaceShopBlockEntity be = this.f_97732_.shopBlockEntity;
        if (be == null) return;

        int[][] coords = {{8, 0}, {122, 0}, {8, 60}, {122, 60}};

        for (int i = 0; i < 4; i++) {
            int rx = listingX + coords[i][0];
            int ry = startY + coords[i][1];

            guiGraphics.m_280509_(rx, ry, rx + 110, ry + 52, 0x15FFFFFF);
            drawOutline(guiGraphics, rx, ry, 110, 52, 0xFF404040);

            // An active card shows the cached stack, price with currency, quantity and an Unlist
            // button at rx+65..105, ry+32..46. An empty card shows a List button at rx+20..90 on
            // the same row. These ranges are the hit areas m_6375_ checks.
            if (be.isSlotActive(i)) {
                ItemStack stack = be.getSlotCachedStack(i);
                long price = be.getSlotPrice(i);
                String currency = be.getSlotCurrency(i);

                guiGraphics.m_280203_(stack, rx + 6, ry + 6);
                guiGraphics.m_280370_(this.f_96547_, stack, rx + 6, ry + 6);

                String name = stack.m_41786_().getString();
                // Names longer than ten characters keep eight plus "..", so "Iron Ingots" (11)
                // becomes "Iron Ing..".
                if (name.length() > 10) name = name.substring(0, 8) + "..";
                guiGraphics.m_280056_(this.f_96547_, name, rx + 26, ry + 6, 0xFFFFFF, false);

                guiGraphics.m_280056_(this.f_96547_, price + " " + currency, rx + 26, ry + 16, 0xFFFFA500, false);
                guiGraphics.m_280056_(this.f_96547_, "Qty: " + stack.m_41613_(), rx + 6, ry + 28, 0xBBBBBB, false);

                drawMinecraftButton(guiGraphics, rx + 65, ry + 32, 40, 14, true);
                guiGraphics.m_280137_(this.f_96547_, "Unlist", rx + 85, ry + 35, 0xFFFF5555);

            } else {
                guiGraphics.m_280137_(this.f_96547_, "[ Empty Slot ]", rx + 55, ry + 16, 0x888888);
                drawMinecraftButton(guiGraphics, rx + 20, ry + 32, 70, 14, true);
                guiGraphics.m_280137_(this.f_96547_, "+ List Item", rx + 55, ry + 35, 0xFFFFFF);
            }
        }
    }

    /**
     * Customer cards are 105 by 46 in a 2x2 grid, columns at +10 and +125 and rows at 0 and +50,
     * starting 22 px below the top. The view is read-only, and buying acts on the whole bundle.
     */
    private void renderCustomerShopListings(GuiGraphics guiGraphics, int mouseX, int mouseY) {
        int x = this.f_97735_;
        int y = this.f_97736_ + 22;

        MarketplaceShopBlockEntity be = this.f_97732_.shopBlockEntity;
        if (be == null) return;

        int[][] coords = {{10, 0}, {125, 0}, {10, 50}, {125, 50}};

        for (int i = 0; i < 4; i++) {
            int rx = x + coords[i][0];
            int ry = y + coords[i][1];

            guiGraphics.m_280509_(rx, ry, rx + 105, ry + 46, 0x15FFFFFF);
            drawOutline(guiGraphics, rx, ry, 105, 46, 0xFF404040);

            if (be.isSlotActive(i)) {
                ItemStack stack = be.getSlotCachedStack(i);

                guiGraphics.m_280203_(stack, rx + 6, ry + 6);
                guiGraphics.m_280370_(this.f_96547_, stack, rx + 6, ry + 6);

                String name = stack.m_41786_().getString();
                if (name.length() > 9) name = name.substring(0, 7) + "..";
                guiGraphics.m_280056_(this.f_96547_, name, rx + 26, ry + 6, 0xFFFFFF, false);

                guiGraphics.m_280056_(this.f_96547_, "Stock: " + stack.m_41613_(), rx + 26, ry + 18, 0xBBBBBB, false);

                // Check if hovering over this specific slot
                boolean hovering = mouseX >= rx && mouseX <= rx + 105 && mouseY >= ry && mouseY <= ry + 46;
                // Inclusive bounds, the same as the tooltip and click checks, so the highlighted
                // card is the one a click would target.
                if (hovering) {
                    guiGraphics.m_280509_(rx, ry, rx+105, ry+46, 0x20FFFFFF); // Hover highlight for this slot only
                }
            } else {
                guiGraphics.m_280137_(this.f_96547_, "Empty", rx + 52, ry + 18, 0x555555);
            }
        }

        // The bundle price and currency come from slot 0 only, whatever the other three cards
        // hold.
        long price = be.getSlotPrice(0);
        String currency = be.getSlotCurrency(0);
        guiGraphics.m_280056_(this.f_96547_, "Bundle Price: §a" + price + " " + currency, x + 15, y + 102, 0xFFFFFF, true);

        boolean anyActive = false;
        // The button is drawn greyed while no card is active, and the click handler repeats this
        // check.
        for(int i=0; i<4; i++) if(be.isSlotActive(i)) anyActive = true;

        // The button spans x+125 to x+230 and y+98 to y+112, exactly the rectangle m_6375_ tests.
        drawMinecraftButton(guiGraphics, x + 125, y + 98, 105, 14, anyActive);
        guiGraphics.m_280137_(this.f_96547_, "Buy Bundle", x + 177, y + 101, anyActive ? 0xFFFFA500 : 0x7A7A7A);
    }

    /**
     * Pushes the pose and moves it 300 along z so the dim layer and dialog draw above the item
     * icons already drawn. The pop at the end must stay paired with this push.
     */
    private void renderOverlays(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
        guiGraphics.m_280168_().m_85836_();
        guiGraphics.m_280168_().m_252880_(0, 0, 300);

        // Dialogs are 200 by 100, centred on the panel at origin + width/2 - 100. A customer panel
        // 240 wide and 216 tall gives x = origin + 20 and y = origin + 58. m_6375_ computes the
        // same x and y for its hit tests.
        int x = this.f_97735_ + (this.f_97726_ / 2) - 100;
        int y = this.f_97736_ + (this.f_97727_ / 2) - 50;

        // Dims the whole f_96543_ by f_96544_ area from 0,0, not just the panel.
        guiGraphics.m_280509_(0, 0, this.f_96543_, this.f_96544_, 0xD0000000);

        if (activeOverlay == 1) {
            // --- SET PRICE OVERLAY ---
            drawMinecraftPanel(guiGraphics, x, y, 200, 100);
            guiGraphics.m_280137_(this.f_96547_, "Set Shop Price", x + 100, y + 8, 0x404040);

            // Reads the selected slot's live stack each frame, so it shows current contents;
            // openListingSetup ensured a selection exists.
            ItemStack stack = selectedWarehouseSlot.m_7993_();
            guiGraphics.m_280203_(stack, x + 15, y + 25);
            guiGraphics.m_280370_(this.f_96547_, stack, x + 15, y + 25);
            guiGraphics.m_280056_(this.f_96547_, stack.m_41786_().getString(), x + 38, y + 29, 0x202020, false);

            guiGraphics.m_280056_(this.f_96547_, "Price each:", x + 15, y + 52, 0x404040, false);

            // The box is moved to x+80, y+50 every frame because the dialog's position depends on
            // the panel origin.
            this.priceInput.m_252865_(x + 80);
            this.priceInput.m_253211_(y + 50);
            this.priceInput.m_93674_(50);
            this.priceInput.m_88315_(guiGraphics, mouseX, mouseY, partialTick);

            // The currency button covers x+135..185, y+50..62; clicking it opens the list drawn
            // below.
            drawMinecraftButton(guiGraphics, x + 135, y + 50, 50, 12, true);
            guiGraphics.m_280137_(this.f_96547_, selectedCurrency, x + 160, y + 52, 0xFFFFFF);

            drawMinecraftButton(guiGraphics, x + 15, y + 78, 80, 14, true);
            guiGraphics.m_280137_(this.f_96547_, "Next", x + 55, y + 81, 0xFFFFFF);

            drawMinecraftButton(guiGraphics, x + 105, y + 78, 80, 14, true);
            guiGraphics.m_280137_(this.f_96547_, "Cancel", x + 145, y + 81, 0xFFFFFF);

            // The list hangs from the bottom of the currency button with 12 px per row plus 4 px
            // padding, so three groups give 3 * 12 + 4 = 40. The click handler uses the same
            // origin and row height.
            if (currencyDropdownOpen) {
                int dropdownX = x + 135;
                int dropdownY = y + 62;
                List<String> currencies = getCurrencyTypes();
                int itemHeight = 12;
                int height = currencies.size() * itemHeight + 4;
                int width = 60;

                drawMinecraftPanel(guiGraphics, dropdownX, dropdownY, width, height);

                for (int i = 0; i < currencies.size(); i++) {
                    String curr = currencies.get(i);
                    int itemY = dropdownY + 2 + (i * itemHeight);

                    // Bounds are inclusive, so the pixel shared by two rows highlights both; the
                    // click loop picks the upper row first.
                    boolean hovered = mouseX >= dropdownX && mouseX <= dropdownX + width &&
                            mouseY >= itemY && mouseY <= itemY + itemHeight;

                    guiGraphics.m_280509_(dropdownX + 2, itemY, dropdownX + width - 2, itemY + itemHeight, hovered ? 0xFF5555FF : 0xFFC6C6C6);

                    guiGraphics.m_280056_(this.f_96547_, curr, dropdownX + 6, itemY + 2, hovered ? 0xFFFFFF : 0x303030, false);
                }
            }

        } else if (activeOverlay == 2) {
            // --- CONFIRM LISTING OVERLAY ---
            drawMinecraftPanel(guiGraphics, x, y, 200, 100);
            guiGraphics.m_280137_(this.f_96547_, "§lConfirm Shop Listing", x + 100, y + 8, 0x404040);

            ItemStack stack = selectedWarehouseSlot.m_7993_();
            // Parsed again from the box; overlay 2 is only reached after openConfirmListing
            // accepted this text.
            long price = Long.parseLong(this.priceInput.m_94155_());

            List<String> text = new ArrayList<>();
            text.add("List " + stack.m_41786_().getString() + " x" + stack.m_41613_() + "?");
            text.add("Price: " + price + " " + selectedCurrency);
            text.add("Will pull from warehouse.");

            for(int i=0; i<text.size(); i++) {
                guiGraphics.m_280137_(this.f_96547_, text.get(i), x + 100, y + 28 + (i*12), 0x303030);
            }

            drawMinecraftButton(guiGraphics, x + 15, y + 78, 80, 14, true);
            guiGraphics.m_280137_(this.f_96547_, "Confirm", x + 55, y + 81, 0xFF55FF55);

            drawMinecraftButton(guiGraphics, x + 105, y + 78, 80, 14, true);
            guiGraphics.m_280137_(this.f_96547_, "Cancel", x + 145, y + 81, 0xFFFF5555);

        } else if (activeOverlay == 3) {
            // --- CONFIRM PURCHASE OVERLAY ---
            drawMinecraftPanel(guiGraphics, x, y, 200, 100);
            guiGraphics.m_280137_(this.f_96547_, "§lConfirm Purchase", x + 100, y + 8, 0x404040);

            // Shows the slot 0 price and the number of active cards; with no block entity only the
            // buttons are drawn.
            MarketplaceShopBlockEntity be = this.f_97732_.shopBlockEntity;
            if (be != null) {
                long price = be.getSlotPrice(0);
                String currency = be.getSlotCurrency(0);

                // Count active slots
                int activeCount = 0;
                for (int i = 0; i < 4; i++) if (be.isSlotActive(i)) activeCount++;

                List<String> text = new ArrayList<>();
                text.add("Buy shop bundle for:");
                text.add("§a" + price + " " + currency);
                text.add("");
                text.add("Contains " + activeCount + " items.");

                for(int i=0; i<text.size(); i++) {
                    guiGraphics.m_280137_(this.f_96547_, text.get(i), x + 100, y + 28 + (i*12), 0x303030);
                }
            }

            // All three dialogs put their buttons in the same places: left at x+15..95, right at
            // x+105..185, both at y+78..92, matching m_6375_.
            drawMinecraftButton(guiGraphics, x + 15, y + 78, 80, 14, true);
            guiGraphics.m_280137_(this.f_96547_, "Buy Now", x + 55, y + 81, 0xFF55FF55);

            drawMinecraftButton(guiGraphics, x + 105, y + 78, 80, 14, true);
            guiGraphics.m_280137_(this.f_96547_, "Cancel", x + 145, y + 81, 0xFFFF5555);
        }

        guiGraphics.m_280168_().m_85849_();
    }

    /**
     * While a dialog is open no tooltip is drawn. Otherwise the first match wins and returns: a
     * currency row in the owner's side panel, then a hovered slot, then a hovered active card, and
     * finally the base behaviour.
     */
    @Override
    protected void m_280072_(@NotNull GuiGraphics guiGraphics, int mouseX, int mouseY) {
        if (activeOverlay != 0) return;

        if (this.f_97732_.isOwner) {
            int x = this.f_97735_;
            int y = this.f_97736_;
            Map<String, ClientCurrencyCache.Entry> balances = ClientCurrencyCache.getBalances();
            if (!balances.isEmpty()) {
                int tabWidth = 75;
                int rowHeight = 26;
                // Mirrors renderSideCurrencyTab: rows 26 px tall from tabY + 4, spanning from the
                // side panel's left edge to the main panel's edge. idx advances for every entry,
                // as it does in the renderer, which also advances it for groups it skips.
                int tabX = x - tabWidth;
                int tabY = y + 16;
                int idx = 0;
                for (Map.Entry<String, ClientCurrencyCache.Entry> entry : balances.entrySet()) {
                    String groupName = entry.getKey();
                    ClientCurrencyCache.Entry bal = entry.getValue();
                    int iy = tabY + 4 + (idx * rowHeight);
                    if (mouseX >= tabX && mouseX <= x && mouseY >= iy && mouseY <= iy + rowHeight) {
                        // Uses formatFullBalance for full grouped amounts instead of the
                        // abbreviated form drawn in the panel.
                        List<Component> tooltip = new ArrayList<>();
                        tooltip.add(Component.m_237113_("§6Currency Group: §l" + groupName.toUpperCase()));
                        tooltip.add(Component.m_237113_("§7Warehouse: " + formatFullBalance(bal.warehouse)));
                        tooltip.add(Component.m_237113_("§7Inventory: " + formatFullBalance(bal.inventory)));
                        tooltip.add(Component.m_237113_("§aTotal: " + formatFullBalance(bal.total())));
                        guiGraphics.m_280666_(this.f_96547_, tooltip, mouseX, mouseY);
                        return;
                    }
                    idx++;
                }
            }
        }

        // When f_97734_ is set and its m_6657_ check passes, that slot's standard tooltip is
        // copied into a mutable list and extended.
        if (this.f_97734_ != null && this.f_97734_.m_6657_()) {
            ItemStack stack = this.f_97734_.m_7993_();

            // Create a mutable copy of standard tooltip
            List<Component> tooltip = new ArrayList<>(this.m_280553_(stack));

            // Add Lock Info if owner
            if (f_97732_.isOwner && f_97734_.f_40219_ < f_97732_.totalWarehouseSlots) {
                // Uses the same "tab:slot" key as the lock shading; only warehouse slots can show
                // a lock reason.
                String key = f_97732_.activeTab + ":" + f_97734_.f_40219_;
                if (f_97732_.clientLockedSlots.containsKey(key)) {
                    String reason = f_97732_.clientLockedSlots.get(key);
                    tooltip.add(Component.m_237113_("§cListed: " + reason));
                }
            }

            // Average price lines are appended last, after any lock reason.
            ClientAveragePriceCache.appendAveragePriceTooltip(stack, tooltip);

            guiGraphics.m_280666_(this.f_96547_, tooltip, mouseX, mouseY);
            return;
        }

        MarketplaceShopBlockEntity be = this.f_97732_.shopBlockEntity;
        if (be != null) {
            if (this.f_97732_.isOwner) {
                // Owner cards use the 110 by 52 size from renderOwnerShopListings, and the
                // customer branch uses 105 by 46. Only active cards get a tooltip, which adds a
                // shop price line.
                int listingX = this.f_97735_ + warehouseWidth;
                int startY = this.f_97736_ + 26;
                int[][] coords = {{8, 0}, {122, 0}, {8, 60}, {122, 60}};

                for (int i = 0; i < 4; i++) {
                    int rx = listingX + coords[i][0];
                    int ry = startY + coords[i][1];
                    if (be.isSlotActive(i) && mouseX >= rx && mouseX <= rx + 110 && mouseY >= ry && mouseY <= ry + 52) {
                        ItemStack stack = be.getSlotCachedStack(i);
                        List<Component> tooltip = new ArrayList<>(this.m_280553_(stack));
                        tooltip.add(Component.m_237113_("§6Shop Price: " + be.getSlotPrice(i) + " " + be.getSlotCurrency(i)));
                        ClientAveragePriceCache.appendAveragePriceTooltip(stack, tooltip);

                        guiGraphics.m_280666_(this.f_96547_, tooltip, mouseX, mouseY);
                        return;
                    }
                }

            } else {
                int x = this.f_97735_;
                int y = this.f_97736_ + 22;
                int[][] coords = {{10, 0}, {125, 0}, {10, 50}, {125, 50}};

                for (int i = 0; i < 4; i++) {
                    int rx = x + coords[i][0];
                    int ry = y + coords[i][1];

                    // Match widths used in renderer: +105 for X bounds
                    if (be.isSlotActive(i) && mouseX >= rx && mouseX <= rx + 105 && mouseY >= ry && mouseY <= ry + 46) {
                        ItemStack stack = be.getSlotCachedStack(i);
                        List<Component> tooltip = new ArrayList<>(this.m_280553_(stack));
                        tooltip.add(Component.m_237113_("§6Shop Price: " + be.getSlotPrice(i) + " " + be.getSlotCurrency(i)));
                        ClientAveragePriceCache.appendAveragePriceTooltip(stack, tooltip);

                        guiGraphics.m_280666_(this.f_96547_, tooltip, mouseX, mouseY);
                        return;
                    }
                }
            }
        }

        // Reached only when nothing above matched.
        super.m_280072_(guiGraphics, mouseX, mouseY);
    }

    // ==========================================
    // INPUT HANDLING
    // ==========================================

    @Override
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        // A dialog captures every click; the final return true swallows clicks outside its
        // buttons, so nothing underneath reacts. x and y repeat the centring in renderOverlays.
        if (activeOverlay != 0) {
            int x = this.f_97735_ + (this.f_97726_ / 2) - 100;
            int y = this.f_97736_ + (this.f_97727_ / 2) - 50;

            if (activeOverlay == 1) {
                // An open dropdown takes the click first: a click on a row selects that currency,
                // and any other click, even on Next or Cancel, only closes the list.
                if (currencyDropdownOpen) {
                    int dropdownX = x + 135;
                    int dropdownY = y + 62;
                    List<String> currencies = getCurrencyTypes();
                    int width = 60;
                    int itemHeight = 12;

                    if (mouseX >= dropdownX && mouseX <= dropdownX + width) {
                        for (int i = 0; i < currencies.size(); i++) {
                            int itemY = dropdownY + 2 + (i * itemHeight);
                            if (mouseY >= itemY && mouseY <= itemY + itemHeight) {
                                selectedCurrency = currencies.get(i);
                                currencyDropdownOpen = false;
                                return true;
                            }
                        }
                    }
                    currencyDropdownOpen = false;
                    return true;
                }

                // A click in the price box focuses it; any other click in the dialog unfocuses it
                // before the button checks below.
                if (priceInput.m_6375_(mouseX, mouseY, button)) {
                    priceInput.m_93692_(true);
                    return true;
                } else {
                    priceInput.m_93692_(false);
                }

                if (mouseX >= x + 135 && mouseX <= x + 185 && mouseY >= y + 50 && mouseY <= y + 62) {
                    currencyDropdownOpen = true;
                    return true;
                }

                // Next only advances when openConfirmListing accepts the price, but the click is
                // consumed either way.
                if (mouseX >= x + 15 && mouseX <= x + 95 && mouseY >= y + 78 && mouseY <= y + 92) {
                    openConfirmListing();
                    return true;
                }
                if (mouseX >= x + 105 && mouseX <= x + 185 && mouseY >= y + 78 && mouseY <= y + 92) {
                    cancelOverlay();
                    return true;
                }

            } else if (activeOverlay == 2) {
                // Confirm Listing
                if (mouseX >= x + 15 && mouseX <= x + 95 && mouseY >= y + 78 && mouseY <= y + 92) {
                    confirmListing();
                    return true;
                }
                if (mouseX >= x + 105 && mouseX <= x + 185 && mouseY >= y + 78 && mouseY <= y + 92) {
                    cancelOverlay();
                    return true;
                }
            } else if (activeOverlay == 3) {
                // Confirm Purchase
                if (mouseX >= x + 15 && mouseX <= x + 95 && mouseY >= y + 78 && mouseY <= y + 92) {
                    confirmPurchase();
                    return true;
                }
                if (mouseX >= x + 105 && mouseX <= x + 185 && mouseY >= y + 78 && mouseY <= y + 92) {
                    cancelOverlay();
                    return true;
                }
            }
            return true;
        }

        // --- MAIN GUI INTERACTION ---
        if (this.f_97732_.isOwner) {
            // Tabs
            int tabY = this.f_97736_ - 14;
            // The tab band is the 14 px strip above the panel. A click there that misses both
            // arrows and every tab falls through to the slot and card checks.
            if (mouseY >= tabY && mouseY <= tabY + 14) {
                if (mouseX >= this.f_97735_ + 6 && mouseX <= this.f_97735_ + 18) {
                    // The return runs whether or not the offset moved, because the if ends at its
                    // first semicolon.
                    if (tabScrollOffset > 0) tabScrollOffset--; return true;
                }
                int rightArrowX = this.f_97735_ + this.warehouseWidth - 18;
                if (mouseX >= rightArrowX && mouseX <= rightArrowX + 12) {
                    if ((tabScrollOffset + maxVisibleTabs) < this.f_97732_.unlockedTabs) tabScrollOffset++;
                    return true;
                }
                int tabStartX = this.f_97735_ + 20;
                int visibleCount = Math.min(this.f_97732_.unlockedTabs - tabScrollOffset, maxVisibleTabs);
                for (int i = 0; i < visibleCount; i++) {
                    int tx = tabStartX + (i * 36);
                    if (mouseX >= tx && mouseX <= tx + 34) {
                        // Only asks the server to switch; activeTab is not changed here, so the
                        // grid and lock keys keep using the old tab until the menu's activeTab
                        // changes.
                        int clickedTab = tabScrollOffset + i;
                        FriendlyByteBuf buf = new FriendlyByteBuf(Unpooled.buffer());
                        buf.writeInt(clickedTab);
                        NetworkManager.sendToServer(MarketplacePackets.CHANGE_MARKETPLACE_TAB, buf);
                        return true;
                    }
                }
            }
            // Selection (Right Click)
            if (button == 1 && this.f_97734_ != null) {
                // A right-click on a warehouse slot selects it unless it is locked on the current
                // tab, and a locked slot still consumes the click. The next 36 indices, the player
                // inventory, are selectable too and set isFromInventory later. Other buttons, and
                // slots past that range, fall through to normal slot handling.
                if (this.f_97734_.f_40219_ < this.f_97732_.totalWarehouseSlots) {
                    String key = this.f_97732_.activeTab + ":" + this.f_97734_.f_40219_;
                    if (!this.f_97732_.clientLockedSlots.containsKey(key)) {
                        this.selectedWarehouseSlot = this.f_97734_;
                    }
                    return true;
                } else if (this.f_97734_.f_40219_ < this.f_97732_.totalWarehouseSlots + 36) {
                    this.selectedWarehouseSlot = this.f_97734_;
                    return true;
                }
            }
            // Shop Listings
            int listingX = this.f_97735_ + warehouseWidth;
            int startY = this.f_97736_ + 26;
            int[][] coords = {{8, 0}, {122, 0}, {8, 60}, {122, 60}};
            MarketplaceShopBlockEntity be = this.f_97732_.shopBlockEntity;
            if (be != null) {
                for (int i = 0; i < 4; i++) {
                    int rx = listingX + coords[i][0];
                    int ry = startY + coords[i][1];
                    // Reuses the owner card rectangles; a click inside a card but outside its
                    // button falls through to super.
                    if (mouseX >= rx && mouseX <= rx + 110 && mouseY >= ry && mouseY <= ry + 52) {
                        if (be.isSlotActive(i)) {
                            if (mouseX >= rx + 65 && mouseX <= rx + 105 && mouseY >= ry + 32 && mouseY <= ry + 46) {
                                removeListing(i); return true;
                            }
                        } else {
                            if (mouseX >= rx + 20 && mouseX <= rx + 90 && mouseY >= ry + 32 && mouseY <= ry + 46) {
                                openListingSetup(i); return true;
                            }
                        }
                    }
                }
            }

        } else {
            // CUSTOMER BUTTONS

            int x = this.f_97735_;
            int y = this.f_97736_ + 22;

            // Global Bundle Buy Button
            if (mouseX >= x + 125 && mouseX <= x + 230 && mouseY >= y + 98 && mouseY <= y + 112) {
                // Applies the same any-active rule as the greyed rendering before opening the
                // purchase dialog.
                MarketplaceShopBlockEntity be = this.f_97732_.shopBlockEntity;
                if (be != null) {
                    int firstActive = -1;
                    for(int i=0; i<4 && firstActive == -1; i++) if(be.isSlotActive(i)) firstActive = i;
                    if (firstActive != -1) {
                        openConfirmPurchase(firstActive); // any active index stands for the bundle
                        return true;
                    }
                }
            }

            // 4-in-1 Grid Logic for Click
            int[][] coords = {{10, 0}, {125, 0}, {10, 50}, {125, 50}};
            // A click on any active card opens the same bundle confirmation and passes that card's
            // index as selectedShopSlot, which confirmPurchase sends.
            MarketplaceShopBlockEntity be = this.f_97732_.shopBlockEntity;
            if (be != null) {
                for (int i = 0; i < 4; i++) {
                    int rx = x + coords[i][0];
                    int ry = y + coords[i][1];

                    // Strict Width Check: Must match renderer (105px wide)
                    if (be.isSlotActive(i) && mouseX >= rx && mouseX <= rx + 105 && mouseY >= ry && mouseY <= ry + 46) {
                        openConfirmPurchase(i);
                        return true;
                    }
                }
            }
        }
        // Anything not handled above, including ordinary left clicks on slots, goes to the base
        // screen.
        return super.m_6375_(mouseX, mouseY, button);
    }

    @Override
    public boolean m_7933_(int keyCode, int scanCode, int modifiers) {
        // With a dialog open, ESC closes only the dialog, not the screen. Other keys reach the
        // price box only in overlay 1, and returning false otherwise skips the base screen's key
        // handling entirely.
        if (activeOverlay != 0) {
            if (keyCode == 256) { // ESC
                cancelOverlay();
                return true;
            }
            // Only allow typing for Price Input (State 1)
            if (activeOverlay == 1 && priceInput.m_7933_(keyCode, scanCode, modifiers)) return true;
            return false;
        }
        return super.m_7933_(keyCode, scanCode, modifiers);
    }

    @Override
    public boolean m_5534_(char codePoint, int modifiers) {
        // In overlay 1 only digits reach the price box, so letters and minus signs are dropped
        // there; in any other state characters go to the base handler.
        if (activeOverlay == 1) {
            if (Character.isDigit(codePoint)) return priceInput.m_5534_(codePoint, modifiers);
            return false;
        }
        return super.m_5534_(codePoint, modifiers);
    }

    // ==========================================
    // VISUAL HELPERS
    // ==========================================

    private void drawMinecraftPanel(GuiGraphics graphics, int x, int y, int w, int h) {
        // A raised look: grey fill, a 1 px black outline, white on the top and left inner edges
        // and dark grey on the bottom and right, each 1 px.
        graphics.m_280509_(x, y, x + w, y + h, 0xFFC6C6C6);
        drawOutline(graphics, x, y, w, h, 0xFF000000);
        graphics.m_280509_(x + 1, y + 1, x + w - 1, y + 2, 0xFFFFFFFF);
        graphics.m_280509_(x + 1, y + 1, x + 2, y + h - 1, 0xFFFFFFFF);
        graphics.m_280509_(x + 1, y + h - 2, x + w - 1, y + h - 1, 0xFF555555);
        graphics.m_280509_(x + w - 2, y + 1, x + w - 1, y + h - 1, 0xFF555555);
    }

    /**
     * An 18 px frame with a mid grey fill, dark top and left edges and white bottom and right
     * edges, the reverse of the panel bevel, so the slot looks sunken.
     */
    private void drawMinecraftSlot(GuiGraphics graphics, int x, int y) {
        graphics.m_280509_(x, y, x + 18, y + 18, 0xFF8B8B8B);
        graphics.m_280509_(x, y, x + 18, y + 1, 0xFF373737);
        graphics.m_280509_(x, y, x + 1, y + 18, 0xFF373737);
        graphics.m_280509_(x, y + 17, x + 18, y + 18, 0xFFFFFFFF);
        graphics.m_280509_(x + 17, y, x + 18, y + 18, 0xFFFFFFFF);
    }

    /**
     * Enabled buttons use the panel's raised bevel; disabled ones get a darker fill and swapped
     * bevel colours. Only the look changes, and click handlers check their own conditions.
     */
    private void drawMinecraftButton(GuiGraphics graphics, int x, int y, int w, int h, boolean enabled) {
        graphics.m_280509_(x, y, x + w, y + h, enabled ? 0xFFC6C6C6 : 0xFF9D9D9D);
        drawOutline(graphics, x, y, w, h, 0xFF000000);
        if (enabled) {
            graphics.m_280509_(x + 1, y + 1, x + w - 1, y + 2, 0xFFFFFFFF);
            graphics.m_280509_(x + 1, y + 1, x + 2, y + h - 1, 0xFFFFFFFF);
            graphics.m_280509_(x + 1, y + h - 2, x + w - 1, y + h - 1, 0xFF555555);
            graphics.m_280509_(x + w - 2, y + 1, x + w - 1, y + h - 1, 0xFF555555);
        } else {
            graphics.m_280509_(x + 1, y + 1, x + w - 1, y + 2, 0xFF555555);
            graphics.m_280509_(x + 1, y + 1, x + 2, y + h - 1, 0xFF555555);
            graphics.m_280509_(x + 1, y + h - 2, x + w - 1, y + h - 1, 0xFFFFFFFF);
            graphics.m_280509_(x + w - 2, y + 1, x + w - 1, y + h - 1, 0xFFFFFFFF);
        }
    }

    /**
     * The active tab is full height, and a panel-coloured strip from y+h-1 to y+h+1 covers the
     * panel's top outline under it, since tabs end at the panel top, so the two join. Inactive
     * tabs start 2 px lower with a darker fill and a sunken bevel.
     */
    private void drawMinecraftTab(GuiGraphics graphics, int x, int y, int w, int h, boolean active) {
        if (active) {
            graphics.m_280509_(x, y, x + w, y + h, 0xFFC6C6C6);
            drawOutline(graphics, x, y, w, h, 0xFF000000);
            graphics.m_280509_(x + 1, y + 1, x + w - 1, y + 2, 0xFFFFFFFF);
            graphics.m_280509_(x + 1, y + 1, x + 2, y + h - 1, 0xFFFFFFFF);
            graphics.m_280509_(x + w - 2, y + 1, x + w - 1, y + h - 1, 0xFF555555);
            graphics.m_280509_(x + 1, y + h - 1, x + w - 1, y + h + 1, 0xFFC6C6C6);
        } else {
            graphics.m_280509_(x, y + 2, x + w, y + h, 0xFF9D9D9D);
            drawOutline(graphics, x, y + 2, w, h - 2, 0xFF000000);
            graphics.m_280509_(x + 1, y + 3, x + w - 1, y + 4, 0xFF373737);
            graphics.m_280509_(x + 1, y + 3, x + 2, y + h - 1, 0xFF373737);
            graphics.m_280509_(x + 1, y + h - 2, x + w - 1, y + h - 1, 0xFFFFFFFF);
            graphics.m_280509_(x + w - 2, y + 3, x + w - 1, y + h - 1, 0xFFFFFFFF);
        }
    }

    /**
     * Draws four 1 px edges inside the w by h box. The side edges stop 1 px short at each end, so
     * corners are not painted twice, which matters for translucent colours.
     */
    private void drawOutline(GuiGraphics graphics, int x, int y, int w, int h, int color) {
        graphics.m_280509_(x, y, x + w, y + 1, color);
        graphics.m_280509_(x, y + h - 1, x + w, y + h, color);
        graphics.m_280509_(x, y + 1, x + 1, y + h - 1, color);
        graphics.m_280509_(x + w - 1, y + 1, x + w, y + h - 1, color);
    }

    /**
     * Labels are positioned relative to the panel origin, with no f_97735_ added as in the
     * background methods. For an owner, playerInvY with 6 rows is 18 + 108 + 14 = 140, so the
     * inventory title sits at 130; a customer gets the shop name and the owner name.
     */
    @Override protected void m_280003_(@NotNull GuiGraphics guiGraphics, int mouseX, int mouseY) {
        if (this.f_97732_.isOwner) {
            guiGraphics.m_280056_(this.f_96547_, "Warehouse Storage", 8, 6, 0x404040, false);
            guiGraphics.m_280056_(this.f_96547_, this.f_97732_.shopName, this.warehouseWidth + 8, 6, 0x404040, false);
            int playerInvY = 18 + (this.f_97732_.rows * 18) + 14;
            guiGraphics.m_280614_(this.f_96547_, playerInventory.m_5446_(), 8, playerInvY - 10, 0x404040, false);
        } else {
            guiGraphics.m_280056_(this.f_96547_, this.f_97732_.shopName, 10, 6, 0x404040, false);
            guiGraphics.m_280056_(this.f_96547_, "Owner: " + this.f_97732_.ownerName, 130, 6, 0x555555, false);
        }
    }

    // ==========================================
    // CURRENCY DISPLAY
    // ==========================================

    private void renderSideCurrencyTab(GuiGraphics guiGraphics, int mouseX, int mouseY) {
        // The side panel hangs off the left of the main panel, 75 px wide and 8 + 26 px per group
        // tall, so 2 groups give 60 px. Nothing is drawn when the cache is empty.
        int x = this.f_97735_;
        int y = this.f_97736_;
        Map<String, ClientCurrencyCache.Entry> balances = ClientCurrencyCache.getBalances();
        if (balances.isEmpty()) return;

        int tabWidth = 75;
        int rowHeight = 26;
        int tabHeight = 8 + balances.size() * rowHeight;
        int tabX = x - tabWidth;
        int tabY = y + 16;

        drawMinecraftPanel(guiGraphics, tabX, tabY, tabWidth, tabHeight);
        // Repaints the side panel's own right outline column in fill grey, so it opens into the
        // main panel.
        guiGraphics.m_280509_(x - 1, tabY + 1, x, tabY + tabHeight - 1, 0xFFC6C6C6);

        int idx = 0;
        for (Map.Entry<String, ClientCurrencyCache.Entry> entry : balances.entrySet()) {
            String groupName = entry.getKey();
            ClientCurrencyCache.Entry bal = entry.getValue();
            ModConfig.CurrencyGroup group = ModConfig.get().currencyGroups.get(groupName);
            // Groups with no config, no denominations or no resolvable item are skipped but still
            // advance idx. The blank row this leaves keeps rows aligned with the hit test in
            // m_280072_.
            if (group == null || group.denominations.isEmpty()) { idx++; continue; }
            ModConfig.CurrencyDenomination denom = group.denominations.get(0);
            // The icon is the first denomination's item, looked up by its resource id; a lookup
            // that gives null or Items.f_41852_ skips the row.
            Item item = BuiltInRegistries.f_257033_.m_7745_(new ResourceLocation(denom.item));
            if (item == null || item == Items.f_41852_) { idx++; continue; }
            ItemStack iconStack = new ItemStack(item);

            int iy = tabY + 4 + idx * rowHeight;
            guiGraphics.m_280203_(iconStack, tabX + 4, iy + 4);
            guiGraphics.m_280056_(this.f_96547_, "§7" + groupName.toUpperCase(), tabX + 24, iy + 3, 0x404040, false);

            // Abbreviated balance, drawn without shadow
            String balText = formatBalance(bal.total());
            guiGraphics.m_280056_(this.f_96547_, balText, tabX + 24, iy + 13, 0x101010, false);
            idx++;
        }
    }

    /**
     * Abbreviates with one decimal: 1,500 gives "1.5k", 2,340,000 gives "2.3M" and 999 stays
     * "999". Rounding can give a lower unit a full next-unit value, so 999,999 gives "1000.0k".
     * String.format uses the default locale, so the decimal separator can be a comma, and negative
     * amounts print as plain digits.
     */
    private String formatBalance(long amount) {
        if (amount >= 1_000_000_000) return String.format("%.1fB", amount / 1_000_000_000.0);
        if (amount >= 1_000_000) return String.format("%.1fM", amount / 1_000_000.0);
        if (amount >= 1_000) return String.format("%.1fk", amount / 1_000.0);
        return String.valueOf(amount);
    }

    /**
     * Formats the full amount with the default locale's grouping; 1234567 gives "1,234,567" in an
     * English locale.
     */
    private String formatFullBalance(long amount) {
        return NumberFormat.getInstance().format(amount);
    }
}
