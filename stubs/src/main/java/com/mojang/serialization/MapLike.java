// Stand-in for Mojang DataFixerUpper's com.mojang.serialization.MapLike: read access to a map-shaped value.
package com.mojang.serialization;

import java.util.Set;

public interface MapLike<T> {
    /** The value under key, or null when it is absent (or an explicit null). */
    T get(String key);

    Set<String> keys();
}
