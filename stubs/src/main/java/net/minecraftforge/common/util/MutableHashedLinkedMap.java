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

    @Override
    public Iterator<Map.Entry<K, V>> iterator() {
        return map.entrySet().iterator();
    }
}
