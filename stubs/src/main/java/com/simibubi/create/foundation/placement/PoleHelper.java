// Stand-in for Create's com.simibubi.create.foundation.placement.PoleHelper: placement helper base for
// poles, holding which states count as poles, their axis and the property copied onto a new pole.
package com.simibubi.create.foundation.placement;

import java.util.function.Function;
import java.util.function.Predicate;
import net.createmod.catnip.placement.IPlacementHelper;
import net.minecraft.core.Direction;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.Property;

public abstract class PoleHelper<T extends Comparable<T>> implements IPlacementHelper {
    protected final Predicate<BlockState> statePredicate;
    protected final Property<T> property;
    protected final Function<BlockState, Direction.Axis> axisFunction;

    public PoleHelper(Predicate<BlockState> statePredicate, Function<BlockState, Direction.Axis> axisFunction, Property<T> property) {
        this.statePredicate = statePredicate;
        this.axisFunction = axisFunction;
        this.property = property;
    }

    @Override
    public Predicate<BlockState> getStatePredicate() {
        return statePredicate;
    }
}
