// Stand-in for the Minecraft client: one connected player, its copy of the level and the open screen (640 x 360 GUI pixels).
package net.minecraft.client;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.entity.EntityRenderDispatcher;
import net.minecraft.client.renderer.entity.ItemRenderer;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;

public class Minecraft {
    private static final Minecraft INSTANCE = new Minecraft();
    public static final int WIDTH = 640, HEIGHT = 360;
    public final Font f_91062_ = new Font();
    private final ItemRenderer itemRenderer = new ItemRenderer();
    private final EntityRenderDispatcher entityRenderDispatcher = new EntityRenderDispatcher();
    public LocalPlayer f_91074_;
    public ClientLevel f_91073_;
    public Screen f_91080_;
    /** The server's player of this client's connection. */
    public ServerPlayer serverPlayer;

    public static Minecraft m_91087_() { return INSTANCE; }

    public ItemRenderer m_91291_() { return itemRenderer; }
    public EntityRenderDispatcher m_91290_() { return entityRenderDispatcher; }

    public void m_91152_(Screen screen) {
        f_91080_ = screen;
        if (screen != null) screen.m_6575_(this, WIDTH, HEIGHT);
    }

    /** Connects this client as the given player: a fresh copy of its level, as joining sends it. */
    public void connect(ServerPlayer player) {
        if (serverPlayer == player) return;
        f_91080_ = null;
        serverPlayer = player;
        ServerLevel level = (ServerLevel) player.m_9236_();
        f_91073_ = new ClientLevel(level.m_46472_());
        f_91074_ = new LocalPlayer(f_91073_, player);
        for (BlockPos pos : level.blocks.keySet()) level.sendToClient(f_91073_, pos);
    }
}
