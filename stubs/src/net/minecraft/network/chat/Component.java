// Stand-in for Minecraft's Component: chat text (formatting codes kept in the string).
package net.minecraft.network.chat;

public interface Component extends FormattedText {
    static MutableComponent m_237113_(String text) { return new MutableComponent(text); }
}
