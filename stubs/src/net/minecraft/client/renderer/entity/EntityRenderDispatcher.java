// Stand-in for Minecraft's EntityRenderDispatcher: a camera looking straight ahead.
package net.minecraft.client.renderer.entity;

import org.joml.Quaternionf;

public class EntityRenderDispatcher {
    public Quaternionf m_253208_() { return new Quaternionf(); }
}
