/*
 * Draws the block entity's spinning fan and shaft each frame from cached partial models. render
 * reads the block's horizontal facing and the animation tick count. It asks the block entity's fan
 * and shaft angle holders for angles at rates taken from airspeed and kinetic speed. It then
 * passes each part to draw, which first turns the part to the facing about the block centre and
 * then spins it about its own pivot.
 */
package cn.veldetra.crosswind.client;

import cn.veldetra.crosswind.rat.RatAirspeed;
import cn.veldetra.crosswind.rat.RatBlock;
import cn.veldetra.crosswind.rat.RatBlockEntity;

import com.mojang.blaze3d.vertex.PoseStack;

import dev.engine_room.flywheel.lib.model.baked.PartialModel;

import net.createmod.catnip.animation.AnimationTickHolder;
import net.createmod.catnip.render.CachedBuffers;
import net.createmod.catnip.render.SuperByteBuffer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.core.Direction;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.api.distmarker.OnlyIn;

/**
 * Renders the {@link RatBlock}'s moving parts: the fan spins about Z at a
 * rate derived from the airspeed, and the shaft spins about Y with the
 * kinetic speed. Both are first turned to the block's horizontal facing.
 */
@OnlyIn(Dist.CLIENT)
public final class RatRenderer implements BlockEntityRenderer<RatBlockEntity> {

    /**
     * Fan pivot in block units (0..1); the fan's Z rotation turns about this point, not the block
     * centre.
     */
    private static final float FAN_PIVOT_X = 0.5f;
    private static final float FAN_PIVOT_Y = 0.25f;
    private static final float FAN_PIVOT_Z = 0.4046875f;

    /**
     * The shaft pivots at the block centre, so its Y spin keeps it centred.
     */
    private static final float SHAFT_PIVOT_X = 0.5f;
    private static final float SHAFT_PIVOT_Y = 0.5f;
    private static final float SHAFT_PIVOT_Z = 0.5f;

    public RatRenderer(BlockEntityRendererProvider.Context context) {
    }

    @Override
    public void render(RatBlockEntity be, float partialTick, PoseStack poseStack,
                       MultiBufferSource buffers, int packedLight, int packedOverlay) {
        BlockState state = be.getBlockState();
        Direction facing = state.getValue(RatBlock.HORIZONTAL_FACING);
        float facingDegrees = facingY(facing);
        long ticks = AnimationTickHolder.getTicks(be.getLevel());

        // fanRpmFor gives revolutions per minute, and one rpm is 360 degrees per 60 seconds, so
        // times 6 yields the degrees per second spinBy integrates: 40 rpm becomes 240 degrees per
        // second.
        float fanDegrees = be.fanAngle().spinBy(
                RatAirspeed.fanRpmFor(be.airspeedMps()) * 6f, partialTick, ticks);
        // Kinetic speed is scaled the same way, so speed 16 spins the shaft at 96 degrees per
        // second.
        float shaftDegrees = be.shaftAngle().spinBy(be.getSpeed() * 6f, partialTick, ticks);

        draw(RotorModels.RAT_FAN, state, facingDegrees, fanDegrees,
                Direction.Axis.Z, FAN_PIVOT_X, FAN_PIVOT_Y, FAN_PIVOT_Z,
                poseStack, buffers, packedLight);
        draw(RotorModels.RAT_SHAFT, state, facingDegrees, shaftDegrees,
                Direction.Axis.Y, SHAFT_PIVOT_X, SHAFT_PIVOT_Y, SHAFT_PIVOT_Z,
                poseStack, buffers, packedLight);
    }

    private static void draw(PartialModel partial, BlockState state, float facingDegrees,
                             float rotationDegrees, Direction.Axis axis,
                             float pivotX, float pivotY, float pivotZ,
                             PoseStack poseStack, MultiBufferSource buffers, int packedLight) {
        // Skips drawing this part while its model isn't available.
        if (partial.get() == null) {
            return;
        }

        SuperByteBuffer part = CachedBuffers.partial(partial, state);
        part.reset();
        part.light(packedLight).color(0xFFFFFF);
        // The facing turn is pushed before the spin, so the pivot and axis below stay in the
        // model's north-facing frame. A facing of 0 needs no turn.
        if (facingDegrees != 0f) {
            part.translate(0.5f, 0.5f, 0.5f)
                    .rotateYDegrees(-facingDegrees)
                    .translateBack(0.5f, 0.5f, 0.5f);
        }
        part.translate(pivotX, pivotY, pivotZ)
                .rotateDegrees(rotationDegrees, axis)
                .translateBack(pivotX, pivotY, pivotZ)
                .renderInto(poseStack, buffers.getBuffer(RenderType.cutout()));
    }

    private static float facingY(Direction facing) {
        // NORTH, and any other value, falls to 0, so draw skips the facing turn for it.
        return switch (facing) {
            case EAST -> 90f;
            case SOUTH -> 180f;
            case WEST -> 270f;
            default -> 0f;
        };
    }
}
