/*
 * Connects Crosswind's wind field to Sable. register passes windAt to
 * SubLevelHelper.registerWindProvider once; if that attempt fails, it is logged and registered
 * stays false, so a later call tries again. Sable calls windAt with a position and a level. It
 * returns the shared ZERO vector for non-server levels, for disabled settings, for calm samples
 * and for any thrown error, and otherwise returns the sampled wind velocity.
 */
package cn.veldetra.crosswind.compat.sable;

import cn.veldetra.crosswind.Crosswind;
import cn.veldetra.crosswind.wind.WindFieldService;
import cn.veldetra.crosswind.wind.WindSample;
import cn.veldetra.crosswind.wind.WindSettings;

import dev.ryanhcode.sable.api.SubLevelHelper;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;

import org.joml.Vector3d;
import org.joml.Vector3dc;

/**
 * Registers Crosswind's wind field with Sable as a wind provider.
 */
public final class SableWindProvider {
    private static boolean registered;
    private static WindSettings cachedSettings;
    private static long cachedTick = Long.MIN_VALUE;
    /**
     * Every non-calm sample is returned in this one vector, so each call overwrites the vector
     * that the previous call handed out.
     */
    private static final Vector3d OUT = new Vector3d();
    private static final Vector3d ZERO = new Vector3d();

    private SableWindProvider() {
    }

    public static synchronized void register() {
        if (registered) {
            return;
        }
        try {
            SubLevelHelper.registerWindProvider(SableWindProvider::windAt);
            registered = true;
            Crosswind.LOGGER.info("已向 Sable 注册风场 provider");
        } catch (Throwable t) {
            Crosswind.LOGGER.warn("向 Sable 注册风场 provider 失败，将只使用独立施力", t);
        }
    }

    private static Vector3dc windAt(Vector3dc position, Level level) {
        try {
            if (!(level instanceof ServerLevel serverLevel)) {
                return ZERO;
            }
            long tick = serverLevel.getGameTime();
            WindSettings settings = cachedSettings;
            // Settings are re-read from config only when the game tick changes, so all samples in
            // one tick share a single read. The cache is shared across levels and keyed only by
            // game time.
            if (settings == null || cachedTick != tick) {
                settings = WindSettings.fromConfig();
                cachedSettings = settings;
                cachedTick = tick;
            }
            if (!settings.enabled() || !settings.sableEnabled()) {
                return ZERO;
            }

            WindFieldService service = Crosswind.windService();
            WindSample sample = service.sample(serverLevel, position.x(), position.y(), position.z(), settings);
            if (sample.isCalm()) {
                return ZERO;
            }
            return OUT.set(sample.velocity().x, sample.velocity().y, sample.velocity().z);
        } catch (Throwable t) {
            // Never let a wind sampling error escape into Sable's SubLevel tick.
            return ZERO;
        }
    }
}
