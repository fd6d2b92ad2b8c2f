/*
 * Advancement criterion whose only condition is the optional player predicate read from the
 * advancement JSON. The boots and destroyed-instrument triggers extend it without adding members,
 * so each shares this codec and this one-argument trigger method.
 */
package cn.veldetra.crosswind.advancement;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.Optional;

import net.minecraft.advancements.critereon.ContextAwarePredicate;
import net.minecraft.advancements.critereon.EntityPredicate;
import net.minecraft.advancements.critereon.SimpleCriterionTrigger;
import net.minecraft.server.level.ServerPlayer;

/** A criterion trigger with no condition beyond the player: it matches whenever it fires. */
class PlayerTrigger extends SimpleCriterionTrigger<PlayerTrigger.TriggerInstance> {

    @Override
    public Codec<TriggerInstance> codec() {
        return TriggerInstance.CODEC;
    }

    public void trigger(ServerPlayer player) {
        // Every instance accepts here; the base class still applies each instance's player
        // predicate, so that predicate is the only filter.
        this.trigger(player, instance -> true);
    }

    public record TriggerInstance(Optional<ContextAwarePredicate> player)
            implements SimpleCriterionTrigger.SimpleInstance {

        public static final Codec<TriggerInstance> CODEC = RecordCodecBuilder.create(i -> i.group(
                EntityPredicate.ADVANCEMENT_CODEC.optionalFieldOf("player").forGetter(TriggerInstance::player)
        ).apply(i, TriggerInstance::new));
    }
}
