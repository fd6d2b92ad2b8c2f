// Stand-in for Minecraft's net.minecraft.client.multiplayer.ClientLevel: the client's copy of a dimension (terrain
// from the seed, entities by id, client time); particles go to the client's ParticleEngine.
package net.minecraft.client.multiplayer;

import java.util.function.BooleanSupplier;
import net.minecraft.client.Minecraft;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.Level;

public class ClientLevel extends Level {
    /** Stand-in only: the game builds this from the login packet; here from the dimension and the world seed. */
    public ClientLevel(ResourceKey<Level> dimension, long seed) {
        super(dimension, true, seed);
    }

    /** One client level tick: the clock advances (the server's time packets would set it with setGameTime). */
    public void tick(BooleanSupplier hasTimeLeft) {
        gameTime++;
        dayTime++;
    }

    public void addParticle(ParticleOptions options, double x, double y, double z,
                            double xSpeed, double ySpeed, double zSpeed) {
        // Unlike the game, no distance or particle-setting check is made here, so every particle
        // that has a provider is created.
        Minecraft.getInstance().particleEngine.createParticle(options, x, y, z, xSpeed, ySpeed, zSpeed);
    }
}
