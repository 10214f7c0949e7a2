// Replacement for the warehouse mod's client average-price cache: nothing in this project sends a price, so it stays empty.
package com.rpgwarehouse.storage.client;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;

public class ClientAveragePriceCache {
    private static final Map<String, Long> AVERAGE_PRICES = new HashMap<>();

    public static void appendAveragePriceTooltip(ItemStack stack, List<Component> tooltip) {
        Long price = AVERAGE_PRICES.get(BuiltInRegistries.f_257033_.m_7981_(stack.m_41720_()).toString());
        if (price != null) tooltip.add(Component.m_237113_("§7Avg. price: " + price));
    }
}
