// Stand-in for Minecraft's NumericTag (net.minecraft.nbt.NumericTag), written from this add-on's callers.
package net.minecraft.nbt;

/**
 * Unlike Minecraft's NumericTag, this stub has no getter for a short value.
 */
public abstract class NumericTag implements Tag {
    public abstract Number m_7740_();

    public long m_7046_() { return m_7740_().longValue(); }
    public int m_7047_() { return m_7740_().intValue(); }
    public byte m_7063_() { return m_7740_().byteValue(); }
    public double m_7061_() { return m_7740_().doubleValue(); }
    public float m_7057_() { return m_7740_().floatValue(); }

    @Override
    public Tag m_6426_() { return this; } // immutable

    @Override
    public String m_7916_() { return m_7740_().toString(); }

    @Override
    public boolean equals(Object o) {
        return o != null && o.getClass() == getClass() && ((NumericTag) o).m_7740_().equals(m_7740_());
    }

    @Override
    public int hashCode() { return m_7740_().hashCode(); }

    @Override
    public String toString() { return m_7916_(); }
}
