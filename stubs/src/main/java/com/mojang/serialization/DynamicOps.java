// Stand-in for Mojang DataFixerUpper's com.mojang.serialization.DynamicOps: reads primitives and maps out
// of one serialized format (decoding only).
package com.mojang.serialization;

public interface DynamicOps<T> {
    DataResult<Number> getNumberValue(T input);

    DataResult<String> getStringValue(T input);

    DataResult<Boolean> getBooleanValue(T input);

    DataResult<MapLike<T>> getMap(T input);
}
