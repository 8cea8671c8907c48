// Stand-in for Forge's MutableHashedLinkedMap: an insertion-ordered map whose entry iterator supports remove().
package net.minecraftforge.common.util;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

public class MutableHashedLinkedMap<K, V> implements Iterable<Map.Entry<K, V>> {
    private final LinkedHashMap<K, V> map = new LinkedHashMap<>();

    public V put(K key, V value) {
        return map.put(key, value);
    }

    public boolean contains(K key) {
        return map.containsKey(key);
    }

    public V get(K key) {
        return map.get(key);
    }

    public V remove(K key) {
        return map.remove(key);
    }

    public int size() {
        return map.size();
    }

    public boolean isEmpty() {
        return map.isEmpty();
    }

    @Override
    public Iterator<Map.Entry<K, V>> iterator() {
        return map.entrySet().iterator();
    }
}
