// Stand-in for Minecraft's Component (net.minecraft.network.chat.Component), written from this add-on's callers.
package net.minecraft.network.chat;

import java.util.List;

public interface Component {
    static MutableComponent literal(String text) { return new MutableComponent(text, null, new Object[0]); }
    static MutableComponent translatable(String key) { return new MutableComponent(null, key, new Object[0]); }
    static MutableComponent empty() { return literal(""); }

    static MutableComponent m_237113_(String text) { return literal(text); }
    static MutableComponent m_237115_(String key) { return translatable(key); }
    static MutableComponent m_237110_(String key, Object... args) { return new MutableComponent(null, key, args); }
    static MutableComponent m_237119_() { return empty(); }

    List<Component> m_7360_();

    /** The text of this component alone (literal text, or the key for a translatable). */
    String contentsText();

    /** getString(): the text of this component and its siblings. */
    default String getString() {
        StringBuilder sb = new StringBuilder(contentsText());
        for (Component c : m_7360_()) sb.append(c.getString());
        return sb.toString();
    }

    MutableComponent m_6881_();
}
