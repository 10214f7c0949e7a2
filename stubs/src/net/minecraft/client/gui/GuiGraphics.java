// Stand-in for Minecraft's GuiGraphics: paints fills and text onto a headless image and keeps the strings it drew, where.
package net.minecraft.client.gui;

import com.mojang.blaze3d.vertex.PoseStack;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;
import org.joml.Vector3f;

public class GuiGraphics {
    public final BufferedImage image;
    private final Graphics2D graphics;
    private final PoseStack pose = new PoseStack();
    public final List<Text> strings = new ArrayList<>();

    public GuiGraphics(int width, int height) {
        this.image = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
        this.graphics = image.createGraphics();
        graphics.setFont(new java.awt.Font(java.awt.Font.MONOSPACED, java.awt.Font.PLAIN, 10));
    }

    public PoseStack m_280168_() { return pose; }

    private Vector3f at(int x, int y) { return pose.m_85850_().m_252922_().transformPosition(x, y, 0, new Vector3f()); }

    public void m_280509_(int x1, int y1, int x2, int y2, int argb) {
        Vector3f a = at(Math.min(x1, x2), Math.min(y1, y2));
        graphics.setColor(new Color(argb, true));
        // Only the corner goes through the pose, so a scaled pose does not change the rectangle's
        // size, unlike Minecraft, which transforms the whole rectangle.
        graphics.fillRect((int) a.x, (int) a.y, Math.abs(x2 - x1), Math.abs(y2 - y1));
    }

    public int m_280056_(Font font, String text, int x, int y, int color, boolean shadow) {
        Vector3f a = at(x, y);
        String plain = text.replaceAll("§.", "");
        strings.add(new Text(plain, (int) a.x, (int) a.y));
        // As in Minecraft, a colour with no alpha is drawn opaque.
        graphics.setColor(new Color((color & 0xFC000000) == 0 ? color | 0xFF000000 : color, true));
        graphics.drawString(plain, (int) a.x, (int) a.y + 8);
        return x + font.m_92895_(text);
    }

    public int m_280614_(Font font, Component text, int x, int y, int color, boolean shadow) {
        return m_280056_(font, text.getString(), x, y, color, shadow);
    }

    public void m_280137_(Font font, String text, int x, int y, int color) {
        m_280056_(font, text, x - font.m_92895_(text) / 2, y, color, true);
    }

    /** An item is a blank placeholder square. */
    public void m_280203_(ItemStack stack, int x, int y) {
        if (!stack.m_41619_()) m_280509_(x + 1, y + 1, x + 15, y + 15, 0xFF7F7FB0);
    }

    /**
     * Only the stack count is drawn; Minecraft's version also draws the durability bar and the
     * cooldown overlay.
     */
    public void m_280370_(Font font, ItemStack stack, int x, int y) {
        if (stack.m_41613_() > 1) {
            String count = String.valueOf(stack.m_41613_());
            m_280056_(font, count, x + 17 - font.m_92895_(count), y + 9, 0xFFFFFF, true);
        }
    }

    /**
     * The tooltip is placed at a fixed offset from the mouse and never moved to stay on screen,
     * unlike Minecraft's.
     */
    public void m_280666_(Font font, List<Component> lines, int x, int y) {
        int width = lines.stream().mapToInt(font::m_92852_).max().orElse(0);
        m_280509_(x + 9, y - 15, x + 15 + width, y - 9 + lines.size() * 10, 0xF0100010);
        for (int i = 0; i < lines.size(); i++) m_280614_(font, lines.get(i), x + 12, y - 12 + i * 10, 0xFFFFFF, true);
    }

    public record Text(String text, int x, int y) {
    }
}
