// Replacement for the warehouse mod's entry point: the API instance and the client's balances receiver.
package com.rpgwarehouse.storage;

import com.rpgwarehouse.storage.api.IWarehouseAPI;
import com.rpgwarehouse.storage.client.ClientCurrencyCache;
import com.rpgwarehouse.storage.db.WarehouseAPIImpl;
import dev.architectury.networking.NetworkManager;
import java.util.LinkedHashMap;
import java.util.Map;
import net.minecraft.resources.ResourceLocation;

public class RPGWarehouseMod {
    private static final IWarehouseAPI API = new WarehouseAPIImpl();

    public static IWarehouseAPI getAPI() { return API; }

    /** Common setup: the warehouse keeps its data in memory, so there is nothing to open. */
    public static void init() {
    }

    public static void initClient() {
        NetworkManager.registerReceiver(NetworkManager.s2c(), new ResourceLocation("rpgwarehouse", "currency_balances"), (buf, context) -> {
            Map<String, ClientCurrencyCache.Entry> read = new LinkedHashMap<>();
            for (int n = buf.readInt(); n > 0; n--) read.put(buf.m_130277_(), new ClientCurrencyCache.Entry(buf.readLong(), buf.readLong()));
            context.queue(() -> {
                ClientCurrencyCache.getBalances().clear();
                ClientCurrencyCache.getBalances().putAll(read);
            });
        });
    }
}
