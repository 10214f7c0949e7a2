// Stand-in for Minecraft's ServerLevel: block updates reach the connected client's copy of the level at once.
package net.minecraft.server.level;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

public class ServerLevel extends Level {
    private final MinecraftServer server;

    public ServerLevel(MinecraftServer server, ResourceKey<Level> dimension) {
        super(dimension, false);
        this.server = server;
    }

    @Override public MinecraftServer m_7654_() { return server; }

    @Override
    public void m_7260_(BlockPos pos, BlockState oldState, BlockState newState, int flags) {
        Minecraft client = Minecraft.m_91087_();
        if (client.f_91073_ != null && client.serverPlayer.m_9236_() == this) sendToClient(client.f_91073_, pos);
    }

    /** What the client receives for one position: the block, then the block entity's update packet. */
    public void sendToClient(Level clientLevel, BlockPos pos) {
        clientLevel.m_7731_(pos, m_8055_(pos), 0);
        BlockEntity be = m_7702_(pos);
        if (be != null && be.m_58483_() instanceof ClientboundBlockEntityDataPacket packet && clientLevel.m_7702_(pos) != null) {
            clientLevel.m_7702_(pos).m_142466_(packet.getTag());
        }
    }
}
