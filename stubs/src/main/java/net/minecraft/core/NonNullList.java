// Stand-in for Minecraft's NonNullList (net.minecraft.core.NonNullList), written from this add-on's callers.
package net.minecraft.core;

import java.util.AbstractList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;

/**
 * withSize fills a fixed-size list, so add and remove throw on it; clear resets each slot to the
 * default instead.
 */
public class NonNullList<E> extends AbstractList<E> {
    private final List<E> delegate;
    private final E defaultValue;

    protected NonNullList(List<E> delegate, E defaultValue) {
        this.delegate = delegate;
        this.defaultValue = defaultValue;
    }

    @SuppressWarnings("unchecked")
    public static <E> NonNullList<E> m_122780_(int size, E defaultValue) {
        Objects.requireNonNull(defaultValue);
        Object[] arr = new Object[size];
        Arrays.fill(arr, defaultValue);
        return new NonNullList<>(Arrays.asList((E[]) arr), defaultValue);
    }

    @Override public E get(int i) { return delegate.get(i); }
    @Override public E set(int i, E v) { return delegate.set(i, Objects.requireNonNull(v)); }
    @Override public void add(int i, E v) { delegate.add(i, Objects.requireNonNull(v)); }
    @Override public E remove(int i) { return delegate.remove(i); }
    @Override public int size() { return delegate.size(); }

    @Override
    public void clear() {
        if (defaultValue == null) {
            super.clear();
        } else {
            for (int i = 0; i < size(); i++) set(i, defaultValue);
        }
    }
}
