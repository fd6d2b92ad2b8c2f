/*
 * Defines the client-side config for wind-streak particles and instrument display in one static
 * initializer. Every value handle is assigned there before SPEC is built from the builder. Keys
 * are grouped into two sections, wind_particles and then instruments, each opened by push and
 * closed by pop.
 */
package cn.veldetra.crosswind;

import net.neoforged.neoforge.common.ModConfigSpec;

public final class CrosswindClientConfig {
    public static final ModConfigSpec SPEC;

    public static final ModConfigSpec.BooleanValue WIND_PARTICLES_ENABLED;
    public static final ModConfigSpec.DoubleValue WIND_PARTICLE_THRESHOLD;
    public static final ModConfigSpec.DoubleValue WIND_PARTICLE_DENSITY;
    public static final ModConfigSpec.DoubleValue WIND_PARTICLE_SIZE;
    public static final ModConfigSpec.DoubleValue WIND_PARTICLE_DOT_SPACING;
    public static final ModConfigSpec.DoubleValue WIND_PARTICLE_LENGTH_BLOCKS;
    public static final ModConfigSpec.IntValue WIND_PARTICLE_SWEEP_TICKS;
    public static final ModConfigSpec.DoubleValue WIND_PARTICLE_LIFETIME_SECONDS;
    public static final ModConfigSpec.DoubleValue WIND_PARTICLE_SPREAD_DEG;
    public static final ModConfigSpec.DoubleValue WIND_PARTICLE_MIN_DISTANCE;
    public static final ModConfigSpec.DoubleValue WIND_PARTICLE_MAX_DISTANCE;
    public static final ModConfigSpec.BooleanValue CUP_SPIN_REVERSED;

    static {
        // The builder is local to this block; nothing defined after SPEC is built would become
        // part of the spec.
        ModConfigSpec.Builder b = new ModConfigSpec.Builder();

        b.comment("粒子效果").push("wind_particles");
        WIND_PARTICLES_ENABLED = b.comment("是否显示风纹粒子")
                .define("enabled", true);

        WIND_PARTICLE_THRESHOLD = b.comment("出现风纹的风速下限，单位 m/s")
                .defineInRange("threshold", 10.0, 0.0, 200.0);

        WIND_PARTICLE_DENSITY = b.comment("密度")
                .defineInRange("density", 0.15, 0.0, 10.0);

        WIND_PARTICLE_SIZE = b.comment("单个点的尺寸，单位格")
                .defineInRange("size", 0.2, 0.02, 2.0);

        WIND_PARTICLE_DOT_SPACING = b.comment("相邻点的间距，单位格")
                .defineInRange("dot_spacing", 0.16, 0.02, 4.0);

        WIND_PARTICLE_LENGTH_BLOCKS = b.comment("由粒子排列成的宏观风纹的长度，单位格")
                .defineInRange("length_blocks", 3.0, 0.2, 24.0);

        // Measured in game ticks, not seconds, and held as an integer from 1 to 60.
        WIND_PARTICLE_SWEEP_TICKS = b.comment("风纹速度")
                .defineInRange("sweep_ticks", 10, 1, 60);

        // At 20 ticks per second, the default of 1.75 seconds is 35 ticks.
        WIND_PARTICLE_LIFETIME_SECONDS = b.comment("单个点的寿命，单位秒")
                .defineInRange("lifetime_seconds", 1.75, 0.2, 20.0);

        // A half-angle of 180 degrees, the default and the maximum, opens the spawn cone to every
        // direction.
        WIND_PARTICLE_SPREAD_DEG = b.comment("生成方向的半张角，单位度")
                .defineInRange("spread_degrees", 180.0, 10.0, 180.0);

        WIND_PARTICLE_MIN_DISTANCE = b.comment("生成时必须距玩家的最小距离，单位格")
                .defineInRange("min_distance", 16.0, 1.0, 128.0);

        WIND_PARTICLE_MAX_DISTANCE = b.comment("生成时距玩家的最大距离，单位格")
                .defineInRange("max_distance", 30.0, 2.0, 30.0);
        // Closes wind_particles, so the next key is stored as instruments.cup_spin_reversed
        // instead of nesting under the particle section.
        b.pop();

        b.comment("仪表").push("instruments");
        CUP_SPIN_REVERSED = b.comment("反向风杯旋转")
                .define("cup_spin_reversed", false);
        b.pop();

        // Must run last, after both sections are popped, so every handle above is bound to this
        // spec.
        SPEC = b.build();
    }

    /**
     * Private so the class cannot be instantiated; it only holds static handles.
     */
    private CrosswindClientConfig() {}
}
