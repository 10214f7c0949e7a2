// Stand-in for Minecraft's CommandSourceStack: who runs a command, with what permission, and where its feedback goes.
package net.minecraft.commands;

import com.mojang.brigadier.exceptions.CommandSyntaxException;
import java.util.function.Supplier;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;

public class CommandSourceStack {
    private final MinecraftServer server;
    private final Entity entity;
    private final int permission;

    public CommandSourceStack(MinecraftServer server, Entity entity, int permission) {
        this.server = server;
        this.entity = entity;
        this.permission = permission;
    }

    public boolean m_6761_(int level) { return permission >= level; }
    public Entity m_81373_() { return entity; }
    public MinecraftServer m_81377_() { return server; }

    public ServerPlayer m_81375_() throws CommandSyntaxException {
        if (entity instanceof ServerPlayer player) return player;
        throw new CommandSyntaxException("A player is required to run this command here");
    }

    /**
     * broadcastToAdmins is ignored, where Minecraft also sends the message to operators when it is
     * true.
     */
    public void m_288197_(Supplier<Component> message, boolean broadcastToAdmins) { tell(message.get().getString()); }

    public void m_81352_(Component message) { tell("§c" + message.getString()); }

    private void tell(String text) {
        if (entity instanceof Player player) {
            player.m_213846_(Component.m_237113_(text));
        } else {
            server.consoleLog.add(text);
            System.out.println("[console] " + text.replaceAll("§.", ""));
        }
    }
}
