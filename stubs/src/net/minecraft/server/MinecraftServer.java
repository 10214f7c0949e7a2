// Stand-in for Minecraft's server: one overworld, the player list and the commands; starting it fires command registration, a tick fires the tick event.
package net.minecraft.server;

import com.mojang.authlib.GameProfile;
import dev.architectury.event.events.common.CommandRegistrationEvent;
import dev.architectury.event.events.common.TickEvent;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.players.PlayerList;
import net.minecraft.world.level.Level;

public class MinecraftServer {
    private static MinecraftServer current;
    private final Map<ResourceKey<Level>, ServerLevel> levels = new HashMap<>();
    private final PlayerList playerList = new PlayerList();
    private final Commands commands = new Commands();
    public final List<String> consoleLog = new ArrayList<>();

    public MinecraftServer() {
        levels.put(Level.f_46428_, new ServerLevel(this, Level.f_46428_));
        current = this;
        for (CommandRegistrationEvent listener : CommandRegistrationEvent.EVENT.listeners()) {
            listener.register(commands.getDispatcher(), null, Commands.CommandSelection.ALL);
        }
    }

    public static MinecraftServer current() { return current; }

    public PlayerList m_6846_() { return playerList; }
    public ServerLevel m_129880_(ResourceKey<Level> dimension) { return levels.get(dimension); }
    public ServerLevel m_129783_() { return levels.get(Level.f_46428_); }
    public Commands m_129892_() { return commands; }
    public CommandSourceStack m_129893_() { return new CommandSourceStack(this, null, 4); }

    /** One tick: nothing of the world moves in this stand-in, only the end-of-tick listeners run. */
    public void tick() {
        for (TickEvent.Server listener : TickEvent.SERVER_POST.listeners()) listener.tick(this);
    }

    /** A player joins the overworld, under the profile of their earlier visit if any; op gives permission level 4. */
    public ServerPlayer join(String name, boolean op) {
        GameProfile profile = playerList.knownProfiles.stream().filter(p -> p.getName().equals(name)).findFirst()
                .orElseGet(() -> new GameProfile(UUID.randomUUID(), name));
        if (!playerList.knownProfiles.contains(profile)) playerList.knownProfiles.add(profile);
        ServerPlayer player = new ServerPlayer(this, m_129783_(), profile);
        player.permissionLevel = op ? 4 : 0;
        playerList.players.add(player);
        return player;
    }
}
