// Stand-in for Minecraft's Font: 6 px a character; drawInBatch paints nothing and keeps what it was asked to draw, where.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.FormattedText;
import org.joml.Matrix4f;
import org.joml.Vector3f;

public class Font {
    public final List<Drawn> drawn = new ArrayList<>();

    public int m_92852_(FormattedText text) { return m_92895_(text.getString()); }

    public int m_92895_(String text) { return text.replaceAll("§.", "").length() * 6; }

    /**
     * The shadow flag, buffer, display mode, background colour and light are ignored here, whereas
     * Minecraft's Font uses them when drawing.
     */
    public int m_272077_(Component text, float x, float y, int color, boolean shadow, Matrix4f matrix, MultiBufferSource buffer, DisplayMode mode, int background, int light) {
        drawn.add(new Drawn(text.getString(), x, matrix.transformPosition(x, y, 0, new Vector3f()), color));
        return (int) x + m_92852_(text);
    }

    public record Drawn(String text, float x, Vector3f position, int color) {
    }

    public enum DisplayMode {
        NORMAL
    }
}
