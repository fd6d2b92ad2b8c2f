// Stand-in for NeoForge's RegisterParticleProvidersEvent: binds particle providers into the client's ParticleEngine.
package net.neoforged.neoforge.client.event;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import net.minecraft.client.particle.ParticleEngine;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleType;
import net.neoforged.bus.api.Event;

public class RegisterParticleProvidersEvent extends Event {
    private final ParticleEngine particleEngine;
    private final List<ParticleType<?>> registered = new ArrayList<>();

    public RegisterParticleProvidersEvent(ParticleEngine particleEngine) {
        this.particleEngine = particleEngine;
    }

    public <T extends ParticleOptions> void registerSpriteSet(ParticleType<T> type,
                                                              ParticleEngine.SpriteParticleRegistration<T> registration) {
        particleEngine.register(type, registration);
        registered.add(type);
    }

    /** Stand-in only: the particle types given providers here, in order. */
    public List<ParticleType<?>> getRegistered() {
        return Collections.unmodifiableList(registered);
    }
}
