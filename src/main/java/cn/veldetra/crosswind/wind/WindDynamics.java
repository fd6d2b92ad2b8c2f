/*
 * Immutable per-tick snapshot of the world state the wind sampler reads: times, dimension salt,
 * current and previous seed with their crossfade ratio, rain and thunder levels, pressure, and the
 * settings in force.
 */
package cn.veldetra.crosswind.wind;

public record WindDynamics(long gameTime,
                           long dayTime,
                           int dimensionSalt,
                           long seed,
                           long previousSeed,
                           double transitionRatio,
                           double rainLevel,
                           double thunderLevel,
                           double pressure,
                           WindSettings settings) {
}
