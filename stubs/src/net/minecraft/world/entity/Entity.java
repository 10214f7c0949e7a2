// Stand-in for Minecraft's Entity: identity, level and position.
package net.minecraft.world.entity;

import java.util.UUID;
import net.minecraft.network.chat.Component;
import net.minecraft.world.level.Level;

public abstract class Entity {
    private final UUID uuid;
    protected Level level;
    public double x, y, z;
    protected float yRot, xRot;

    /**
     * Takes its UUID, where Minecraft's entity draws a random one.
     */
    protected Entity(Level level, UUID uuid) {
        this.level = level;
        this.uuid = uuid;
    }

    public UUID m_20148_() { return uuid; }
    public Level m_9236_() { return level; }
    public float m_146908_() { return yRot; }
    public float m_146909_() { return xRot; }
    public boolean m_20310_(int level) { return false; }
    public abstract Component m_7755_();
    public abstract String m_6302_();
}
