package cn.veldetra.crosswind.wind;

/**
 * 每区块的地形特征签名, 由 {@link TerrainCache} 缓存.
 *
 * <p>保存用于风地形效果的特征:
 *
 * <ul>
 *     <li>{@link #minY} / {@link #maxY} – 栅格最低 / 最高点</li>
 *     <li>{@link #meanSlope} – 相邻格平均高度差, 对起伏程度的代理</li>
 *     <li>{@link #ridgeAxisDeg} – 山脊(岭)主轴向, 对 180 度取模. 未定义时为 0</li>
 *     <li>{@link #roughness} – 栅格高度标准差</li>
 * </ul>
 *
 * <p>{@link #version} 每次重建自增, 便于消费者丢弃陈旧快照.
 */
public record TerrainSignature(int minY,
                               int maxY,
                               float meanSlope,
                               float ridgeAxisDeg,
                               float roughness,
                               long version) {

    /**
     * The MIN_VALUE sentinel marks an empty signature. Real heights from the heightmap are never
     * this value.
     */
    public static final int EMPTY_HEIGHT = Integer.MIN_VALUE;

    public boolean isEmpty() {
        return minY == EMPTY_HEIGHT;
    }

    /**
     * Relief and mean height are 0 for an empty signature, which avoids arithmetic on the
     * sentinel.
     */
    public int relief() {
        return isEmpty() ? 0 : (maxY - minY);
    }

    public double meanHeight() {
        // This is the midpoint of min and max, not the mean of all cells. Adding two ints can
        // overflow at extreme heights.
        return isEmpty() ? 0.0 : 0.5 * (minY + maxY);
    }

    /**
     * Empty signatures carry zero slope, axis and roughness.
     */
    public static TerrainSignature empty(long version) {
        return new TerrainSignature(EMPTY_HEIGHT, EMPTY_HEIGHT, 0.0F, 0.0F, 0.0F, version);
    }
}
