/*
 * Wires the mod into the platform. init registers the blocks, items, block entity types and menu
 * types, then the packet handlers. It also hooks command registration so that MarketplaceCommands
 * adds its commands to each dispatcher the event hands over. initClient adds the client packet
 * handlers and binds the shop menu type to its screen and the shop block entity type to its
 * renderer. It reads both types through get(), so the registrations from init must already be in
 * place.
 */
package com.telverel;

import com.telverel.client.MarketplaceShopScreen;
import com.telverel.client.renderer.MarketplaceShopBlockEntityRenderer;
import com.telverel.command.MarketplaceCommands;
import com.telverel.network.MarketplacePackets;
import com.telverel.registry.MarketplaceRegistry;

import dev.architectury.event.events.common.CommandRegistrationEvent;
import dev.architectury.registry.client.rendering.BlockEntityRendererRegistry;
import dev.architectury.registry.menu.MenuRegistry;

import net.minecraft.world.level.GameRules;

/**
 * What the platform calls: init() on both sides, initClient() on the client.
 */
public class TelveRelMod {

    /**
     * Namespace passed to every deferred register in MarketplaceRegistry, so all ids here read
     * telverel:<name>.
     */
    public static final String MOD_ID = "telverel";

    // How many shops one player may own; ShopTagItem never allows fewer than 1.
    public static final GameRules.Key<GameRules.IntegerValue> RPG_MARKETPLACE_MAX_SHOPS =
            GameRules.m_46189_("rpgMarketplaceMaxShops", GameRules.Category.PLAYER, GameRules.IntegerValue.m_46312_(1));

    public static void init() {
        MarketplaceRegistry.register();
        MarketplacePackets.register();
        // The lambda ignores the registry and selection arguments, so the same commands are added
        // whatever environment the event reports.
        CommandRegistrationEvent.EVENT.register((dispatcher, registry, selection) -> MarketplaceCommands.register(dispatcher));
    }

    public static void initClient() {
        MarketplacePackets.registerClient();
        MenuRegistry.registerScreenFactory(MarketplaceRegistry.SHOP_MENU.get(), MarketplaceShopScreen::new);
        BlockEntityRendererRegistry.register(MarketplaceRegistry.SHOP_BLOCK_ENTITY.get(), MarketplaceShopBlockEntityRenderer::new);
    }
}
