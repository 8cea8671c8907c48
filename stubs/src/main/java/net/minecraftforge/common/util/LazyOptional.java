// Stand-in for Forge's LazyOptional (net.minecraftforge.common.util.LazyOptional): an eager optional holder.
package net.minecraftforge.common.util;

import java.util.NoSuchElementException;
import java.util.Optional;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.function.Predicate;

/**
 * Holds the value itself, so isPresent never runs a supplier, and unlike Forge's class nothing
 * here can invalidate an instance or notify listeners.
 */
public final class LazyOptional<T> {
    private static final LazyOptional<Object> EMPTY = new LazyOptional<>(null);
    private final T value;

    private LazyOptional(T value) {
        this.value = value;
    }

    /** Stand-in: takes the value itself (null gives empty()). */
    public static <T> LazyOptional<T> of(T value) {
        return value == null ? empty() : new LazyOptional<>(value);
    }

    @SuppressWarnings("unchecked")
    public static <T> LazyOptional<T> empty() {
        return (LazyOptional<T>) EMPTY;
    }

    public boolean isPresent() {
        return value != null;
    }

    public void ifPresent(Consumer<? super T> consumer) {
        if (value != null) consumer.accept(value);
    }

    public <U> LazyOptional<U> map(Function<? super T, ? extends U> mapper) {
        return value == null ? empty() : of(mapper.apply(value));
    }

    public Optional<T> filter(Predicate<? super T> predicate) {
        return resolve().filter(predicate);
    }

    public Optional<T> resolve() {
        return Optional.ofNullable(value);
    }

    public T orElse(T other) {
        return value != null ? value : other;
    }

    public T orElseThrow() {
        if (value == null) throw new NoSuchElementException("No value present");
        return value;
    }

    @Override
    public String toString() {
        return value == null ? "LazyOptional.empty" : "LazyOptional[" + value + "]";
    }
}
