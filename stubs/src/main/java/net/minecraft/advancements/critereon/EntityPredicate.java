// Stand-in for Minecraft's net.minecraft.advancements.critereon.EntityPredicate: only its ADVANCEMENT_CODEC
// (the "player" field of trigger conditions), which accepts an empty object.
package net.minecraft.advancements.critereon;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;

public final class EntityPredicate {
    private EntityPredicate() {
    }

    public static final Codec<ContextAwarePredicate> ADVANCEMENT_CODEC = new Codec<>() {
        @Override
        public <T> DataResult<ContextAwarePredicate> parse(DynamicOps<T> ops, T input) {
            return ops.getMap(input).flatMap(map -> map.keys().isEmpty() ? DataResult.success(ContextAwarePredicate.ANY)
                    : DataResult.error(() -> "Entity predicate conditions " + map.keys() + " are not supported by the stand-in"));
        }
    };
}
