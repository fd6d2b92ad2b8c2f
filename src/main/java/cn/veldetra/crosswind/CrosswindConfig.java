/*
 * Declares all of the mod's settings as one NeoForge ModConfigSpec. A static initializer walks a
 * single builder through nested groups (terrain, pressure, sable, entity, gust, instrument,
 * climate). For each setting it defines a typed value with a key, a description and, for numbers,
 * a default and an inclusive range, and it builds SPEC once at the end. Each public handle returns
 * its current setting through get(). Because keys resolve through the builder's push/pop path, the
 * same short key can appear in several groups without clashing. One helper converts the anemometer
 * window from seconds into game ticks.
 */
package cn.veldetra.crosswind;

import net.neoforged.neoforge.common.ModConfigSpec;

/**
 * A static holder only: every member is static and the private constructor blocks instances.
 */
public final class CrosswindConfig {

    /**
     * Holds every value defined in the static block below; the handle fields read their settings
     * from the config this spec describes.
     */
    public static final ModConfigSpec SPEC;

    // 风场
    public static final ModConfigSpec.BooleanValue WIND_ENABLED;
    public static final ModConfigSpec.DoubleValue BASE_SPEED;
    public static final ModConfigSpec.DoubleValue MAX_SPEED;
    public static final ModConfigSpec.IntValue TRANSITION_TICKS;
    public static final ModConfigSpec.IntValue SEED_TRANSITION_TICKS;
    public static final ModConfigSpec.BooleanValue SEED_AUTO_ROTATE;
    public static final ModConfigSpec.IntValue GRID_SIZE;
    public static final ModConfigSpec.IntValue CACHE_LIMIT;

    // 地形
    public static final ModConfigSpec.BooleanValue TERRAIN_ENABLED;
    public static final ModConfigSpec.DoubleValue RIDGE_ACCEL;
    public static final ModConfigSpec.DoubleValue LEE_DECEL;
    public static final ModConfigSpec.DoubleValue LEE_RANGE;
    public static final ModConfigSpec.DoubleValue VALLEY_DEFLECTION_DEG;

    // 气压
    public static final ModConfigSpec.BooleanValue PRESSURE_AFFECTS_FORCE;
    public static final ModConfigSpec.BooleanValue PRESSURE_AFFECTS_WIND;
    public static final ModConfigSpec.DoubleValue INSTRUMENT_BREAK_SPEED_ANDESITE;
    public static final ModConfigSpec.DoubleValue INSTRUMENT_CUP_WINDOW_SECONDS;
    public static final ModConfigSpec.DoubleValue PRESSURE_REFERENCE;
    public static final ModConfigSpec.DoubleValue PRESSURE_EXPONENT;
    public static final ModConfigSpec.DoubleValue PRESSURE_MIN_FACTOR;
    public static final ModConfigSpec.DoubleValue PRESSURE_MAX_FACTOR;

    // Sable
    public static final ModConfigSpec.BooleanValue SABLE_ENABLED;
    public static final ModConfigSpec.DoubleValue SABLE_MAX_FORCE_PER_SUBSTEP;
    public static final ModConfigSpec.DoubleValue SABLE_MASS_EXPONENT;
    public static final ModConfigSpec.DoubleValue SABLE_MAX_ACCEL_G;
    public static final ModConfigSpec.DoubleValue SABLE_FORCE_EXPONENT;
    public static final ModConfigSpec.DoubleValue SABLE_FORCE_MULTIPLIER;
    // 无帆子世界(粗粒度风力)
    public static final ModConfigSpec.BooleanValue SABLE_COARSE_WIND;
    public static final ModConfigSpec.DoubleValue SABLE_DRAG_COEFFICIENT;
    public static final ModConfigSpec.DoubleValue SABLE_AIR_DENSITY;
    // 升力插件采样风的空间单元边长
    public static final ModConfigSpec.DoubleValue SABLE_SAMPLE_CELL;
    public static final ModConfigSpec.BooleanValue SABLE_LOGGING;

    // 实体
    public static final ModConfigSpec.BooleanValue ENTITY_ENABLED;
    public static final ModConfigSpec.DoubleValue NON_SLIP_BOOTS_SLIDE_FACTOR;
    public static final ModConfigSpec.DoubleValue ENTITY_MASS_COEFFICIENT;
    public static final ModConfigSpec.DoubleValue ENTITY_MIN_VOLUME;
    public static final ModConfigSpec.DoubleValue ENTITY_RESISTANCE_EXPONENT;
    public static final ModConfigSpec.DoubleValue ENTITY_REFERENCE_VOLUME;
    public static final ModConfigSpec.DoubleValue ENTITY_MAX_ACCELERATION;
    public static final ModConfigSpec.BooleanValue ENTITY_AFFECT_PLAYERS;
    public static final ModConfigSpec.BooleanValue ENTITY_USE_FORCE_MULTIPLIER;
    public static final ModConfigSpec.DoubleValue ENTITY_MIN_SYNC_SPEED;
    public static final ModConfigSpec.BooleanValue ENTITY_SABLE_GRACE;
    public static final ModConfigSpec.IntValue ENTITY_SYNC_INTERVAL;

    // 阵风
    public static final ModConfigSpec.BooleanValue GUST_ENABLED;
    public static final ModConfigSpec.DoubleValue GUST_STRENGTH;

    // 风速仪表的同步
    public static final ModConfigSpec.IntValue INSTRUMENT_SYNC_INTERVAL;
    public static final ModConfigSpec.DoubleValue INSTRUMENT_ANGLE_TOLERANCE;
    public static final ModConfigSpec.DoubleValue INSTRUMENT_SPEED_TOLERANCE;
    public static final ModConfigSpec.DoubleValue INSTRUMENT_TEMP_TOLERANCE;
    public static final ModConfigSpec.DoubleValue INSTRUMENT_PRECIP_TOLERANCE;
    // 气温与降水
    public static final ModConfigSpec.BooleanValue USE_BIOME_TEMPERATURE;
    public static final ModConfigSpec.DoubleValue TEMPERATURE_DAY_OFFSET;
    public static final ModConfigSpec.DoubleValue TEMPERATURE_NIGHT_OFFSET;
    public static final ModConfigSpec.DoubleValue TEMPERATURE_FLUCTUATION;
    public static final ModConfigSpec.DoubleValue PRECIPITATION_FLUCTUATION;

    static {
        // One builder serves the whole file, and each define call attaches to whatever path is
        // current at that moment. So the order of push, define and pop calls decides every key's
        // location: terrain values end up at wind.terrain.*, and so on.
        ModConfigSpec.Builder b = new ModConfigSpec.Builder();

        // 后续各分组都嵌套在 wind 之下
        b.comment("风场基础参数").push("wind");
        WIND_ENABLED = b
                .comment("是否启用本 Mod")
                .define("enabled", true);
        BASE_SPEED = b
                .comment("基础风速下限，单位 m/s")
                .defineInRange("base_speed", 4.0, 0.0, 200.0);
        // base_speed and max_speed share the range 0..200 but are checked independently, so
        // nothing here stops base_speed from being set above max_speed.
        MAX_SPEED = b
                .comment("基础风速上限，单位 m/s")
                .defineInRange("max_speed", 20.0, 0.0, 200.0);
        // At 20 ticks per second the range 20..24000 spans 1 second to 20 minutes; the default 600
        // is 30 seconds.
        TRANSITION_TICKS = b
                .comment("风况切换周期，单位 tick")
                .defineInRange("transition_ticks", 600, 20, 24000);
        // Zero is allowed here, unlike transition_ticks; the upper bound of 72000 ticks is one
        // hour at 20 ticks per second.
        SEED_TRANSITION_TICKS = b
                .comment("更换种子后的过渡时长，单位 tick")
                .defineInRange("seed_transition_ticks", 1200, 0, 72000);
        SEED_AUTO_ROTATE = b
                .comment("是否每游戏日自动刷新风场种子")
                .define("seed_auto_rotate", true);
        GRID_SIZE = b
                .comment("风场空间采样格的边长，单位格。决定风场的空间尺度")
                .defineInRange("grid_size", 16, 2, 256);
        // The range tops out at 1 << 20, which is 1,048,576 entries; the minimum of 256 keeps the
        // cache from being made almost useless.
        CACHE_LIMIT = b
                .comment("风场格点缓存的条目上限，超出时整个缓存清空")
                .defineInRange("cache_limit", 65536, 256, 1 << 20);

        // terrain is pushed inside wind and popped at the end of its block, so the builder returns
        // to wind and pressure becomes a sibling group rather than a child of terrain.
        b.comment("地形对风的修正").push("terrain");
        TERRAIN_ENABLED = b
                .comment("是否启用地形修正")
                .define("enabled", true);
        RIDGE_ACCEL = b
                .comment("迎风坡加速系数上限。0 为关闭")
                .defineInRange("ridge_accel", 0.25, 0.0, 2.0);
        LEE_DECEL = b
                .comment("背风减速系数上限。0 为关闭")
                .defineInRange("lee_decel", 0.50, 0.0, 1.0);
        LEE_RANGE = b
                .comment("背风侧风速的恢复距离，单位格")
                .defineInRange("lee_range", 64.0, 1.0, 512.0);
        VALLEY_DEFLECTION_DEG = b
                .comment("峡谷导流的最大偏转角，单位度。0 为关闭")
                .defineInRange("valley_deflection_deg", 20.0, 0.0, 90.0);
        b.pop();

        b.comment("气压相关参数").push("pressure");
        PRESSURE_AFFECTS_FORCE = b
                .comment("是否按气压缩放风力")
                .define("affects_force", true);
        // 风速仪读数的滑动窗口长度
        INSTRUMENT_CUP_WINDOW_SECONDS = b
                .comment("风速计读数的滑动窗口长度，单位秒")
                .defineInRange("cup_window_seconds", 2.0, 0.05, 30.0);
        // 安山级风速仪的抗风上限
        INSTRUMENT_BREAK_SPEED_ANDESITE = b
                .comment("安山级仪表的抗风上限，单位 m/s。0 为禁用破坏机制")
                .defineInRange("break_speed_andesite", 30.0, 0.0, 500.0);
        // The two instrument values just above are defined while the pressure push is open. Their
        // keys are therefore wind.pressure.cup_window_seconds and
        // wind.pressure.break_speed_andesite, not wind.instrument.*. Moving those define calls
        // would change the paths, and entries saved under the old paths would no longer be read.
        PRESSURE_AFFECTS_WIND = b
                .comment("是否让风速随气压降低而升高")
                .define("affects_wind", true);
        // The lower bound of 1e-6 keeps the divisor in (pressure / reference) above zero. For
        // example, pressure 0.5 with reference 1.0 gives 0.5 at exponent 1 and 0.25 at exponent 2.
        PRESSURE_REFERENCE = b
                .comment("基准气压，此处施力倍率为 1.0")
                .defineInRange("reference", 1.0, 1e-6, 1e6);
        PRESSURE_EXPONENT = b
                .comment("气压缩放指数。倍率 = (气压 / 基准气压)^指数")
                .defineInRange("exponent", 1.0, 0.0, 4.0);
        // min_factor and max_factor each take 0..100 on their own; the spec never checks that
        // min_factor is at most max_factor.
        PRESSURE_MIN_FACTOR = b
                .comment("施力倍率下限")
                .defineInRange("min_factor", 0.25, 0.0, 100.0);
        PRESSURE_MAX_FACTOR = b
                .comment("施力倍率上限")
                .defineInRange("max_factor", 4.0, 0.0, 100.0);
        b.pop();

        b.comment("对 Sable 施力").push("sable");
        SABLE_ENABLED = b
                .comment("是否对 Sable 子世界施加风力")
                .define("enabled", true);
        SABLE_MAX_FORCE_PER_SUBSTEP = b
                .comment("每个物理子步施加给单个子世界的力上限，单位 N。0 为不限制")
                .defineInRange("max_force_per_substep", 200000.0, 0.0, 1e9);
        SABLE_MASS_EXPONENT = b
                .comment("质量加权指数 α")
                .defineInRange("mass_exponent", 1.0, 0.0, 3.0);
        SABLE_MAX_ACCEL_G = b
                .comment("风力能给单个子世界的最大加速度，单位 g（1 g = 11 m/s²）。0 为不限制")
                .defineInRange("max_acceleration_g", 0.5, 0.0, 100.0);
        SABLE_FORCE_EXPONENT = b
                .comment("风速到风力的响应指数 β")
                .defineInRange("force_exponent", 1.0, 0.0, 3.0);
        // The entity group can opt into this same value through use_force_multiplier, so changing
        // it can affect entities as well as sub-worlds.
        SABLE_FORCE_MULTIPLIER = b
                .comment("风力总强度倍率")
                .defineInRange("force_multiplier", 0.1, 0.0, 1000.0);
        SABLE_COARSE_WIND = b
                .comment("是否对没有帆的子世界也施加风力")
                .define("coarse_wind", true);
        SABLE_DRAG_COEFFICIENT = b
                .comment("粗粒度风力的阻力系数 Cd")
                .defineInRange("drag_coefficient", 1.05, 0.0, 5.0);
        SABLE_AIR_DENSITY = b
                .comment("基准空气密度，单位 kg/m³")
                .defineInRange("air_density", 1.225, 0.0, 100.0);
        SABLE_SAMPLE_CELL = b
                .comment("Sable 升力插件查询风时的空间单元边长，单位格；同一 tick 内同一单元只采样一次")
                .defineInRange("sample_cell", 16.0, 1.0, 128.0);
        SABLE_LOGGING = b
                .comment("是否在日志中打印调试信息")
                .define("logging", false);
        b.pop();

        b.comment("对实体施力").push("entity");
        ENTITY_ENABLED = b
                .comment("是否让普通实体受风")
                .define("enabled", true);
        NON_SLIP_BOOTS_SLIDE_FACTOR = b
                .comment("防滑鞋对风致位移的额外折减系数")
                .defineInRange("non_slip_boots_slide_factor", 0.25, 0.0, 1.0);
        ENTITY_MASS_COEFFICIENT = b
                .comment("体积换算成有效质量的系数 k_m，单位 kg/m³")
                .defineInRange("mass_coefficient", 3000.0, 0.1, 100000.0);
        ENTITY_MIN_VOLUME = b
                .comment("计算有效质量时用的体积下限 V_min，单位 m³")
                .defineInRange("min_volume", 0.01, 0.0, 10.0);
        ENTITY_RESISTANCE_EXPONENT = b
                .comment("抗风能力的体积指数 k_resist")
                .defineInRange("resistance_exponent", 0.0, 0.0, 3.0);
        ENTITY_REFERENCE_VOLUME = b
                .comment("抗风因子的参考体积 V_ref，单位 m³")
                .defineInRange("reference_volume", 8.0, 1e-3, 1000.0);
        ENTITY_MAX_ACCELERATION = b
                .comment("实体的风力加速度上限，单位 m/s²。0 为不限制")
                .defineInRange("max_acceleration", 0.5, 0.0, 100.0);
        ENTITY_AFFECT_PLAYERS = b
                .comment("玩家是否受风")
                .define("affect_players", true);
        // The path quoted in the description, wind.sable.force_multiplier, is correct only because
        // the sable group is pushed while wind is still open.
        ENTITY_USE_FORCE_MULTIPLIER = b
                .comment("实体风力是否也乘 wind.sable.force_multiplier")
                .define("use_force_multiplier", false);
        ENTITY_SYNC_INTERVAL = b
                .comment("风力增量的服务器发包间隔")
                .defineInRange("sync_interval", 5, 1, 100);
        ENTITY_SABLE_GRACE = b
                .comment("从 Sable 子世界离开后、触地或入水之前是否不施风")
                .define("sable_grace", true);
        ENTITY_MIN_SYNC_SPEED = b
                .comment("低于这个速度就不发包，单位 m/s。0 = 关闭")
                .defineInRange("min_sync_speed", 0.0, 0.0, 10.0);
        b.pop();

        b.comment("阵风").push("gust");
        GUST_ENABLED = b
                .comment("是否启用阵风")
                .define("enabled", true);
        // A fraction of the base wind: with the default 0.35 and a 10 m/s base wind, gusts add at
        // most 3.5 m/s.
        GUST_STRENGTH = b
                .comment("阵风强度上限，相对基础风的比例")
                .defineInRange("strength", 0.35, 0.0, 2.0);
        b.pop();

        b.comment("风速仪表的同步行为").push("instrument");
        // This reuses the key sync_interval from the entity group; the two stay separate because
        // one lives under wind.entity and the other under wind.instrument.
        INSTRUMENT_SYNC_INTERVAL = b
                .comment("同步间隔，单位 tick")
                .defineInRange("sync_interval", 10, 1, 200);
        INSTRUMENT_ANGLE_TOLERANCE = b
                .comment("风向变化超过这个角度才立即同步，单位度")
                .defineInRange("angle_tolerance_deg", 2.0, 0.0, 180.0);
        INSTRUMENT_SPEED_TOLERANCE = b
                .comment("风速或阵风变化超过这个值才立即同步，单位 m/s")
                .defineInRange("speed_tolerance_mps", 0.15, 0.0, 50.0);
        INSTRUMENT_TEMP_TOLERANCE = b
                .comment("温度变化超过这个值才立即同步，单位 °C")
                .defineInRange("temp_tolerance_c", 0.25, 0.0, 50.0);
        // Bounded to 0..1 to match the 0..1 precipitation intensity scale named in its
        // description.
        INSTRUMENT_PRECIP_TOLERANCE = b
                .comment("降水强度变化超过这个值才立即同步，范围 0..1")
                .defineInRange("precip_tolerance", 0.05, 0.0, 1.0);
        b.pop();

        b.comment("温度与降水").push("climate");
        USE_BIOME_TEMPERATURE = b
                .comment("是否使用生物群系温度估算气温")
                .define("use_biome_temperature", true);
        // day_offset and night_offset each range over -50..50 on their own, so nothing here
        // requires the day offset to be warmer than the night offset.
        TEMPERATURE_DAY_OFFSET = b
                .comment("白天最热时相对群系基准温度的气温偏移，单位 °C")
                .defineInRange("day_offset", 4.0, -50.0, 50.0);
        TEMPERATURE_NIGHT_OFFSET = b
                .comment("夜间最冷时相对群系基准温度的气温偏移，单位 °C")
                .defineInRange("night_offset", -6.0, -50.0, 50.0);
        TEMPERATURE_FLUCTUATION = b
                .comment("气温的微波动幅度，单位 ±°C。0 为关闭波动")
                .defineInRange("fluctuation", 1.5, 0.0, 20.0);
        PRECIPITATION_FLUCTUATION = b
                .comment("降水的相对波动幅度（0.15 = ±15%）。0 为关闭波动")
                .defineInRange("precipitation_fluctuation", 0.15, 0.0, 1.0);
        b.pop();

        // build() runs after every define call. A value defined after this point would not be part
        // of SPEC, and its handle could not be read through it.
        SPEC = b.build();
    }

    /**
     * Keeps the holder from being instantiated.
     */
    private CrosswindConfig() {
    }

    // 风速计滑动窗口长度换算为 tick，至少为 1
    public static int instrumentCupWindowTicks() {
        // Multiplies seconds by 20 ticks per second and rounds to the nearest tick. The default
        // 2.0 s gives 40 ticks, 0.07 s gives 1.4 and rounds to 1, and the Math.max floor stops any
        // result from reaching 0.
        return Math.max(1, (int) Math.round(INSTRUMENT_CUP_WINDOW_SECONDS.get() * 20.0));
    }
}
