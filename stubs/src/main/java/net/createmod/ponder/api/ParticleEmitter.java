// Stand-in for Ponder's net.createmod.ponder.api.ParticleEmitter: what a scene emits particles with.
package net.createmod.ponder.api;

public interface ParticleEmitter {
}
