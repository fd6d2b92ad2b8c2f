// Stand-in for Ponder's SceneBuilder (+ overlay/world/effects instructions): records the scene script, its length and
// the lang keys of its title and texts.
package net.createmod.ponder.api.scene;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;
import net.createmod.ponder.api.ParticleEmitter;
import net.createmod.ponder.api.PonderPalette;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.phys.Vec3;

public class SceneBuilder {
    private final List<String> log = new ArrayList<>();
    private final String namespace;
    private final Map<String, String> lang = new LinkedHashMap<>();
    private String sceneId;
    private int ticks;
    private final OverlayInstructions overlay = new OverlayInstructions();
    private final WorldInstructions world = new WorldInstructions();
    private final EffectInstructions effects = new EffectInstructions();

    /** A scene of the namespace its scene id is in. */
    public SceneBuilder(String namespace) {
        this.namespace = namespace;
    }

    /** Stand-in only: the recorded instructions, one line each, prefixed with their scene tick. */
    public List<String> log() {
        return Collections.unmodifiableList(log);
    }

    /** Stand-in only: the scene's lang keys with their English default: {@code <namespace>.ponder.<scene id>.header},
     * then {@code .text_<n>} (n from 1) in the order the scene shows its texts. */
    public Map<String, String> lang() {
        return Collections.unmodifiableMap(lang);
    }

    private int record(String line) {
        log.add(ticks + ": " + line);
        return log.size() - 1;
    }

    public void title(String sceneId, String title) {
        this.sceneId = sceneId;
        lang.put(namespace + ".ponder." + sceneId + ".header", title);
        record("title " + sceneId + " \"" + title + "\"");
    }

    public void configureBasePlate(int xOffset, int zOffset, int basePlateSize) {
        record("basePlate " + xOffset + "," + zOffset + " size " + basePlateSize);
    }

    public void showBasePlate() {
        record("showBasePlate");
    }

    public void idle(int ticks) {
        this.ticks += ticks;
    }

    public void rotateCameraY(float degrees) {
        record("rotateCameraY " + degrees);
    }

    public void addKeyframe() {
        record("keyframe");
    }

    public void markAsFinished() {
        record("finished");
    }

    public OverlayInstructions overlay() {
        return overlay;
    }

    public WorldInstructions world() {
        return world;
    }

    public EffectInstructions effects() {
        return effects;
    }

    public final class OverlayInstructions {
        public TextElementBuilder showText(int duration) {
            return new TextElementBuilder(record("text " + duration));
        }
    }

    public final class TextElementBuilder {
        private final int line;

        private TextElementBuilder(int line) {
            this.line = line;
        }

        private TextElementBuilder append(String part) {
            log.set(line, log.get(line) + " " + part);
            return this;
        }

        public TextElementBuilder independent(int y) {
            return append("independent@" + y);
        }

        public TextElementBuilder colored(PonderPalette color) {
            return append(color.name());
        }

        public TextElementBuilder pointAt(Vec3 vec) {
            return append("at " + vec);
        }

        public TextElementBuilder text(String text) {
            lang.put(namespace + ".ponder." + sceneId + ".text_" + lang.size(), text); // the header is entry 0
            return append("\"" + text + "\"");
        }
    }

    /**
     * These only log a line, while Ponder changes the blocks and entities of the scene world.
     */
    public final class WorldInstructions {
        public void showSection(Selection selection, Direction fadeInDirection) {
            record("showSection " + selection + " " + fadeInDirection);
        }

        public <T extends BlockEntity> void modifyBlockEntity(BlockPos pos, Class<T> type, Consumer<T> modifier) {
            // The modifier is never run here, while Ponder applies it to the block entity at that
            // position.
            record("modifyBlockEntity " + pos + " " + type.getSimpleName());
        }

        public void destroyBlock(BlockPos pos) {
            record("destroyBlock " + pos);
        }

        public void createItemEntity(Vec3 location, Vec3 motion, ItemStack stack) {
            record("itemEntity " + stack + " at " + location + " motion " + motion);
        }
    }

    public final class EffectInstructions {
        public <T extends ParticleOptions> ParticleEmitter simpleParticleEmitter(T data, Vec3 motion) {
            return new SimpleEmitter(data, motion);
        }

        public void emitParticles(Vec3 location, ParticleEmitter emitter, float amountPerCycle, int cycles) {
            record("particles " + emitter + " at " + location + " x" + amountPerCycle + "/" + cycles);
        }
    }

    private record SimpleEmitter(ParticleOptions data, Vec3 motion) implements ParticleEmitter {
    }
}
