/*
 * Advancement criterion that compares a wind speed a player saw against a threshold set per
 * advancement. Callers pass the player and the speed to trigger, which tests each listening
 * instance through matches. The codec reads the optional player predicate and the threshold from
 * the min_speed field.
 */
package cn.veldetra.crosswind.advancement;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.Optional;

import net.minecraft.advancements.critereon.ContextAwarePredicate;
import net.minecraft.advancements.critereon.EntityPredicate;
import net.minecraft.advancements.critereon.SimpleCriterionTrigger;
import net.minecraft.server.level.ServerPlayer;

/** Fires when a player witnesses an instrument reading of at least {@code min_speed} m/s. */
public class WindSpeedTrigger extends SimpleCriterionTrigger<WindSpeedTrigger.TriggerInstance> {

    @Override
    public Codec<TriggerInstance> codec() {
        return TriggerInstance.CODEC;
    }

    public void trigger(ServerPlayer player, double witnessedSpeed) {
        this.trigger(player, instance -> instance.matches(witnessedSpeed));
    }

    public record TriggerInstance(Optional<ContextAwarePredicate> player, double minSpeed)
            implements SimpleCriterionTrigger.SimpleInstance {

        /**
         * A missing min_speed decodes as 0.0, so such a criterion accepts any speed of zero or
         * more.
         */
        public static final Codec<TriggerInstance> CODEC = RecordCodecBuilder.create(i -> i.group(
                EntityPredicate.ADVANCEMENT_CODEC.optionalFieldOf("player").forGetter(TriggerInstance::player),
                Codec.DOUBLE.optionalFieldOf("min_speed", 0.0).forGetter(TriggerInstance::minSpeed)
        ).apply(i, TriggerInstance::new));

        public boolean matches(double witnessedSpeed) {
            // Inclusive: with min_speed 20, a reading of exactly 20.0 matches and 19.99 does not.
            return witnessedSpeed >= minSpeed;
        }
    }
}
