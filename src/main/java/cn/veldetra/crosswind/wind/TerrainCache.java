/*
 * Caches a terrain summary per chunk, keyed by packed chunk coordinates and built from the
 * WORLD_SURFACE heightmap of a chunk that is already loaded. get() returns the cached entry or
 * rebuilds it, while rebuild() always recomputes and overwrites. A shared counter is bumped on
 * every rebuild and stamped into the result, including empty results, so newer results carry
 * higher versions. invalidate drops single entries so that the next get recomputes them.
 */
package cn.veldetra.crosswind.wind;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.levelgen.Heightmap;

/**
 * 每区块地形特征的内存缓存. 线程安全 (ConcurrentHashMap + atomic 版本号).
 *
 * <p>若给定区块已加载, 读取其 {@code WORLD_SURFACE} 高度图,
 * 一次计算高度范围/坡度/岭轴/粗糙度. 扫描不会加载区块.
 *
 * <p>{@link #invalidate(ChunkPos)} 可在地形变化后调用以丢弃缓存.
 */
public final class TerrainCache {

    /**
     * Keyed by ChunkPos.asLong, which puts x in the low 32 bits and z in the high 32 bits, the
     * same packing as WindFieldCalculator.chunkKey.
     */
    private final Map<Long, TerrainSignature> signatures = new ConcurrentHashMap<>();
    private final AtomicLong version = new AtomicLong();

    public TerrainCache() {
    }

    public TerrainSignature get(Level level, int chunkX, int chunkZ) {
        long key = ChunkPos.asLong(chunkX, chunkZ);
        TerrainSignature cached = signatures.get(key);
        if (cached != null) {
            return cached;
        }
        return rebuild(level, chunkX, chunkZ, key);
    }

    public TerrainSignature get(Level level, ChunkPos pos) {
        return get(level, pos.x, pos.z);
    }

    public TerrainSignature rebuild(Level level, int chunkX, int chunkZ) {
        long key = ChunkPos.asLong(chunkX, chunkZ);
        return rebuild(level, chunkX, chunkZ, key);
    }

    private TerrainSignature rebuild(Level level, int chunkX, int chunkZ, long key) {
        LevelChunk chunk = level.getChunkSource().getChunkNow(chunkX, chunkZ);
        // Bumped before the loaded check, so a miss on an unloaded chunk still consumes a version.
        long v = version.incrementAndGet();
        // An unloaded chunk gives an empty signature that is not stored, so a later get retries
        // once the chunk has loaded.
        if (chunk == null) {
            return TerrainSignature.empty(v);
        }

        // 栅格: 遍历 16x16 读取 WORLD_SURFACE 高度图.
        Heightmap heightmap = chunk.getOrCreateHeightmapUnprimed(Heightmap.Types.WORLD_SURFACE);
        int[] heights = new int[16 * 16];
        int minY = Integer.MAX_VALUE;
        int maxY = Integer.MIN_VALUE;
        boolean anySolid = false;
        for (int dz = 0; dz < 16; dz++) {
            for (int dx = 0; dx < 16; dx++) {
                int h = heightmap.getFirstAvailable(dx, dz);
                heights[dz * 16 + dx] = h;
                // A column counts as terrain only if its surface is above the minimum build
                // height. A chunk with no such column is cached as empty.
                if (h > level.getMinBuildHeight()) {
                    anySolid = true;
                }
                if (h < minY) {
                    minY = h;
                }
                if (h > maxY) {
                    maxY = h;
                }
            }
        }

        if (!anySolid) {
            TerrainSignature empty = TerrainSignature.empty(v);
            signatures.put(key, empty);
            return empty;
        }

        // 平均高度 & 粗糙度
        double sum = 0;
        for (int h : heights) {
            sum += h;
        }
        // Roughness is the population standard deviation over all 256 columns. Example: half at 64
        // and half at 66 gives mean 65 and roughness 1.
        double mean = sum / heights.length;
        double varSum = 0;
        for (int h : heights) {
            double d = h - mean;
            varSum += d * d;
        }
        float roughness = (float) Math.sqrt(varSum / heights.length);

        // 平均坡度: 相邻格高度差绝对值的平均
        double slopeSum = 0;
        int slopeCount = 0;
        // Each right and lower neighbour pair is counted once: 15 pairs per row plus 15 per
        // column, 480 in total.
        for (int dz = 0; dz < 16; dz++) {
            for (int dx = 0; dx < 16; dx++) {
                int h = heights[dz * 16 + dx];
                if (dx + 1 < 16) {
                    slopeSum += Math.abs(h - heights[dz * 16 + (dx + 1)]);
                    slopeCount++;
                }
                if (dz + 1 < 16) {
                    slopeSum += Math.abs(h - heights[(dz + 1) * 16 + dx]);
                    slopeCount++;
                }
            }
        }
        float meanSlope = slopeCount == 0 ? 0.0F : (float) (slopeSum / slopeCount);

        // 岭轴向: 以梯度的结构张量计算, 只问"轴线方向", 与正负方向无关.
        float ridgeAxisDeg = computeRidgeAxisDeg(heights);

        TerrainSignature sig = new TerrainSignature(minY, maxY, meanSlope, ridgeAxisDeg, roughness, v);
        signatures.put(key, sig);
        return sig;
    }

    /**
     * Returns the horizontal direction along which heights change least, in degrees from +Z
     * towards +X, folded to a 180-degree axis. Example: heights rising only with x give gz 0 and
     * sxz 0, so theta is 0 and lambda1 = sxx exceeds lambda2 = 0. The axis is then (0, 1) with
     * angle 0, meaning the ridge runs along Z.
     */
    private static float computeRidgeAxisDeg(int[] heights) {
        // 简易结构张量: 内部格点的中心差分梯度协方差 (Sxx, Szz, Sxz).
        double sxx = 0, szz = 0, sxz = 0;
        // Only the 14x14 interior is scanned, so the central differences stay inside the grid.
        for (int dz = 1; dz < 15; dz++) {
            for (int dx = 1; dx < 15; dx++) {
                double gx = (heights[dz * 16 + (dx + 1)] - heights[dz * 16 + (dx - 1)]) * 0.5;
                double gz = (heights[(dz + 1) * 16 + dx] - heights[(dz - 1) * 16 + dx]) * 0.5;
                sxx += gx * gx;
                szz += gz * gz;
                sxz += gx * gz;
            }
        }
        // A flat interior has no gradient and therefore no defined axis, so 0 is returned.
        if (sxx + szz < 1e-6) {
            return 0.0F;
        }
        // 特征向量角 = 0.5 * atan2(2*sxz, sxx - szz)
        double theta = 0.5 * Math.atan2(2 * sxz, sxx - szz);
        double c = Math.cos(theta), s = Math.sin(theta);
        // 两个正交方向上的梯度能量; 取能量较小的方向, 即等高线 (山脊) 走向.
        double lambda1 = sxx * c * c + 2 * sxz * c * s + szz * s * s;
        double lambda2 = sxx * s * s - 2 * sxz * c * s + szz * c * c;
        double axisX, axisZ;
        if (lambda1 <= lambda2) {
            axisX = c;
            axisZ = s;
        } else {
            axisX = -s;
            axisZ = c;
        }
        double deg;
        if (Math.abs(axisX) < 1e-12 && Math.abs(axisZ) < 1e-12) {
            deg = 0.0;
        } else {
            deg = Math.toDegrees(Math.atan2(axisX, axisZ));
        }
        deg = WindMath.wrapDegrees(deg);
        // ridge 按"轴线"(方向不敏感), 对 180 取模.
        deg = deg % 180.0;
        return (float) deg;
    }

    public void invalidate(ChunkPos pos) {
        signatures.remove(ChunkPos.asLong(pos.x, pos.z));
    }

    public void invalidate(BlockPos pos) {
        invalidate(new ChunkPos(pos));
    }

    /**
     * Leaves the version counter unchanged; only rebuilds advance it.
     */
    public void invalidateAll() {
        signatures.clear();
    }

    public int size() {
        return signatures.size();
    }

    public long currentVersion() {
        return version.get();
    }
}
