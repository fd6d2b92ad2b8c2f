package cn.veldetra.crosswind.client;

import cn.veldetra.crosswind.instrument.AbstractWindInstrumentBlockEntity;

import com.mojang.blaze3d.vertex.PoseStack;

import dev.engine_room.flywheel.lib.model.baked.PartialModel;

import net.createmod.catnip.animation.AnimationTickHolder;
import net.createmod.catnip.render.CachedBuffers;
import net.createmod.catnip.render.SuperByteBuffer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.core.Direction;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.api.distmarker.OnlyIn;

/**
 * Shared renderer for the instruments' moving rotors. It draws the rotor's
 * partial model directly, rotated about the block-centre Y axis.
 *
 * The draw and tick helpers ({@link #renderTicks}, {@link #drawRotor}) are
 * also used by renderers outside this hierarchy. The hook defaults
 * ({@link #rotationSign}, {@link #warnIntensity}, {@link #warnTint}) give a
 * plain, untinted render.
 */
@OnlyIn(Dist.CLIENT)
public abstract class AbstractRotorRenderer<T extends AbstractWindInstrumentBlockEntity>
        implements BlockEntityRenderer<T> {

    protected AbstractRotorRenderer() {
    }

    /** The baked rotor model this instrument spins. */
    protected abstract PartialModel rotorPartial();

    /** Current rotor angle in degrees. */
    protected abstract float currentAngle(T be, float partialTick);

    /**
     * The intensity (0..1) driving the warn tint. Defaults to 0, i.e. no tint.
     */
    protected float warnIntensity(T be, float partialTick) {
        // Zero makes the default warnTint's white the only colour used.
        return 0f;
    }

    /** The tint for a given warn {@code intensity}; all-white by default. */
    protected float[] warnTint(float intensity) {
        return new float[] {1f, 1f, 1f};
    }

    /**
     * Spin-direction sign applied to {@link #currentAngle} before the rotation;
     * {@code -1} by default.
     */
    protected float rotationSign() {
        // A negative sign makes a growing angle turn the rotor clockwise seen from above, since
        // rotation about Y follows the right-hand rule.
        return -1f;
    }

    @Override
    public void render(T be, float partialTick, PoseStack ms, MultiBufferSource buffer,
                       int light, int overlay) {
        // Sign is applied after the angle is computed, so subclasses keep their angle state in
        // unsigned degrees.
        float degrees = rotationSign() * currentAngle(be, partialTick);
        float intensity = warnIntensity(be, partialTick);
        drawRotor(rotorPartial(), be.getBlockState(), degrees, warnTint(intensity), ms, buffer, light);
    }

    /** Animation ticks for the block entity's level, or 0 when it has no level. */
    static long renderTicks(AbstractWindInstrumentBlockEntity be) {
        Level level = be.getLevel();
        // A block entity with no level, such as one in an item or preview render, gets a frozen
        // tick count instead of failing.
        return level == null ? 0L : AnimationTickHolder.getTicks(level);
    }

    /**
     * Draw one rotor part, rotated {@code degrees} about the block-centre Y axis,
     * tinted by {@code rgb} packed to 0xRRGGBB with an opaque alpha.
     */
    protected static void drawRotor(PartialModel partial, BlockState state, float degrees,
                                    float[] rgb, PoseStack ms, MultiBufferSource buffer,
                                    int light) {
        // Skip drawing when the model isn't available.
        if (partial.get() == null) {
            // A model that failed to bake or load yields null, and drawing it would fail, so the
            // part is simply left out.
            return;
        }
        float radians = (float) Math.toRadians(degrees);
        // Each channel is expected in 0..1; a value above 1 would spill into the next channel's
        // bits. White {1,1,1} packs to 0xFFFFFFFF.
        int argb = 0xFF000000
                | ((int) (rgb[0] * 255f) << 16)
                | ((int) (rgb[1] * 255f) << 8)
                | (int) (rgb[2] * 255f);
        SuperByteBuffer part = CachedBuffers.partial(partial, state);
        // The cached buffer is shared per model and state, so transforms from the previous draw
        // must be cleared first.
        part.reset();
        part.light(light).color(argb)
                .rotateCentered(radians, Direction.Axis.Y)
                .renderInto(ms, buffer.getBuffer(RenderType.cutout()));
    }
}
