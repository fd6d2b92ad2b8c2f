// Stand-in for Minecraft's net.minecraft.advancements.AdvancementProgress: which criteria a player has
// done, and whether that meets every requirement group.
package net.minecraft.advancements;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class AdvancementProgress {
    private final List<List<String>> requirements;
    private final Set<String> done = new LinkedHashSet<>();

    public AdvancementProgress(List<List<String>> requirements) { this.requirements = requirements; }

    public boolean isDone() {
        if (requirements.isEmpty()) return false;
        for (List<String> group : requirements) if (group.stream().noneMatch(done::contains)) return false;
        return true;
    }

    /** Marks a criterion done; false when it is unknown or was already done. */
    public boolean grantProgress(String criterion) {
        return requirements.stream().anyMatch(g -> g.contains(criterion)) && done.add(criterion);
    }

    public boolean isCriterionDone(String criterion) { return done.contains(criterion); }
}
