// Stand-in for Create's ...kinetics.base.GeneratingKineticBlockEntity: a source of rotation whose speed
// becomes getGeneratedSpeed() on updateGeneratedRotation(); the goggles show its stress capacity.
package com.simibubi.create.content.kinetics.base;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.List;
import java.util.Locale;
import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;

public class GeneratingKineticBlockEntity extends KineticBlockEntity {
    public GeneratingKineticBlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) {
        super(type, pos, state);
    }

    public float getGeneratedSpeed() {
        return 0;
    }

    /**
     * Create also updates the kinetic network's speed and stress here, while this stub only copies
     * the generated speed onto this block and syncs it.
     */
    public void updateGeneratedRotation() {
        if (level != null && level.isClientSide()) return;
        float generated = getGeneratedSpeed();
        if (generated == speed) return;
        setSpeed(generated);
        setChanged();
        sendData();
    }

    @Override
    public boolean addToGoggleTooltip(List<Component> tooltip, boolean isPlayerSneaking) {
        boolean added = super.addToGoggleTooltip(tooltip, isPlayerSneaking);
        float stressBase = calculateAddedStressCapacity();
        if (stressBase == 0) return added;
        // These lines are fixed English text, while Create builds them from translation keys.
        tooltip.add(Component.literal("    Generator Stats:"));
        tooltip.add(Component.literal("    Kinetic Stress Capacity:").withStyle(ChatFormatting.GRAY));
        float total = stressBase * Math.abs(getSpeed());
        String number = new DecimalFormat("#,##0.##", DecimalFormatSymbols.getInstance(Locale.ROOT)).format(total);
        tooltip.add(Component.literal("     ").append(Component.literal(number + "su").withStyle(ChatFormatting.AQUA))
                .append(Component.literal(" at current speed").withStyle(ChatFormatting.DARK_GRAY)));
        return true;
    }
}
