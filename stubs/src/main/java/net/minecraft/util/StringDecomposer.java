// Stand-in for Minecraft's StringDecomposer (net.minecraft.util.StringDecomposer), written from this add-on's callers.
package net.minecraft.util;

import net.minecraft.network.chat.Style;

public final class StringDecomposer {
    private StringDecomposer() {
    }

    /** iterateFormatted(String, Style, sink): walks code points, skipping "\u00a7x" formatting pairs. */
    public static boolean m_14346_(String text, Style style, FormattedCharSink sink) {
        int len = text.length();
        for (int i = 0; i < len; ) {
            char c = text.charAt(i);
            if (c == '\u00a7') {
                i += 2;
                continue;
            }
            int cp = text.codePointAt(i);
            if (!sink.m_6411_(i, style, cp)) {
                return false;
            }
            i += Character.charCount(cp);
        }
        return true;
    }
}
