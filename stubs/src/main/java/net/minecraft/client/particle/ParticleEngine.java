// Stand-in for Minecraft's net.minecraft.client.particle.ParticleEngine: providers by type, live particles, ticking.
package net.minecraft.client.particle;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleType;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.fml.loading.ClassPathScan;

public class ParticleEngine {
    private final Map<ParticleType<?>, ParticleProvider<?>> providers = new HashMap<>();
    private final List<Particle> particles = new ArrayList<>();
    protected ClientLevel level;

    public void setLevel(ClientLevel level) {
        this.level = level;
        particles.clear();
    }

    public <T extends ParticleOptions> void register(ParticleType<T> type, SpriteParticleRegistration<T> registration) {
        // Sprites are read once, when the provider is registered, whereas Minecraft gives the
        // provider a sprite set that is filled on each resource reload.
        providers.put(type, registration.create(spritesFor(type)));
    }

    /** Sprites from assets/<ns>/particles/<path>.json ("textures") on the class path, as the atlas would bind them. */
    private static SpriteSet spritesFor(ParticleType<?> type) {
        List<TextureAtlasSprite> sprites = new ArrayList<>();
        ResourceLocation id = BuiltInRegistries.PARTICLE_TYPE.getKey(type);
        if (id != null) {
            String path = "assets/" + id.getNamespace() + "/particles/" + id.getPath() + ".json";
            try {
                JsonObject json = ClassPathScan.readJson(path);
                if (json != null) {
                    for (JsonElement t : json.getAsJsonArray("textures")) {
                        sprites.add(new TextureAtlasSprite(ResourceLocation.parse(t.getAsString())));
                    }
                }
            } catch (Exception e) {
                throw new IllegalStateException("Bad particle definition " + path, e);
            }
        }
        // As the game's sprite set: picking from an empty set fails.
        return random -> sprites.get(random.nextInt(sprites.size()));
    }

    public Particle createParticle(ParticleOptions options, double x, double y, double z,
                                   double xSpeed, double ySpeed, double zSpeed) {
        Particle particle = makeParticle(options, x, y, z, xSpeed, ySpeed, zSpeed);
        if (particle != null) {
            add(particle);
        }
        return particle;
    }

    @SuppressWarnings("unchecked")
    private <T extends ParticleOptions> Particle makeParticle(T options, double x, double y, double z,
                                                              double xSpeed, double ySpeed, double zSpeed) {
        ParticleProvider<T> provider = (ParticleProvider<T>) providers.get(options.getType());
        return provider == null ? null : provider.createParticle(options, level, x, y, z, xSpeed, ySpeed, zSpeed);
    }

    public void add(Particle particle) {
        // The particle joins the live list at once, with no cap, whereas Minecraft queues new
        // particles until its next tick and keeps at most 16384 per render type, dropping the
        // oldest.
        particles.add(particle);
    }

    public void tick() {
        for (Particle p : new ArrayList<>(particles)) {
            p.tick();
        }
        particles.removeIf(p -> !p.isAlive());
    }

    public String countParticles() {
        return String.valueOf(particles.size());
    }

    @FunctionalInterface
    public interface SpriteParticleRegistration<T extends ParticleOptions> {
        ParticleProvider<T> create(SpriteSet sprites);
    }
}
