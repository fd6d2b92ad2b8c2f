// Stand-in for Minecraft's net.minecraft.advancements.critereon.SimpleCriterionTrigger: keeps each
// player's listeners; trigger(player, test) awards every listening criterion whose conditions pass.
package net.minecraft.advancements.critereon;

import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.function.Predicate;

import net.minecraft.advancements.CriterionTrigger;
import net.minecraft.advancements.CriterionTriggerInstance;
import net.minecraft.server.PlayerAdvancements;
import net.minecraft.server.level.ServerPlayer;

public abstract class SimpleCriterionTrigger<T extends SimpleCriterionTrigger.SimpleInstance> implements CriterionTrigger<T> {
    private final Map<PlayerAdvancements, Set<Listener<T>>> players = new IdentityHashMap<>();

    @Override
    public final void addPlayerListener(PlayerAdvancements playerAdvancements, Listener<T> listener) {
        players.computeIfAbsent(playerAdvancements, p -> new LinkedHashSet<>()).add(listener);
    }

    @Override
    public final void removePlayerListener(PlayerAdvancements playerAdvancements, Listener<T> listener) {
        Set<Listener<T>> set = players.get(playerAdvancements);
        if (set != null) {
            set.remove(listener);
            if (set.isEmpty()) players.remove(playerAdvancements);
        }
    }

    @Override
    public final void removePlayerListeners(PlayerAdvancements playerAdvancements) { players.remove(playerAdvancements); }

    protected void trigger(ServerPlayer player, Predicate<T> testTrigger) {
        PlayerAdvancements advancements = player.getAdvancements();
        Set<Listener<T>> set = players.get(advancements);
        if (set == null || set.isEmpty()) return;
        List<Listener<T>> matched = new ArrayList<>();
        for (Listener<T> listener : set) {
            T instance = listener.trigger();
            Optional<ContextAwarePredicate> predicate = instance.player();
            if (testTrigger.test(instance) && (predicate.isEmpty() || predicate.get().matches(player))) matched.add(listener);
        }
        for (Listener<T> listener : matched) listener.run(advancements);
    }

    public interface SimpleInstance extends CriterionTriggerInstance {
        Optional<ContextAwarePredicate> player();
    }
}
