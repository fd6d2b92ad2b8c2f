/*
 * Renders a stationary, translucent textured particle that fades in, holds, then fades out. The
 * provider reads size and lifetime from client config and builds each particle with a fixed peak
 * alpha of 0.4. The particle picks its sprite lazily on its first tick and removes itself if the
 * lookup throws. Each later tick runs the base update, then recomputes alpha from age over
 * lifetime and shrinks the quad slightly.
 */
package cn.veldetra.crosswind.client;

import cn.veldetra.crosswind.Crosswind;
import cn.veldetra.crosswind.CrosswindClientConfig;

import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.Camera;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.particle.Particle;
import net.minecraft.client.particle.ParticleProvider;
import net.minecraft.client.particle.ParticleRenderType;
import net.minecraft.client.particle.SpriteSet;
import net.minecraft.client.particle.TextureSheetParticle;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.core.particles.SimpleParticleType;
import net.minecraft.util.Mth;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.api.distmarker.OnlyIn;

@OnlyIn(Dist.CLIENT)
public final class WindStreakParticle extends TextureSheetParticle {

    private final SpriteSet sprites;
    private boolean spriteResolved;
    /**
     * Shared by all instances, so only the first five sprite lookup failures in the session are
     * logged; the counter keeps rising after that.
     */
    private static int spriteFailures;
    private final float baseAlpha;
    private final float baseSize;

    private WindStreakParticle(
        ClientLevel level,
        double x,
        double y,
        double z,
        SpriteSet sprites,
        float alpha,
        float size,
        int lifetime
    ) {
        // Zero velocity, zero gravity, friction 1 and physics off keep the particle exactly where
        // it spawned, since the streak shape comes from where the points are placed.
        super(level, x, y, z, 0.0D, 0.0D, 0.0D);
        this.sprites = sprites;
        this.xd = 0.0D;
        this.yd = 0.0D;
        this.zd = 0.0D;
        // baseAlpha is the peak that tick() scales by the fade envelope, so it is clamped to [0,1]
        // once here.
        this.baseAlpha = Mth.clamp(alpha, 0.0F, 1.0F);
        this.baseSize = size;
        this.quadSize = size;
        this.gravity = 0.0F;
        this.friction = 1.0F;
        this.hasPhysics = false;
        this.lifetime = lifetime;
        this.setAlpha(baseAlpha);
    }

    /**
     * Runs once per particle. A successful call marks the particle resolved even when the set
     * returns null, so the lookup is never retried. A throw removes the particle, and tick() then
     * returns before aging it.
     */
    private void ensureSprite() {
        if (this.spriteResolved) {
            return;
        }
        try {
            TextureAtlasSprite s = this.sprites.get(this.random);
            if (s != null) {
                this.setSprite(s);
            }
            this.spriteResolved = true;
        } catch (Throwable t) {
            if (spriteFailures++ < 5) {
                Crosswind.LOGGER.warn("[crosswind] 风纹粒子取贴图失败", t);
            }
            this.remove();
        }
    }

    @Override
    public void tick() {
        this.ensureSprite();
        if (this.removed) {
            return;
        }
        super.tick();
        // t is the fraction of life used. A lifetime of zero or less counts as fully aged, which
        // gives t = 1 and fade 0.
        final float t = this.lifetime <= 0 ? 1.0F : (this.age / (float) this.lifetime);
        final float fade;
        // Fade rises linearly over the first 25% of life, stays at 1 until 65%, then falls to 0.
        // For example, with lifetime 40 and base 0.4: age 5 gives t 0.125, fade 0.5 and alpha 0.2.
        // Age 34 gives t 0.85 and fade about 0.43.
        if (t < 0.25F) {
            fade = t / 0.25F;
        } else if (t > 0.65F) {
            fade = (1.0F - t) / 0.35F;
        } else {
            fade = 1.0F;
        }
        this.setAlpha(this.baseAlpha * Mth.clamp(fade, 0.0F, 1.0F));
        // Size shrinks linearly to 90% of baseSize at t = 1.
        this.quadSize = this.baseSize * (1.0F - 0.1F * t);
    }

    @Override
    public void render(VertexConsumer buffer, Camera camera, float partialTicks) {
        // Drawing is skipped when no sprite was set, which happens before the first tick or when
        // the SpriteSet returned null.
        if (this.sprite == null) {
            return;
        }
        super.render(buffer, camera, partialTicks);
    }

    @Override
    public ParticleRenderType getRenderType() {
        // A translucent sheet is used so the alpha fade actually shows.
        return ParticleRenderType.PARTICLE_SHEET_TRANSLUCENT;
    }

    @OnlyIn(Dist.CLIENT)
    public static final class Provider implements ParticleProvider<SimpleParticleType> {

        private final SpriteSet sprites;

        public Provider(SpriteSet sprites) {
            this.sprites = sprites;
        }

        @Override
        public Particle createParticle(
            SimpleParticleType type,
            ClientLevel level,
            double x,
            double y,
            double z,
            double xSpeed,
            double ySpeed,
            double zSpeed
        ) {
            final float alpha = 0.4F;
            float size = CrosswindClientConfig.WIND_PARTICLE_SIZE.get().floatValue();
            double seconds = CrosswindClientConfig.WIND_PARTICLE_LIFETIME_SECONDS.get();
            // Seconds are converted to ticks at 20 per second, with a floor of 4. For example, 1.5
            // s becomes 30 ticks, and 0.1 s rounds to 2, which is raised to 4.
            int lifetime = Math.max(4, (int) Math.round(seconds * 20.0D));
            return new WindStreakParticle(level, x, y, z, this.sprites, alpha, size, lifetime);
        }
    }
}
