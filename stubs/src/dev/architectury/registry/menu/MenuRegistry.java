// Stand-in for Architectury's MenuRegistry: opens the server menu, then the client menu and its screen for the connected client.
package dev.architectury.registry.menu;

import io.netty.buffer.Unpooled;
import java.util.HashMap;
import java.util.Map;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.MenuType;

public class MenuRegistry {
    private static final Map<MenuType<?>, ExtendedMenuTypeFactory<?>> FACTORIES = new HashMap<>();
    private static final Map<MenuType<?>, ScreenFactory<?, ?>> SCREENS = new HashMap<>();
    private static int containerId;

    public static <T extends AbstractContainerMenu> MenuType<T> ofExtended(ExtendedMenuTypeFactory<T> factory) {
        MenuType<T> type = new MenuType<>();
        FACTORIES.put(type, factory);
        return type;
    }

    public static <H extends AbstractContainerMenu, S extends Screen> void registerScreenFactory(MenuType<? extends H> type, ScreenFactory<H, S> factory) {
        SCREENS.put(type, factory);
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    public static void openExtendedMenu(ServerPlayer player, ExtendedMenuProvider provider) {
        // Ids come from one static counter that all players share and that never wraps, unlike
        // vanilla's per-player counter cycling 1 to 100.
        AbstractContainerMenu menu = provider.m_7208_(++containerId, player.m_150109_(), player);
        // The previous menu is replaced without being closed, whereas the platform's opening
        // closes it first.
        player.f_36096_ = menu;
        Minecraft client = Minecraft.m_91087_();
        if (client.serverPlayer != player) return;
        FriendlyByteBuf buf = new FriendlyByteBuf(Unpooled.buffer());
        provider.saveExtraData(buf);
        Inventory inventory = client.f_91074_.m_150109_();
        AbstractContainerMenu clientMenu = FACTORIES.get(menu.m_6772_()).create(containerId, inventory, buf);
        client.f_91074_.f_36096_ = clientMenu;
        client.m_91152_(((ScreenFactory) SCREENS.get(menu.m_6772_())).create(clientMenu, inventory, provider.m_5446_()));
    }

    public interface ExtendedMenuTypeFactory<T extends AbstractContainerMenu> {
        T create(int id, Inventory inventory, FriendlyByteBuf buf);
    }

    public interface ScreenFactory<H extends AbstractContainerMenu, S extends Screen> {
        S create(H menu, Inventory inventory, Component title);
    }
}
