// Stand-in for Create's com.simibubi.create.api.registry.SimpleRegistry: attaches values to keys
// (block entity types, items); Multi attaches a list of values per key.
package com.simibubi.create.api.registry;

import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

public interface SimpleRegistry<K, V> {
    void register(K key, V value);

    V get(K key);

    static <K, V> SimpleRegistry<K, V> create() {
        Map<K, V> map = new IdentityHashMap<>();
        return new SimpleRegistry<>() {
            @Override public synchronized void register(K key, V value) {
                if (map.putIfAbsent(key, value) != null) throw new IllegalArgumentException("Already registered: " + key);
            }
            @Override public synchronized V get(K key) { return map.get(key); }
        };
    }

    interface Multi<K, V> {
        void add(K key, V value);

        List<V> get(K key);

        static <K, V> Multi<K, V> create() {
            Map<K, List<V>> map = new IdentityHashMap<>();
            return new Multi<>() {
                @Override public synchronized void add(K key, V value) { map.computeIfAbsent(key, k -> new ArrayList<>()).add(value); }
                @Override public synchronized List<V> get(K key) { return List.copyOf(map.getOrDefault(key, List.of())); }
            };
        }
    }
}
