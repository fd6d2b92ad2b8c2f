// Stand-in for Ponder's net.createmod.ponder.api.scene.Selection: a set of scene positions.
package net.createmod.ponder.api.scene;

import java.util.LinkedHashSet;
import java.util.Set;
import net.minecraft.core.BlockPos;

public final class Selection {
    private final Set<BlockPos> positions;

    Selection(Set<BlockPos> positions) {
        this.positions = Set.copyOf(positions);
    }

    public Selection add(Selection other) {
        Set<BlockPos> all = new LinkedHashSet<>(positions);
        all.addAll(other.positions);
        return new Selection(all);
    }

    @Override
    public String toString() {
        return positions.toString();
    }
}
