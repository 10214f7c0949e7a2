// Stand-in for Minecraft's LocalPlayer: the connected client's own player.
package net.minecraft.client.player;

import com.mojang.authlib.GameProfile;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;

public class LocalPlayer extends Player {
    /**
     * Built from the server's player, not from a network connection.
     */
    public LocalPlayer(ClientLevel level, Player serverPlayer) {
        super(level, serverPlayer.getGameProfile());
        this.inventory = new Inventory(this, serverPlayer.m_150109_().items);
        this.permissionLevel = serverPlayer.permissionLevel;
    }
}
