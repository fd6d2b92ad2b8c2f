// Stand-in for Minecraft's net.minecraft.client.Minecraft: the client singleton (level, player, particles, pause,
// client tick). There is no window.
package net.minecraft.client;

import net.createmod.catnip.animation.AnimationTickHolder;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.particle.ParticleEngine;
import net.minecraft.client.player.LocalPlayer;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.common.NeoForge;

public class Minecraft {
    private static Minecraft instance;

    public ClientLevel level;
    public LocalPlayer player;
    public final ParticleEngine particleEngine = new ParticleEngine();
    private boolean pause;

    private Minecraft() {
    }

    public static synchronized Minecraft getInstance() {
        if (instance == null) {
            instance = new Minecraft();
        }
        return instance;
    }

    /** Stand-in for setLevel(ClientLevel, Reason): joins (or, with null, leaves) a client level. */
    public void setLevel(ClientLevel level) {
        this.level = level;
        this.particleEngine.setLevel(level);
        if (level == null) {
            this.player = null;
        }
    }

    /**
     * Always false in this stub, since nothing sets pause; the game reports true while a
     * single-player game is paused.
     */
    public boolean isPaused() {
        return pause;
    }

    /** One client tick: Pre event, then (unless paused) level time, animation ticks and particles, then Post event. */
    public void tick() {
        NeoForge.EVENT_BUS.post(new ClientTickEvent.Pre());
        AnimationTickHolder.tick();
        if (!pause) {
            if (level != null) {
                level.tick(() -> true);
            }
            particleEngine.tick();
        }
        NeoForge.EVENT_BUS.post(new ClientTickEvent.Post());
    }
}
