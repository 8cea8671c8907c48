// Stand-in for Minecraft's FormattedCharSink (net.minecraft.util.FormattedCharSink), written from this add-on's callers.
package net.minecraft.util;

import net.minecraft.network.chat.Style;

@FunctionalInterface
public interface FormattedCharSink {
    boolean m_6411_(int index, Style style, int codePoint);
}
