package com.telverel;

import com.telverel.block.entity.MarketplaceShopBlockEntity;
import com.telverel.client.MarketplaceShopScreen;
import com.telverel.inventory.MarketplaceShopMenu;
import host.HostExample;
import java.nio.file.Path;
import java.util.List;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.io.TempDir;

/**
 * Each test gets a fresh stand-in server and shop database; the mod is joined in as the platform does it, and
 * driven through the host example's input lines (screen coordinates on the 640 x 360 GUI).
 * Owner screen: panel at 111,68; warehouse slot i at 119 + (i % 9) * 18, 86 + (i / 9) * 18; hotbar slot c at
 * 119 + c * 18, 266; card i's List/Unlist buttons at 340/380 (cards 0, 2) or 454/494 (cards 1, 3), y 133 (cards 0, 1)
 * or 193 (cards 2, 3); dialog price box 310,185, currency 380,185 (rows 380,200 and 380,212), Next/Confirm 260,215,
 * Cancel 330,215. Customer screen: panel at 200,72; Buy Bundle 370,199; Buy Now 260,215.
 */
public abstract class MarketplaceTestBase {
    protected HostExample host;
    @TempDir
    Path dir;

    @BeforeEach
    void startServer() {
        System.setProperty("rpgmarketplace.db", dir.resolve("shops.db").toString());
        host = new HostExample();
    }

    protected void run(String... lines) {
        for (String line : lines) host.run(line);
    }

    protected ServerPlayer player(String name) { return host.player(name); }

    protected List<String> messages(String name) { return player(name).messages; }

    protected String lastMessage(String name) {
        List<String> messages = messages(name);
        return messages.isEmpty() ? "" : messages.get(messages.size() - 1);
    }

    protected static ItemStack stack(String id, int count) {
        return new ItemStack(BuiltInRegistries.f_257033_.m_7745_(new ResourceLocation(id)), count);
    }

    protected ServerLevel level() { return host.server.m_129783_(); }

    protected MarketplaceShopBlockEntity shop(int x, int y, int z) {
        return (MarketplaceShopBlockEntity) level().m_7702_(new BlockPos(x, y, z));
    }

    /** Obsidian at the position, then the owner uses a Shop Tag on it. */
    protected void makeShop(String owner, int x, int y, int z) {
        run("setblock " + x + " " + y + " " + z + " minecraft:obsidian", owner + " give telverel:shop_tag",
                owner + " use " + x + " " + y + " " + z);
    }

    /** The owner lists the item in hotbar slot c on card 0 (its screen open) through the dialog. */
    protected void listFromHotbar(String owner, int hotbarSlot, String price) {
        run(owner + " click " + (123 + hotbarSlot * 18) + " 270 right", owner + " click 340 133",
                owner + " click 310 185", owner + " type " + price, owner + " click 260 215", owner + " click 260 215");
    }

    /** Bob buys the bundle of the shop at 0 64 0 through its customer screen. */
    protected void buy() {
        run("Bob use 0 64 0", "Bob click 370 199", "Bob click 260 215");
    }

    protected MarketplaceShopScreen screen() { return (MarketplaceShopScreen) Minecraft.m_91087_().f_91080_; }

    protected MarketplaceShopMenu clientMenu() { return screen().getMenu(); }

    /** The strings one frame of the open screen draws with the mouse at x, y. */
    protected List<String> frame(int x, int y) {
        GuiGraphics graphics = new GuiGraphics(Minecraft.WIDTH, Minecraft.HEIGHT);
        screen().m_88315_(graphics, x, y, 0);
        return graphics.strings.stream().map(GuiGraphics.Text::text).toList();
    }
}
