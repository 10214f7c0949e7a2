// Stand-in for Architectury's NetworkManager: packets go in-process between the server and the one connected client.
package dev.architectury.networking;

import java.util.EnumMap;
import java.util.HashMap;
import java.util.Map;
import net.minecraft.client.Minecraft;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;

public class NetworkManager {
    private static final Map<Side, Map<ResourceLocation, NetworkReceiver>> RECEIVERS = new EnumMap<>(Side.class);

    public static Side s2c() { return Side.S2C; }
    public static Side c2s() { return Side.C2S; }

    public static void registerReceiver(Side side, ResourceLocation id, NetworkReceiver receiver) {
        RECEIVERS.computeIfAbsent(side, s -> new HashMap<>()).put(id, receiver);
    }

    public static void sendToServer(ResourceLocation id, FriendlyByteBuf buf) {
        deliver(Side.C2S, id, buf, Minecraft.m_91087_().serverPlayer);
    }

    public static void sendToPlayer(ServerPlayer player, ResourceLocation id, FriendlyByteBuf buf) {
        Minecraft client = Minecraft.m_91087_();
        // Drops the packet unless the player is the one the client is connected as, whereas
        // Architectury sends to any connected player.
        if (client.serverPlayer == player) deliver(Side.S2C, id, buf, client.f_91074_);
    }

    private static void deliver(Side side, ResourceLocation id, FriendlyByteBuf buf, Player player) {
        NetworkReceiver receiver = RECEIVERS.getOrDefault(side, Map.of()).get(id);
        if (receiver == null || player == null) return;
        receiver.receive(buf, new PacketContext() {
            @Override public Player getPlayer() { return player; }
            // Runs the task at once on the calling thread, where Architectury schedules it on the
            // game thread.
            @Override public void queue(Runnable runnable) { runnable.run(); }
        });
    }

    public enum Side {
        S2C, C2S
    }

    public interface NetworkReceiver {
        void receive(FriendlyByteBuf buf, PacketContext context);
    }

    public interface PacketContext {
        Player getPlayer();
        void queue(Runnable runnable);
    }
}
