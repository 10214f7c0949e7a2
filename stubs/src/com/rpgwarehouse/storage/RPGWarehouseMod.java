// Replacement for the warehouse mod's entry point: the API instance, balances sent each server tick, and the client's balances receiver.
package com.rpgwarehouse.storage;

import com.rpgwarehouse.storage.api.IWarehouseAPI;
import com.rpgwarehouse.storage.client.ClientCurrencyCache;
import com.rpgwarehouse.storage.db.WarehouseAPIImpl;
import dev.architectury.event.events.common.TickEvent;
import dev.architectury.networking.NetworkManager;
import java.util.LinkedHashMap;
import java.util.Map;

public class RPGWarehouseMod {
    private static final IWarehouseAPI API = new WarehouseAPIImpl();

    public static IWarehouseAPI getAPI() { return API; }

    /** Common setup: the data is in memory; each player's balances reach their client after every server tick. */
    public static void init() {
        TickEvent.SERVER_POST.register(server -> server.m_6846_().players.forEach(p -> WarehouseAPIImpl.sendBalances(p.m_20148_())));
    }

    public static void initClient() {
        NetworkManager.registerReceiver(NetworkManager.s2c(), WarehouseAPIImpl.BALANCES, (buf, context) -> {
            Map<String, ClientCurrencyCache.Entry> read = new LinkedHashMap<>();
            for (int n = buf.readInt(); n > 0; n--) read.put(buf.m_130277_(), new ClientCurrencyCache.Entry(buf.readLong(), buf.readLong()));
            context.queue(() -> {
                ClientCurrencyCache.getBalances().clear();
                ClientCurrencyCache.getBalances().putAll(read);
            });
        });
    }
}
