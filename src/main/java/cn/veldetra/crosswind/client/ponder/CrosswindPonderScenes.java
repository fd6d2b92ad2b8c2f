/*
 * Builds one Ponder storyboard about the wind instruments and registers it for the vane,
 * anemometer, weather station and rod components under the INSTRUMENTS tag. The instruments method
 * scripts the scene as a timeline: text, section reveals and block-entity updates are queued, and
 * every idle call, including those inside emitStreakWaves, pushes later steps back. Instrument
 * readings are fixed, not live: the feed helpers build WindReadout values through readout and push
 * them into the block entities at fixed positions. What an instrument shows changes only when a
 * feed call runs.
 */
package cn.veldetra.crosswind.client.ponder;

import cn.veldetra.crosswind.Crosswind;
import cn.veldetra.crosswind.instrument.WindInstruments;
import cn.veldetra.crosswind.instrument.WindReadout;
import cn.veldetra.crosswind.registry.CrosswindRegistry;
import cn.veldetra.crosswind.wind.WindMath;

import net.createmod.ponder.api.ParticleEmitter;
import net.createmod.ponder.api.PonderPalette;
import net.createmod.ponder.api.registration.PonderSceneRegistrationHelper;
import net.createmod.ponder.api.scene.SceneBuilder;
import net.createmod.ponder.api.scene.SceneBuildingUtil;
import net.createmod.ponder.api.scene.Selection;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;

public final class CrosswindPonderScenes {
    public static final String SCENE_ID = "instruments";

    /**
     * The three instruments sit two blocks apart along x on row z = 3 at y = 2, and each rod
     * constant is the block directly below its instrument, at y = 1.
     */
    private static final BlockPos POS_VANE = new BlockPos(1, 2, 3);
    private static final BlockPos POS_ANEMOMETER = new BlockPos(3, 2, 3);
    private static final BlockPos POS_STATION = new BlockPos(5, 2, 3);
    private static final BlockPos POS_ROD_VANE = POS_VANE.below();
    private static final BlockPos POS_ROD_ANEMOMETER = POS_ANEMOMETER.below();
    private static final BlockPos POS_ROD_STATION = POS_STATION.below();
    /**
     * With configureBasePlate(0, 0, 7) the plate spans x and z from 0 to 6, so all three columns
     * stand on it.
     */
    private static final int BASE_PLATE_SIZE = 7;
    /**
     * Bearing the wind comes from; every readout in the scene and the streak direction are derived
     * from it.
     */
    private static final float SCENE_WIND_FROM_DEGREES = 225.0F;
    /**
     * A streak is 10 dots 0.2 apart, 1.8 blocks from first to last. A wave costs 10 one-tick steps
     * plus a 14-tick gap, 24 ticks in all.
     */
    private static final int STREAK_DOTS = 10;
    private static final double STREAK_DOT_SPACING = 0.2;
    private static final int STREAK_WAVE_GAP_TICKS = 14;
    /**
     * Intro texts get three waves, 72 ticks, while later texts get one.
     */
    private static final int STREAK_WAVES_PER_TEXT = 3;
    /**
     * Streak centres as x, y, z. The intro one sits at the middle of the 7-block plate, and each
     * background one lies past the plate's x or z edge.
     */
    private static final double[][] INTRO_STREAKS = {
            {3.5, 1.6, 3.5},
    };
    private static final double[][] BACKGROUND_STREAKS = {
            {9.5, 2.5, 5.0},
            {3.0, 2.5, 9.5},
            {0.5, 1.2, 8.0},
    };

    private CrosswindPonderScenes() {}

    public static void register(PonderSceneRegistrationHelper<ResourceLocation> helper) {
        // Each listed component opens this one storyboard; CrosswindPonderTags adds the same four
        // ids to INSTRUMENTS.
        helper.forComponents(
                        Crosswind.id("wind_vane"),
                        Crosswind.id("anemometer"),
                        Crosswind.id("weather_station"),
                        Crosswind.id("instrument_rod")
                )
                .addStoryBoard(Crosswind.id(SCENE_ID), CrosswindPonderScenes::instruments, CrosswindPonderTags.INSTRUMENTS);
    }

    /**
     * Timing comes only from idle calls: a showText duration sets how long the text stays but does
     * not wait, so the ticks spent in emitStreakWaves plus the idle after it decide when the next
     * step starts.
     */
    public static void instruments(SceneBuilder scene, SceneBuildingUtil util) {
        scene.title(SCENE_ID, "The Air That Brushes Past");
        scene.configureBasePlate(0, 0, BASE_PLATE_SIZE);
        scene.showBasePlate();

        // Scene 1: wind everywhere.
        scene.idle(10);
        scene.overlay().showText(100)
                .independent(20)
                .text("Wind is everywhere in the world.");
        // Three waves take 72 ticks, so with the idle below the next step starts 102 ticks after
        // this 100-tick text appears.
        emitStreakWaves(scene, INTRO_STREAKS, STREAK_WAVES_PER_TEXT);
        scene.idle(30);

        // Scene 2: camera rotation, then how the wind is modelled.
        scene.rotateCameraY(-20.0F);
        scene.idle(25);
        scene.overlay().showText(100)
                .independent(20)
                .text("Wind is represented in terms of chunks; in addition to the random seed, it is influenced by multiple factors such as air pressure and terrain.");
        emitStreakWaves(scene, INTRO_STREAKS, STREAK_WAVES_PER_TEXT);
        scene.idle(30);

        // Scene 3: place instrument rods and mount the instruments onto them.
        scene.addKeyframe();
        // Rods are revealed 8 ticks before the instruments, so each instrument comes down onto a
        // rod already showing.
        Selection rods = util.select().position(POS_ROD_VANE)
                .add(util.select().position(POS_ROD_ANEMOMETER))
                .add(util.select().position(POS_ROD_STATION));
        Selection instruments = util.select().position(POS_VANE)
                .add(util.select().position(POS_ANEMOMETER))
                .add(util.select().position(POS_STATION));
        scene.world().showSection(rods, Direction.DOWN);
        scene.idle(8);
        scene.world().showSection(instruments, Direction.DOWN);
        scene.idle(8);
        // Readings are pushed only once the instruments are visible. The station starts at 0 m/s
        // and gets its own values in scene 6.
        feedAllInstruments(scene);
        scene.idle(12);
        scene.overlay().showText(90)
                .independent(20)
                .text("To make sense of the wind, we can use meteorological instruments.");
        // One wave is 24 ticks, so with the 81-tick idle the next keyframe comes 105 ticks after
        // this 90-tick text.
        emitStreakWaves(scene, BACKGROUND_STREAKS, 1);
        scene.idle(81);

        // Scene 4: wind vane.
        scene.addKeyframe();
        scene.overlay().showText(90)
                .colored(PonderPalette.BLUE)
                .pointAt(util.vector().topOf(POS_VANE))
                .text("The wind vane reports direction: its arrow points into the wind - the direction it comes from.");
        emitStreakWaves(scene, BACKGROUND_STREAKS, 1);
        scene.idle(81);

        // Scene 5: anemometer and fatigue before destruction.
        scene.addKeyframe();
        scene.overlay().showText(95)
                .colored(PonderPalette.GREEN)
                .pointAt(util.vector().topOf(POS_ANEMOMETER))
                .text("The anemometer reports speed. Its cups turn with the wind they catch.");
        emitStreakWaves(scene, BACKGROUND_STREAKS, 1);
        scene.idle(86);
        scene.overlay().showText(95)
                .independent(20)
                .text("Note that an anemometer made of andesite alloy cannot withstand strong wind.");
        emitStreakWaves(scene, BACKGROUND_STREAKS, 1);
        scene.idle(86);
        // The anemometer's fed speed climbs 8, then 20, then 32 m/s, with gusts 1.5, 3.5 and 4.0,
        // before it is removed.
        feedAnemometer(scene, 20.0F, 3.5F);
        scene.overlay().showText(85)
                .colored(PonderPalette.RED)
                .pointAt(util.vector().topOf(POS_ANEMOMETER))
                .text("It gradually turns red to show the load it is under.");
        emitStreakWaves(scene, BACKGROUND_STREAKS, 1);
        scene.idle(61);
        feedAnemometer(scene, 32.0F, 4.0F);
        scene.idle(25);
        // destroyBlock removes the block, and a separate item entity is spawned at its centre with
        // 0.2 upward motion to show the drop. Nothing later touches POS_ANEMOMETER.
        scene.world().destroyBlock(POS_ANEMOMETER);
        scene.world().createItemEntity(
                util.vector().centerOf(POS_ANEMOMETER),
                new Vec3(0.0D, 0.2D, 0.0D),
                new ItemStack(CrosswindRegistry.ANEMOMETER_ITEM.get())
        );
        scene.overlay().showText(95)
                .colored(PonderPalette.RED)
                .independent(20)
                .text("When the wind gets too strong - Peng - it is wrecked by the gale.");
        emitStreakWaves(scene, BACKGROUND_STREAKS, 1);
        scene.idle(86);
        scene.overlay().showText(85)
                .independent(20)
                .text("It is not an instrument suited to windy places such as high mountains.");
        emitStreakWaves(scene, BACKGROUND_STREAKS, 1);
        scene.idle(76);

        // Scene 6: weather station.
        scene.addKeyframe();
        // The station is fed 40 m/s, above the 32 m/s that preceded the anemometer's removal, and
        // keeps its block.
        feedStation(scene, 40.0F, 6.0F);
        scene.rotateCameraY(25.0F);
        scene.overlay().showText(95)
                .colored(PonderPalette.BLUE)
                .pointAt(util.vector().topOf(POS_STATION))
                .text("The weather station reports five things: direction, per-second wind, exact speed, temperature and precipitation.");
        emitStreakWaves(scene, BACKGROUND_STREAKS, 1);
        scene.idle(71);
        scene.overlay().showText(85)
                .independent(20)
                .text("It is rated for far stronger wind, so it can be used safely in windy places without being destroyed.");
        emitStreakWaves(scene, BACKGROUND_STREAKS, 1);
        scene.idle(61);
        scene.overlay().showText(85)
                .independent(20)
                .text("It has no drawbacks - apart from the price.");
        emitStreakWaves(scene, BACKGROUND_STREAKS, 1);
        scene.idle(76);
        scene.markAsFinished();
    }

    /**
     * Emits a few pass waves of short wind streaks along the wind's flow direction at each
     * streak centre, one dot per tick, followed by an idle gap after each wave.
     */
    private static void emitStreakWaves(SceneBuilder scene, double[][] centres, int waves) {
        // One emitter with zero initial motion is built per call and reused for every dot of every
        // wave.
        ParticleEmitter streaks = scene.effects().simpleParticleEmitter(CrosswindRegistry.WIND_STREAK.get(), Vec3.ZERO);
        Vec3 dir = flowDirection();
        // For 10 dots half is 4.5, so offsets run from -0.9 to +0.9 in steps of 0.2. Dot 0 sits
        // 0.9 blocks upwind of its centre and dot 9 sits 0.9 downwind.
        double half = (STREAK_DOTS - 1) / 2.0D;
        for (int wave = 0; wave < waves; wave++) {
            for (int i = 0; i < STREAK_DOTS; i++) {
                Vec3 step = dir.scale(i * STREAK_DOT_SPACING - half * STREAK_DOT_SPACING);
                // Every centre gets the same dot on the same tick, so all streaks advance
                // together.
                for (double[] centre : centres) {
                    scene.effects().emitParticles(
                            new Vec3(centre[0], centre[1], centre[2]).add(step),
                            streaks, 1.0F, 1);
                }
                // The one-tick idle per dot makes the streak sweep downwind over 10 ticks. The
                // scene timeline advances with it, so callers' idles come on top.
                scene.idle(1);
            }
            scene.idle(STREAK_WAVE_GAP_TICKS);
        }
    }

    /** Horizontal unit vector the wind blows toward, for streaks that sweep DOWN-WIND. */
    private static Vec3 flowDirection() {
        // Adding 180 flips the from-bearing to the bearing the air moves toward: 225 gives 405.
        // Since sine and cosine repeat every 360 degrees, the vector is the same however
        // wrapDegrees reduces it.
        double toDegrees = WindMath.wrapDegrees(SCENE_WIND_FROM_DEGREES + 180.0D);
        double radians = Math.toRadians(toDegrees);
        // x = sin, z = -cos maps bearing 0 to -z and 90 to +x. For 45 this is about (0.707, 0,
        // -0.707), already of length 1.
        return new Vec3(Math.sin(radians), 0.0D, -Math.cos(radians));
    }

    /**
     * Builds a WindReadout from a from-bearing: the constructor's first angle is the opposite
     * bearing and its second the from-bearing itself, both wrapped (for 225, 405 and 225 before
     * wrapping). The other values pass through unchanged, followed by a constant true.
     */
    private static WindReadout readout(
            float fromDegrees,
            float cupSpeedMps,
            float gustMps,
            float anemometerSpeedMps,
            float temperatureC,
            float precipitation
    ) {
        return new WindReadout(
                (float) WindMath.wrapDegrees(fromDegrees + 180.0D),
                (float) WindMath.wrapDegrees(fromDegrees),
                cupSpeedMps,
                gustMps,
                anemometerSpeedMps,
                temperatureC,
                precipitation,
                true
        );
    }

    /**
     * State after the instruments appear: vane at the scene bearing, anemometer at 8 m/s with a
     * 1.5 gust, station at rest.
     */
    private static void feedAllInstruments(SceneBuilder scene) {
        feedVane(scene, SCENE_WIND_FROM_DEGREES);
        feedAnemometer(scene, 8.0F, 1.5F);
        feedStation(scene, 0.0F, 0.0F);
    }

    private static void feedVane(SceneBuilder scene, float fromDegrees) {
        // Speeds and weather are fixed here: 15 m/s cup and anemometer speed, 3 gust, 16.5 degrees
        // and no precipitation. Only the bearing varies.
        WindReadout value = readout(fromDegrees, 15.0F, 3.0F, 15.0F, 16.5F, 0.0F);
        // modifyBlockEntity applies the lambda to the block entity at that position as the given
        // class. The readout is built once, outside the lambda.
        scene.world().modifyBlockEntity(POS_VANE, WindInstruments.WindVaneBlockEntity.class,
                be -> be.setReadoutFromServer(value));
    }

    private static void feedAnemometer(SceneBuilder scene, float cupSpeedMps, float gustMps) {
        // cupSpeedMps fills both the cup-speed and anemometer-speed slots, so the two agree in
        // every anemometer feed.
        WindReadout value = readout(SCENE_WIND_FROM_DEGREES, cupSpeedMps, gustMps, cupSpeedMps, 16.5F, 0.0F);
        scene.world().modifyBlockEntity(POS_ANEMOMETER, WindInstruments.AnemometerBlockEntity.class,
                be -> be.setReadoutFromServer(value));
    }

    private static void feedStation(SceneBuilder scene, float cupSpeedMps, float gustMps) {
        // Like feedAnemometer but with 12 degrees and precipitation 0.35, the only feed with
        // nonzero precipitation.
        WindReadout value = readout(SCENE_WIND_FROM_DEGREES, cupSpeedMps, gustMps, cupSpeedMps, 12.0F, 0.35F);
        scene.world().modifyBlockEntity(POS_STATION, WindInstruments.WeatherStationBlockEntity.class,
                be -> be.setReadoutFromServer(value));
    }
}
