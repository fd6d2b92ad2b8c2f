/*
 * Persists the wind seed per server level and tracks a timed crossfade from the previous seed to
 * the current one. get() loads or creates the saved state, taking the world seed the first time.
 * setSeed either switches at once or starts a fade, which transitionRatio measures against game
 * time. save and load round-trip the four stored fields through NBT.
 */
package cn.veldetra.crosswind.wind;

import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.saveddata.SavedData;

/**
 * 世界保存数据: 跨持久化存储当前风种子.
 *
 * <p>种子是唯一的根; 世界种子为默认值.
 *
 * <p>同时维护从 {@link #previousSeed()} 到 {@link #seed()} 的 {@link #transitionRatio(long)}
 * (0..1), 供读取者交叉淡入淡出风. 缺省状态: previousSeed == seed, transitionRatio == 1.
 */
public final class WeatherSeedState extends SavedData {

    public static final String ID = "crosswind_wind_state";

    private static final long FALLBACK_CLIENT_SEED = 0L;
    private static final String KEY_SEED = "Seed";
    private static final String KEY_PREVIOUS_SEED = "PreviousSeed";
    private static final String KEY_TRANSITION_START = "TransitionStartTick";
    private static final String KEY_TRANSITION_DURATION = "TransitionDurationTicks";

    private long seed;
    private long previousSeed;
    private long transitionStartTick;
    private int transitionDurationTicks;
    /**
     * False until the seed has been taken from the world or read from a tag. get() uses it to seed
     * newly created state from the world seed exactly once.
     */
    private boolean initialised;

    public WeatherSeedState() {
        this(FALLBACK_CLIENT_SEED);
    }

    /**
     * previousSeed equals seed and the duration is 0, so transitionRatio starts at 1.
     */
    public WeatherSeedState(long seed) {
        this.seed = seed;
        this.previousSeed = seed;
        this.transitionStartTick = 0L;
        this.transitionDurationTicks = 0;
    }

    public static WeatherSeedState get(Level level) {
        if (level instanceof ServerLevel serverLevel) {
            // The factory's no-arg constructor yields a seed-0 state with initialised false. The
            // check below then replaces that seed with the world seed and marks the state dirty so
            // it is written.
            WeatherSeedState state = serverLevel.getDataStorage().computeIfAbsent(
                new SavedData.Factory<>(WeatherSeedState::new, WeatherSeedState::load),
                ID
            );
            if (!state.initialised) {
                state.seed = serverLevel.getSeed();
                state.previousSeed = state.seed;
                state.initialised = true;
                state.setDirty();
            }
            return state;
        }
        // Non-server levels get a fresh, unstored state with seed 0 on every call, so setSeed on
        // it is never persisted.
        return new WeatherSeedState(FALLBACK_CLIENT_SEED);
    }

    public long seed() {
        return seed;
    }

    public long previousSeed() {
        return previousSeed;
    }

    /**
     * 当前游戏刻的交叉淡入淡出比 (0..1). 当 1 时应忽略 previousSeed 仅使用 seed.
     */
    public double transitionRatio(long gameTime) {
        if (transitionDurationTicks <= 0) {
            return 1.0;
        }
        // Example: start 1000 and duration 200 give 0.25 at game time 1050. Any time at or before
        // the start gives 0, and 1200 or later gives 1.
        long elapsed = gameTime - transitionStartTick;
        if (elapsed <= 0L) {
            return 0.0;
        }
        if (elapsed >= transitionDurationTicks) {
            return 1.0;
        }
        return (double) elapsed / transitionDurationTicks;
    }

    public boolean isTransitioning(long gameTime) {
        return transitionRatio(gameTime) < 1.0;
    }

    /** 立即设置种子, 可选交叉淡入淡出时间. {@code 0} 或负交叉淡入淡出 = 瞬间切换. */
    public void setSeed(long newSeed, long gameTime, int durationTicks) {
        if (durationTicks <= 0) {
            this.seed = newSeed;
            this.previousSeed = newSeed;
            // transitionStartTick is left unchanged here, because it is not read while the
            // duration is 0.
            this.transitionDurationTicks = 0;
        } else {
            // A new fade always starts from the seed active at the call, even mid-fade, and the
            // older previous seed is dropped.
            this.previousSeed = this.seed;
            this.seed = newSeed;
            this.transitionStartTick = gameTime;
            this.transitionDurationTicks = durationTicks;
        }
        setDirty();
    }

    @Override
    public CompoundTag save(CompoundTag tag, HolderLookup.Provider registries) {
        tag.putLong(KEY_SEED, seed);
        tag.putLong(KEY_PREVIOUS_SEED, previousSeed);
        tag.putLong(KEY_TRANSITION_START, transitionStartTick);
        tag.putInt(KEY_TRANSITION_DURATION, transitionDurationTicks);
        return tag;
    }

    private static WeatherSeedState load(CompoundTag tag, HolderLookup.Provider registries) {
        WeatherSeedState state = new WeatherSeedState();
        state.seed = tag.getLong(KEY_SEED);
        // A tag without a previous seed falls back to the stored seed, meaning no fade. Missing
        // start and duration values read as 0, which also means no fade.
        state.previousSeed = tag.contains(KEY_PREVIOUS_SEED) ? tag.getLong(KEY_PREVIOUS_SEED) : state.seed;
        state.transitionStartTick = tag.getLong(KEY_TRANSITION_START);
        state.transitionDurationTicks = tag.getInt(KEY_TRANSITION_DURATION);
        // A tag without a seed leaves initialised false, so get() reseeds from the world seed.
        state.initialised = tag.contains(KEY_SEED);
        return state;
    }
}
