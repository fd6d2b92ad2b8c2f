// Stand-in for Minecraft's net.minecraft.advancements.CriterionTrigger: a trigger type; players'
// advancements listen on it for their unfinished criteria, and its codec decodes the "conditions".
package net.minecraft.advancements;

import com.mojang.serialization.Codec;

import net.minecraft.server.PlayerAdvancements;

public interface CriterionTrigger<T extends CriterionTriggerInstance> {
    void addPlayerListener(PlayerAdvancements playerAdvancements, Listener<T> listener);

    void removePlayerListener(PlayerAdvancements playerAdvancements, Listener<T> listener);

    void removePlayerListeners(PlayerAdvancements playerAdvancements);

    Codec<T> codec();

    default Criterion<T> createCriterion(T instance) { return new Criterion<>(this, instance); }

    record Listener<T extends CriterionTriggerInstance>(T trigger, AdvancementHolder advancement, String criterion) {
        public void run(PlayerAdvancements playerAdvancements) { playerAdvancements.award(advancement, criterion); }
    }
}
