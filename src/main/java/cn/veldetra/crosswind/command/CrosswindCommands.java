/*
 * Registers the operator-only /crosswind command tree when NeoForge fires its command registration
 * event, and routes each branch to a static handler that prints its results to the command source
 * as chat lines. Wind handlers read WindSettings from config and query the shared wind field
 * service on every call, so they reflect live configuration. Seed handlers read or change the
 * per-level WeatherSeedState. Terrain handlers query or rebuild the service's terrain cache.
 * Sub-level handlers read Sable's server container and set or clear the single id held by
 * SubLevelTracker, with the safe* helpers keeping one failing sub-level from aborting a listing or
 * suggestion.
 */
package cn.veldetra.crosswind.command;

import cn.veldetra.crosswind.Crosswind;
import cn.veldetra.crosswind.compat.sable.SubLevelTracker;
import cn.veldetra.crosswind.entity.EntityWindPolicy;
import cn.veldetra.crosswind.entity.SubLevelProbe;
import cn.veldetra.crosswind.instrument.AbstractWindInstrumentBlockEntity;
import cn.veldetra.crosswind.instrument.WindReadout;
import cn.veldetra.crosswind.wind.TerrainSignature;
import cn.veldetra.crosswind.wind.WeatherSeedState;
import cn.veldetra.crosswind.wind.WindFieldService;
import cn.veldetra.crosswind.wind.WindMath;
import cn.veldetra.crosswind.wind.WindModifiers;
import cn.veldetra.crosswind.wind.WindSample;
import cn.veldetra.crosswind.wind.WindSettings;
import cn.veldetra.crosswind.wind.WindStages;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.DoubleArgumentType;
import com.mojang.brigadier.arguments.LongArgumentType;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.suggestion.Suggestions;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;

import dev.ryanhcode.sable.api.command.SubLevelArgumentType;
import dev.ryanhcode.sable.api.physics.mass.MassData;
import dev.ryanhcode.sable.api.sublevel.ServerSubLevelContainer;
import dev.ryanhcode.sable.api.sublevel.SubLevelContainer;
import dev.ryanhcode.sable.companion.math.BoundingBox3dc;
import dev.ryanhcode.sable.companion.math.Pose3d;
import dev.ryanhcode.sable.sublevel.ServerSubLevel;
import dev.ryanhcode.sable.sublevel.plot.ServerLevelPlot;

import java.util.List;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;

import net.minecraft.ChatFormatting;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.arguments.EntityArgument;
import net.minecraft.commands.arguments.coordinates.BlockPosArgument;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.phys.Vec3;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.RegisterCommandsEvent;

import org.joml.Vector3d;

/**
 * 风况查询与仪表诊断命令。
 *
 * <p>{@code /crosswind wind ... verbose} 给出分项风分解，便于判断风场来源；
 * {@code /crosswind wind instrument} 把仪表缓存值与同坐标现场采样并排比对，
 * 用于诊断"为什么设备读数不对"。
 */
@EventBusSubscriber(modid = "crosswind")
public final class CrosswindCommands {

    /**
     * Private and empty because the class only holds static command handlers and helpers.
     */
    private CrosswindCommands() {
    }

    /**
     * Builds the whole command tree once per registration event; every branch below inherits the
     * permission level 2 requirement from the root literal.
     */
    @SubscribeEvent
    public static void register(RegisterCommandsEvent event) {
        // Each handler's int result becomes the Brigadier command result: 0 marks a refused or
        // empty run, 1 a normal run, and the sub-level list returns its count.
        CommandDispatcher<CommandSourceStack> dispatcher = event.getDispatcher();

        // Bare "wind", "wind at" and "wind here" all resolve to the source's own position without
        // the verbose breakdown; "profile" is fixed at y 16..320 in steps of 8, and "line"
        // defaults to a 0.25 step when none is given.
        dispatcher.register(Commands.literal("crosswind")
                .requires(source -> source.hasPermission(2))

                // -------- wind --------
                .then(Commands.literal("wind")
                        .executes(ctx -> windAt(ctx, null, false))
                        .then(Commands.literal("at")
                                .executes(ctx -> windAt(ctx, null, false))
                                .then(Commands.argument("pos", BlockPosArgument.blockPos())
                                        .executes(ctx -> windAt(ctx, BlockPosArgument.getBlockPos(ctx, "pos"), false))
                                        .then(Commands.literal("verbose")
                                                .executes(ctx -> windAt(ctx, BlockPosArgument.getBlockPos(ctx, "pos"), true)))))
                        .then(Commands.literal("here")
                                .executes(ctx -> windAt(ctx, null, false))
                                .then(Commands.literal("verbose")
                                        .executes(ctx -> windAt(ctx, null, true))))
                        .then(Commands.literal("entity")
                                .then(Commands.argument("target", EntityArgument.entity())
                                        .executes(ctx -> windAtEntity(ctx, EntityArgument.getEntity(ctx, "target")))))
                        .then(Commands.literal("instrument")
                                .then(Commands.argument("pos", BlockPosArgument.blockPos())
                                        .executes(ctx -> instrumentAt(ctx, BlockPosArgument.getBlockPos(ctx, "pos")))))
                        .then(Commands.literal("profile")
                                .then(Commands.argument("pos", BlockPosArgument.blockPos())
                                        .executes(ctx -> windProfile(ctx, BlockPosArgument.getBlockPos(ctx, "pos"), 16, 320, 8))))
                        .then(Commands.literal("line")
                                .then(Commands.argument("from", BlockPosArgument.blockPos())
                                        .then(Commands.argument("to", BlockPosArgument.blockPos())
                                                .executes(ctx -> windLine(ctx, BlockPosArgument.getBlockPos(ctx, "from"),
                                                        BlockPosArgument.getBlockPos(ctx, "to"), 0.25))
                                                .then(Commands.argument("step", DoubleArgumentType.doubleArg(0.05, 64.0))
                                                        .executes(ctx -> windLine(ctx, BlockPosArgument.getBlockPos(ctx, "from"),
                                                                BlockPosArgument.getBlockPos(ctx, "to"),
                                                                DoubleArgumentType.getDouble(ctx, "step"))))))))
                // -------- seed --------
                .then(Commands.literal("seed")
                        .then(Commands.literal("get")
                                .executes(CrosswindCommands::seedGet))
                        .then(Commands.literal("random").executes(ctx -> seedSet(ctx, -1L)))
                        .then(Commands.literal("set")
                                .then(Commands.argument("value", LongArgumentType.longArg())
                                        .executes(ctx -> seedSet(ctx, LongArgumentType.getLong(ctx, "value"))))))
                // -------- terrain --------
                .then(Commands.literal("terrain")
                        .executes(ctx -> terrainInfo(ctx, null, false))
                        .then(Commands.argument("pos", BlockPosArgument.blockPos())
                                .executes(ctx -> terrainInfo(ctx, BlockPosArgument.getBlockPos(ctx, "pos"), false))
                                .then(Commands.literal("rebuild")
                                        .executes(ctx -> terrainInfo(ctx, BlockPosArgument.getBlockPos(ctx, "pos"), true)))))
                // -------- sublevel --------
                .then(Commands.literal("sublevel")
                        .then(Commands.literal("list").executes(CrosswindCommands::subLevelList))
                        .then(Commands.literal("probe")
                                .executes(ctx -> subLevelProbe(ctx, ctx.getSource().getEntity()))
                                .then(Commands.argument("target", EntityArgument.entity())
                                        .executes(ctx -> subLevelProbe(ctx, EntityArgument.getEntity(ctx, "target")))))
                        .then(Commands.literal("track")
                                .then(Commands.argument("target", SubLevelArgumentType.singleSubLevel())
                                        .suggests(CrosswindCommands::suggestSubLevelSelectors)
                                        .executes(CrosswindCommands::subLevelTrack)))
                        .then(Commands.literal("trackuuid")
                                .then(Commands.argument("uuid", StringArgumentType.string())
                                        .suggests(CrosswindCommands::suggestSubLevelUuids)
                                        .executes(ctx -> subLevelTrackUuid(ctx, StringArgumentType.getString(ctx, "uuid")))))
                        .then(Commands.literal("untrack").executes(CrosswindCommands::subLevelUntrack)))
                .then(Commands.literal("info").executes(CrosswindCommands::info))
        );
    }

    /**
     * Samples the wind at a block centre, or at the source position when pos is null, and prints
     * the summary; with verbose it makes a second, detailed sampling call and prints each stage
     * that feeds into the result.
     */
    private static int windAt(CommandContext<CommandSourceStack> ctx, BlockPos pos, boolean verbose) {
        CommandSourceStack source = ctx.getSource();
        ServerLevel level = source.getLevel();
        // A given block is sampled at its centre (x+0.5, y+0.5, z+0.5), while the null case keeps
        // the source's exact position.
        Vec3 where = resolvePos(source, pos);
        // Settings are read fresh on every call, so config edits show up without a restart.
        WindSettings settings = WindSettings.fromConfig();
        WindFieldService service = Crosswind.windService();

        // Returns 0 before any sampling when the field is disabled, so nothing else in this method
        // runs.
        if (!settings.enabled()) {
            source.sendSuccess(() -> Component.literal("[crosswind] 风场已禁用（wind.enabled = false）")
                    .withStyle(ChatFormatting.YELLOW), false);
            return 0;
        }

        // The summary below comes from this one sample; the verbose section calls sampleDetailed
        // separately for the same coordinates.
        WindSample sample = service.sample(level, where.x, where.y, where.z, settings);

        // Header shows the dimension id and the sampled coordinates to one decimal place.
        source.sendSuccess(() -> Component.literal("风场 @ ").append(dim(level))
                .append(Component.literal(String.format(" %.1f %.1f %.1f", where.x, where.y, where.z)))
                .withStyle(ChatFormatting.GOLD), false);

        source.sendSuccess(() -> line("平均风速",
                String.format("%.2f m/s  (%.1f kt)", sample.speed(), sample.speedKnots())), false);
        // The printed increment is peak speed minus mean speed, and the knot value is computed
        // here from the peak with the same conversion factor that the sample uses for its mean.
        source.sendSuccess(() -> line("阵风峰值",
                String.format("%.2f m/s  (%.1f kt)（增量 %.2f）", sample.peakSpeed(), 
                        sample.peakSpeed() * WindSample.KNOTS_PER_MPS, sample.peakSpeed() - sample.speed(), sample.gustComponent())), false);
        // Prints both the direction the wind comes from and the direction it blows toward, with a
        // 16-point compass name derived from the from-angle.
        source.sendSuccess(() -> line("风向",
                String.format("%s %.0f°  (来向)  /  %.0f°  (去向)",
                        cardinal(sample.fromDegrees()), sample.fromDegrees(), sample.toDegrees())), false);
        // Temperature is only printed when the sample says climate data was available; otherwise
        // the line says unknown.
        source.sendSuccess(() -> line("气温", sample.climateAvailable()
                ? String.format("%.1f °C  [群系估值]", sample.temperatureC())
                : "未知"), false);
        source.sendSuccess(() -> line("降水", String.format("%.2f", sample.precipitation())), false);
        source.sendSuccess(() -> line("地形修正", sample.terrainApplied() ? "已应用" : "未应用"), false);
        source.sendSuccess(() -> line("向量", String.format("%.3f, %.3f, %.3f",
                sample.velocity().x, sample.velocity().y, sample.velocity().z)), false);

        // The verbose branch does not change the returned value; it only adds lines.
        if (verbose) {
            // Stage values come from the detailed call, not from the earlier sample.
            WindStages st = service.sampleDetailed(level, where.x, where.y, where.z, settings);
            source.sendSuccess(() -> Component.literal("分项贡献").withStyle(ChatFormatting.GOLD), false);
            // The base direction is converted from the horizontal velocity to a from-angle:
            // atan2(x, -z) gives the heading the air moves toward, and adding 180 flips it. For
            // velocity (1, 0) along +x this gives atan2(1, 0) = 90, then 270 after the flip.
            source.sendSuccess(() -> line("基础风",
                    String.format("%.2f m/s  风向 %.0f°",
                            horizontal(st.baseVelocity().x, st.baseVelocity().z),
                            WindMath.wrapDegrees(Math.toDegrees(Math.atan2(st.baseVelocity().x, -st.baseVelocity().z)) + 180.0))), false);
            source.sendSuccess(() -> line("地形倍率", String.format("×%.3f", st.terrainFactor())), false);
            // The terrain weight is computed from the height above the terrain reference height,
            // so the same terrain factor counts less at higher altitude if the weight function
            // falls off.
            double terrainWeight = WindModifiers.terrainAltitudeWeight(where.y - st.terrainReferenceHeight());
            source.sendSuccess(() -> line("地形高度权重",
                    String.format("%.3f （离地 %.0f 格）", terrainWeight, where.y - st.terrainReferenceHeight(),
                            WindModifiers.TERRAIN_FADE_START)), false);
            source.sendSuccess(() -> line("阵风增量", String.format("%.2f m/s", st.gustSpeed())), false);
            source.sendSuccess(() -> line("气压", String.format("%.4f   施力倍数 ×%.3f", st.pressure(),
                    st.pressureForceScale())), false);
            // A non-positive pressure reference would make the division meaningless, so the ratio
            // falls back to 1.0 in that case.
            double ratio = settings.pressureReference() > 0 ? st.pressure() / settings.pressureReference() : 1.0;
            // The multiplier is always computed, but the line below shows ×1.000 unless
            // pressureAffectsWind is on; the ratio itself is printed either way.
            double pressureFactor = WindModifiers.pressureWindMultiplier(ratio);
            source.sendSuccess(() -> line("气压→风速",
                    String.format("×%.3f   （气压/基准 = %.4f）",
                            settings.pressureAffectsWind() ? pressureFactor : 1.0, ratio)), false);
            // The temperature line shows the total next to its biome base and its signed diurnal
            // and fluctuation terms, as reported by the stages.
            source.sendSuccess(() -> line("气温构成",
                    String.format("%.2f = %.2f(群系) %+.2f(时间) %+.2f(波动)",
                            st.temperatureC(), st.temperatureBiomeBaseC(), st.temperatureDiurnalC(), st.temperatureFluctuationC())), false);
            source.sendSuccess(() -> line("群系",
                    String.format("%s  (原始温度 %.2f%s)",
                            st.biomeId().isEmpty() ? "未加载" : st.biomeId(), st.rawBiomeTemperature(),
                            st.isOcean() ? "  #is_ocean → 日变化相位反转" : "")), false);
            // The precipitation multiplier is recovered by dividing the total by its base. A base
            // at or below 1e-9 would blow up the division, so 1.0 is shown instead.
            source.sendSuccess(() -> line("降水构成",
                    String.format("%.3f = %.2f × %.2f", st.precipitation(),
                            st.precipitationBase(), st.precipitationBase() > 1e-9 ? st.precipitation() / st.precipitationBase() : 1.0)), false);
            // The seed state is looked up per level, so each dimension reports its own seed and
            // transition progress.
            WeatherSeedState seedState = WeatherSeedState.get(level);
            long gameTime = level.getGameTime();
            // Clamped to at least 1 so floorDiv and the percentage below never divide by zero when
            // transitionTicks is 0 or negative.
            long slot = Math.max(1L, settings.transitionTicks());
            source.sendSuccess(() -> line("种子",
                    String.format("%d  (过渡进度 %.0f%%)", seedState.seed(), seedState.transitionRatio(gameTime) * 100.0)), false);
            // Slot index and progress within the slot. For gameTime 1000 and a slot of 300:
            // floorDiv gives slot 3, and (1000 - 900) * 100 / 300 gives about 33%.
            source.sendSuccess(() -> line("时间槽",
                    String.format("第 %d 槽，槽内进度 %.0f%%（槽长 %d tick）",
                            Math.floorDiv(gameTime, slot),
                            (gameTime - Math.floorDiv(gameTime, slot) * slot) * 100.0 / slot,
                            slot)), false);
            // Reports how many terrain signatures the shared cache currently holds across all
            // chunks sampled so far.
            source.sendSuccess(() -> line("缓存",
                    String.format("地形摘要 %d 条", service.terrainCache().size())), false);
        }
        // Returns 1 whether or not verbose was requested.
        return 1;
    }

    /**
     * Compares what a wind instrument block entity has cached with a fresh sample taken where that
     * instrument samples.
     */
    private static int instrumentAt(CommandContext<CommandSourceStack> ctx, BlockPos pos) {
        CommandSourceStack source = ctx.getSource();
        ServerLevel level = source.getLevel();

        // A position with no block entity fails with 0; a block entity of another kind still gets
        // its type printed and then returns 1.
        BlockEntity be = level.getBlockEntity(pos);
        if (be == null) {
            source.sendFailure(Component.literal("[crosswind] " + pos.toShortString() + " 没有方块实体。"));
            return 0;
        }

        // The readout is only taken from instrument block entities; for any other kind it stays
        // null and selects the early return below.
        boolean isInstrument = be instanceof AbstractWindInstrumentBlockEntity;
        WindReadout readout = isInstrument
                ? ((AbstractWindInstrumentBlockEntity) be).readout()
                : null;

        source.sendSuccess(() -> Component.literal("仪表 @ " + pos.toShortString()).withStyle(ChatFormatting.GOLD), false);
        source.sendSuccess(() -> line("方块实体类型", be.getType().toString()), false);
        source.sendSuccess(() -> line("所在 level",
                level.dimension().location() + "   方块坐标 " + pos.toShortString()), false);

        // Non-instrument block entities stop here after the type and level lines have been
        // printed.
        if (readout == null) {
            source.sendSuccess(() -> line("读数", "未知方块"), false);
            return 1;
        }

        source.sendSuccess(() -> line("① 仪表缓存",
                String.format("%.2f m/s   杯体 %.2f   阵风分量 %.2f",
                        readout.speedMps(), readout.cupSpeedMps(), readout.gustMps())), false);

        // Fresh settings are used for the live sample, so config changes made since the instrument
        // last updated can show up as a difference.
        WindSettings settings = WindSettings.fromConfig();
        // Uses the instrument's own rule for its sampling point, so the live sample is taken at
        // the same coordinates the instrument would use.
        double[] samplePos = AbstractWindInstrumentBlockEntity.samplePositionFor(level, pos);
        WindSample fresh = Crosswind.windService().sample(level, samplePos[0], samplePos[1], samplePos[2], settings);

        source.sendSuccess(() -> line("仪表采样点",
                String.format("%.1f %.1f %.1f", samplePos[0], samplePos[1], samplePos[2])), false);
        // Reports sub-level placement when the sample point's x or z is more than 1e-6 away from
        // the block centre, since a point remapped off the block's own centre indicates the block
        // sits in a sub-level.
        source.sendSuccess(() -> line("是否为子世界",
                Math.abs(samplePos[0] - (pos.getX() + 0.5)) > 1e-6 || Math.abs(samplePos[2] - (pos.getZ() + 0.5)) > 1e-6 ? "是" : "否"), false);
        source.sendSuccess(() -> line("② 同坐标现场采样",
                String.format("%.2f m/s   峰值 %.2f", fresh.speed(), fresh.peakSpeed())), false);

        // Only mean speeds are compared; a gap under 1.0 m/s is reported as consistent, and
        // anything at or above it as inconsistent.
        double diff = Math.abs(readout.speedMps() - fresh.speed());
        source.sendSuccess(() -> line("差异",
                String.format("%.2f m/s   %s", diff, diff < 1.0 ? "一致" : "不一致")), false);
        return 1;
    }

    /**
     * Samples at the target entity's exact position, using the level of the command source.
     */
    private static int windAtEntity(CommandContext<CommandSourceStack> ctx, Entity target) {
        Vec3 pos = target.position();
        CommandSourceStack source = ctx.getSource();
        ServerLevel level = source.getLevel();
        // Uses the service's Vec3 overload, which takes no settings argument here.
        WindSample sample = Crosswind.windService().sample(level, pos);

        source.sendSuccess(() -> Component.literal("实体风场 @ ").append(target.getDisplayName())
                .append(Component.literal(String.format(" (%.1f %.1f %.1f)", pos.x, pos.y, pos.z)))
                .withStyle(ChatFormatting.GOLD), false);
        source.sendSuccess(() -> line("风速", String.format("%.2f m/s  (%.1f kt)", sample.speed(), sample.speedKnots())), false);
        source.sendSuccess(() -> line("风向", String.format("%s %.0f°  去向 %.0f°",
                cardinal(sample.fromDegrees()), sample.fromDegrees(), sample.toDegrees())), false);
        // Width is printed for both horizontal axes because a Minecraft entity's collision box has
        // a square footprint.
        source.sendSuccess(() -> line("碰撞箱",
                String.format("%.2f × %.2f × %.2f", target.getBbWidth(), target.getBbHeight(), target.getBbWidth())), false);
        return 1;
    }

    /**
     * Prints a vertical wind profile above one column, flagging rows where speed or direction
     * jumps sharply from the row below.
     */
    private static int windProfile(CommandContext<CommandSourceStack> ctx, BlockPos pos, int fromY, int toY, int step) {
        CommandSourceStack source = ctx.getSource();
        ServerLevel level = source.getLevel();
        WindSettings settings = WindSettings.fromConfig();
        WindFieldService service = Crosswind.windService();

        source.sendSuccess(() -> Component.literal(String.format(
                "风廓线 @ %s x=%d z=%d ", level.dimension().location(), pos.getX(), pos.getZ())).withStyle(ChatFormatting.GOLD), false);

        // NaN marks "no previous row", so the first row gets zero deltas and is never flagged.
        double prevSpeed = Double.NaN;
        double prevDir = Double.NaN;
        // With the registered arguments (16..320 step 8) this yields 39 rows; toY is included when
        // it lands on a step.
        for (int y = fromY; y <= toY; y += step) {
            // Samples at the column's block centre and at the integer y itself, with no +0.5 on y.
            WindSample s = service.sample(level, pos.getX() + 0.5, y, pos.getZ() + 0.5, settings);
            // Speed change keeps its sign, so the printout tells a rise from a drop.
            double dSpeed = Double.isNaN(prevSpeed) ? 0.0 : s.speed() - prevSpeed;
            double dDir = Double.isNaN(prevDir) ? 0.0 : Math.abs(WindMath.deltaDegrees(prevDir, s.fromDegrees()));
            // A row is flagged when speed changes by more than 0.5 m/s or direction by more than 5
            // degrees from the previous row.
            boolean suspicious = !Double.isNaN(prevSpeed) && (Math.abs(dSpeed) > 0.5 || dDir > 5.0);
            // Copied into a local because the message lambda can only capture effectively final
            // variables, and y changes each pass.
            int yy = y;
            source.sendSuccess(() -> Component.literal(String.format(
                            "  y=%-5d %6.2f m/s  %5.0f°  Δv=%+.3f  Δdir=%.1f°%s",
                            yy, s.speed(), s.fromDegrees(), dSpeed, dDir,
                            suspicious ? "   ← 不平滑?" : ""))
                    .withStyle(suspicious ? ChatFormatting.RED : ChatFormatting.GRAY), false);
            // Previous values are updated after printing so each row compares only with the row
            // directly below it.
            prevSpeed = s.speed();
            prevDir = s.fromDegrees();
        }
        return 1;
    }

    /**
     * Samples the wind at even steps along the horizontal line from one block to another,
     * reporting direction jumps above 15 degrees and the largest change between adjacent points.
     */
    private static int windLine(CommandContext<CommandSourceStack> ctx, BlockPos from, BlockPos to, double step) {
        CommandSourceStack source = ctx.getSource();
        ServerLevel level = source.getLevel();
        WindSettings settings = WindSettings.fromConfig();
        WindFieldService service = Crosswind.windService();

        // Only X and Z are used; the line stays at the starting block's height and ignores the end
        // block's Y.
        double dx = to.getX() - from.getX();
        double dz = to.getZ() - from.getZ();
        double length = Math.sqrt(dx * dx + dz * dz);
        // Start and end in the same column give zero length, which would divide by zero in t
        // below, so the method stops here with 0.
        if (length < 1e-6) {
            source.sendSuccess(() -> Component.literal("[crosswind] 起点与终点相同")
                    .withStyle(ChatFormatting.RED), false);
            return 0;
        }

        // Point count is floor(length / step) + 1. From (0,0) to (3,4) with step 0.25, length is
        // 5, giving 20 steps and 21 points; when step does not divide length evenly, the last
        // point falls short of the end block.
        int samples = (int) Math.floor(length / step);
        // Fixed height at the centre of the starting block.
        double y = from.getY() + 0.5;

        source.sendSuccess(() -> Component.literal(String.format(
                "沿线风场 %d → %d  长度 %.1f 格  步长 %.2f  共 %d 个采样点",
                from.getX(), to.getX(), length, step, samples + 1)).withStyle(ChatFormatting.GOLD), false);

        double prevSpeed = Double.NaN;
        double prevDir = Double.NaN;
        // Stays -1 when no later point changes at all, including the single-point case.
        int worstAt = -1;
        double worstDir = 0;
        double worstDSpeed = 0;

        // Index 0 is the start block's centre; t grows by step / length each pass.
        for (int i = 0; i <= samples; i++) {
            // t is the fraction of the way along the line, so x and z below move from the start
            // block's centre toward the end block's centre.
            double t = (i * step) / length;
            double x = from.getX() + 0.5 + dx * t;
            double z = from.getZ() + 0.5 + dz * t;
            WindSample s = service.sample(level, x, y, z, settings);

            if (!Double.isNaN(prevSpeed)) {
                double dSpeed = s.speed() - prevSpeed;
                double dDir = Math.abs(WindMath.deltaDegrees(prevDir, s.fromDegrees()));

                // Both maxima are tracked independently, but worstAt records the latest point
                // where either of them grew, so it may not be where the largest direction jump
                // happened.
                if (dDir > worstDir || Math.abs(dSpeed) > worstDSpeed) {
                    worstDir = Math.max(worstDir, dDir);
                    worstDSpeed = Math.max(worstDSpeed, Math.abs(dSpeed));
                    worstAt = i;
                }

                // Only jumps over 15 degrees are printed per point; smaller changes show up only
                // in the summary line.
                if (dDir > 15.0) {
                    // Copied for capture by the lambda, as are x, z and dDir, which are fresh
                    // locals each pass.
                    int idx = i;
                    source.sendSuccess(() -> Component.literal(String.format(
                                    "  #%d  (%.2f, %.2f)  风向跳变 %.1f°", idx, x, z, dDir))
                            .withStyle(ChatFormatting.RED), false);
                }
            }
            prevSpeed = s.speed();
            prevDir = s.fromDegrees();
        }

        // Final copies of the loop results so the summary lambda can capture them.
        int wat = worstAt;
        double wd = worstDir, wds = worstDSpeed;
        source.sendSuccess(() -> Component.literal(String.format(
                "  最大单步变化：风向 %.2f°  风速 %.3f m/s  (在第 %d 个采样点)", wd, wds, wat))
                .withStyle(ChatFormatting.AQUA), false);
        return 1;
    }

    /**
     * Shows the current and previous seed of this level and how far the blend between them has
     * progressed at the current game time.
     */
    private static int seedGet(CommandContext<CommandSourceStack> ctx) {
        CommandSourceStack source = ctx.getSource();
        ServerLevel level = source.getLevel();
        WeatherSeedState state = WeatherSeedState.get(level);
        long gameTime = level.getGameTime();

        source.sendSuccess(() -> Component.literal("风场种子").withStyle(ChatFormatting.GOLD), false);
        source.sendSuccess(() -> line("当前", Long.toString(state.seed())), false);
        source.sendSuccess(() -> line("上一个", Long.toString(state.previousSeed())), false);
        // The ratio is scaled by 100 and printed with no decimals.
        source.sendSuccess(() -> line("过渡进度", String.format("%.0f%%", state.transitionRatio(gameTime) * 100.0)), false);
        source.sendSuccess(() -> line("维度", level.dimension().location().toString()), false);
        return 1;
    }

    /**
     * Replaces the level's seed and starts a timed blend from the old seed; a request of -1 picks
     * a random seed instead, so both "random" and "set -1" land there.
     */
    private static int seedSet(CommandContext<CommandSourceStack> ctx, long requested) {
        CommandSourceStack source = ctx.getSource();
        ServerLevel level = source.getLevel();
        WindSettings settings = WindSettings.fromConfig();
        WeatherSeedState state = WeatherSeedState.get(level);

        // -1 表示随机生成新种子
        long newSeed = requested == -1L ? new Random().nextLong() : requested;
        // The blend starts at the current game time so transition progress is measured from the
        // moment of the command.
        long gameTime = level.getGameTime();
        // The blend lasts twice the configured transition length, done in long arithmetic and
        // clamped to Integer.MAX_VALUE before the int cast. For example 1200 ticks gives 2400
        // ticks, shown as 120.0 seconds at 20 ticks per second.
        int duration = (int) Math.min(Integer.MAX_VALUE, settings.transitionTicks() * 2L);
        long oldSeed = state.seed();

        // The old seed is read before this call so it can still be reported afterwards.
        state.setSeed(newSeed, gameTime, duration);

        source.sendSuccess(() -> Component.literal("[crosswind] 风场种子已改").withStyle(ChatFormatting.GREEN), false);
        source.sendSuccess(() -> line("旧", Long.toString(oldSeed)), false);
        source.sendSuccess(() -> line("新", Long.toString(newSeed)), false);
        source.sendSuccess(() -> line("过渡", String.format("%d tick（%.1f 秒）内平滑插值", duration, duration / 20.0)), false);
        return 1;
    }

    /**
     * Prints the terrain signature of the chunk containing a position, optionally forcing the
     * cache to recompute it first.
     */
    private static int terrainInfo(CommandContext<CommandSourceStack> ctx, BlockPos pos, boolean rebuild) {
        CommandSourceStack source = ctx.getSource();
        ServerLevel level = source.getLevel();
        Vec3 where = resolvePos(source, pos);
        // Chunk coordinates come from flooring and then an arithmetic shift by 4, which also
        // floors for negatives: x = -1.5 floors to -2, and -2 >> 4 gives chunk -1.
        int cx = (int) Math.floor(where.x) >> 4;
        int cz = (int) Math.floor(where.z) >> 4;

        // rebuild forces recomputation and get uses the cached entry; both return a signature that
        // the lines below read.
        TerrainSignature sig = rebuild
                ? Crosswind.windService().terrainCache().rebuild(level, cx, cz)
                : Crosswind.windService().terrainCache().get(level, cx, cz);

        source.sendSuccess(() -> Component.literal(String.format(
                "── 地形摘要 区块 (%d, %d)", cx, cz)).withStyle(ChatFormatting.GOLD), false);
        // An empty signature stands for an unloaded chunk; the method reports it and returns 0
        // without printing any terrain values.
        if (sig.isEmpty()) {
            source.sendSuccess(() -> Component.literal("  区块未加载，跳过地形修正")
                    .withStyle(ChatFormatting.YELLOW), false);
            return 0;
        }
        source.sendSuccess(() -> line("高度范围",
                String.format("y %d .. %d", sig.minY(), sig.maxY(), sig.relief())), false);
        source.sendSuccess(() -> line("平均坡度", String.format("%.3f", sig.meanSlope())), false);
        source.sendSuccess(() -> line("粗糙度", String.format("%.3f", sig.roughness())), false);
        source.sendSuccess(() -> line("山脊走向", String.format("%.1f°", sig.ridgeAxisDeg())), false);
        source.sendSuccess(() -> line("版本", Long.toString(sig.version())), false);
        source.sendSuccess(() -> Component.literal(String.format("  缓存共 %d 条%s",
                Crosswind.windService().terrainCache().size(), rebuild ? "（本次已强制重建）" : ""))
                .withStyle(ChatFormatting.DARK_GRAY), false);
        return 1;
    }

    /**
     * Prints the current config-derived settings; it reads no level state and always returns 1.
     */
    private static int info(CommandContext<CommandSourceStack> ctx) {
        CommandSourceStack source = ctx.getSource();
        WindSettings s = WindSettings.fromConfig();

        source.sendSuccess(() -> Component.literal("Sable: Crosswind 风场状态").withStyle(ChatFormatting.GOLD), false);
        source.sendSuccess(() -> line("总开关", s.enabled() ? "开" : "关"), false);
        source.sendSuccess(() -> line("基础风速", String.format("%.1f .. %.1f m/s", s.baseSpeed(), s.maxSpeed())), false);
        source.sendSuccess(() -> line("采样格", String.format("%d 方块", s.gridSize())), false);
        source.sendSuccess(() -> line("风况周期", String.format("%d tick（%.1f 秒）", s.transitionTicks(), s.transitionTicks() / 20.0)), false);
        // Terrain parameters are only printed when terrain correction is active.
        source.sendSuccess(() -> line("地形修正", s.terrainActive()
                ? String.format("开（迎风 ×%.2f / 背风 -%.2f / 导流 %.0f°）",
                s.ridgeAccel(), s.leeDecel(), s.valleyDeflectionDeg())
                : "关"), false);
        source.sendSuccess(() -> line("气压缩放", s.pressureAffectsForce()
                ? String.format("开（基准 %.4f，指数 %.2f，倍数范围 ×%.2f ~ ×%.2f）",
                s.pressureReference(), s.pressureExponent(), s.pressureMinFactor(), s.pressureMaxFactor())
                : "关（风力与气压无关）"), false);
        source.sendSuccess(() -> line("阵风", s.gustActive() ? String.format("开（上限 ×%.2f）", s.gustStrength()) : "关"), false);
        return 1;
    }

    /**
     * Offers selector shortcuts with tooltips, then one UUID per sub-level in the source's level,
     * each labelled with name, position, mass and lift provider count.
     */
    private static CompletableFuture<Suggestions> suggestSubLevelSelectors(
            CommandContext<CommandSourceStack> ctx,
            SuggestionsBuilder builder
    ) {
        // Each selector is offered together with a short description as its tooltip.
        builder.suggest("@v", Component.literal("正在看向的子世界"));
        builder.suggest("@n", Component.literal("最近的子世界"));
        builder.suggest("@i", Component.literal("所在的子世界"));
        builder.suggest("@l", Component.literal("最新创建的子世界"));
        builder.suggest("@t", Component.literal("正在被追踪的子世界"));
        builder.suggest("@r", Component.literal("随机一个子世界"));
        builder.suggest("@e", Component.literal("全部子世界"));

        // UUID suggestions are added only when the level's container is a server-side Sable
        // container; otherwise only the selectors are offered.
        SubLevelContainer raw = SubLevelContainer.getContainer(ctx.getSource().getLevel());
        if (raw instanceof ServerSubLevelContainer container) {
            for (ServerSubLevel sub : container.getAllSubLevels()) {
                Vector3d p = sub.logicalPose().position();
                builder.suggest(
                        sub.getUniqueId().toString(),
                        Component.literal(String.format("%s 位置(%.0f,%.0f,%.0f) 质量%.2f 气动件%d",
                                sub.getName() == null ? "未命名" : sub.getName(),
                                p.x(), p.y(), p.z(),
                                safeMass(sub), safeProviderCount(sub))));
            }
        }
        return builder.buildFuture();
    }

    /**
     * Suggests the UUID of each sub-level in the source's level, marking the one currently held by
     * SubLevelTracker.
     */
    private static CompletableFuture<Suggestions> suggestSubLevelUuids(
            CommandContext<CommandSourceStack> ctx,
            SuggestionsBuilder builder
    ) {
        SubLevelContainer raw = SubLevelContainer.getContainer(ctx.getSource().getLevel());
        if (raw instanceof ServerSubLevelContainer container) {
            // Read once before the loop, so every row is compared against the same tracked id;
            // null means nothing is tracked.
            UUID tracked = SubLevelTracker.tracked();
            for (ServerSubLevel sub : container.getAllSubLevels()) {
                String id = sub.getUniqueId().toString();
                Vector3d p = sub.logicalPose().position();
                String tip = String.format("%s 位置(%.0f,%.0f,%.0f) 质量%.2f 气动件%d",
                        tracked != null && tracked.equals(sub.getUniqueId()) ? "追踪中 " : "",
                        p.x(), p.y(), p.z(), safeMass(sub), safeProviderCount(sub));
                builder.suggest(id, Component.literal(tip));
            }
        }
        return builder.buildFuture();
    }

    /**
     * Reports how SubLevelProbe sees the target and whether the entity wind policy treats it as
     * inside a sub-level.
     */
    private static int subLevelProbe(CommandContext<CommandSourceStack> ctx, Entity target) {
        CommandSourceStack source = ctx.getSource();
        // The bare "probe" form passes the source's entity, which is null when run from the
        // console or a command block, so it fails with 0.
        if (target == null) {
            source.sendFailure(Component.literal("需要一个实体作为目标。"));
            return 0;
        }
        SubLevelProbe.Result r = SubLevelProbe.probe(target);
        // A managed entity inherits the sub-level's motion instead of receiving wind on its own.
        boolean managed = EntityWindPolicy.isInsideSubLevel(target);
        source.sendSuccess(() -> Component.literal("子世界风力检测").withStyle(ChatFormatting.AQUA), false);
        source.sendSuccess(() -> Component.literal("  " + r.summary()), false);
        source.sendSuccess(() -> Component.literal(String.format("当前%s",
                managed ? "→ 子世界继承速度" : "→ 独立施风")), false);
        return 1;
    }

    /**
     * Lists each sub-level in the source's level with its position, mass, bounding box product and
     * lift provider count, highlighting the tracked one in green.
     */
    private static int subLevelList(CommandContext<CommandSourceStack> ctx) {
        CommandSourceStack source = ctx.getSource();
        ServerLevel level = source.getLevel();
        SubLevelContainer raw = SubLevelContainer.getContainer(level);
        // A level without a server-side Sable container fails with 0.
        if (!(raw instanceof ServerSubLevelContainer container)) {
            source.sendFailure(Component.literal("这个维度没有 Sable 子世界容器。"));
            return 0;
        }
        List<ServerSubLevel> all = container.getAllSubLevels();
        // An empty container is reported as a notice rather than a failure, but still returns 0.
        if (all.isEmpty()) {
            source.sendSuccess(() -> Component.literal("当前维度没有 Sable 子世界。").withStyle(ChatFormatting.YELLOW), false);
            return 0;
        }
        // Read once so every row is compared against the same tracked id.
        UUID tracked = SubLevelTracker.tracked();
        source.sendSuccess(() -> Component.literal(
                String.format("当前维度 %d 个 Sable 子世界", all.size())).withStyle(ChatFormatting.GOLD), false);
        for (ServerSubLevel sub : all) {
            Pose3d pose = sub.logicalPose();
            Vector3d p = pose.position();
            double mass = safeMass(sub);
            double area = safeArea(sub);
            int providers = safeProviderCount(sub);
            // A null tracked id means no row is highlighted.
            boolean isTracked = tracked != null && tracked.equals(sub.getUniqueId());
            String line = String.format("%s  (%s)  位置 (%.1f, %.1f, %.1f)  质量 %.2f  面积 %.2f m²  气动件 %d",
                    sub.getUniqueId(),
                    sub.getName() == null ? "未命名" : sub.getName(),
                    p.x(), p.y(), p.z(), mass, area, providers);
            source.sendSuccess(() -> Component.literal(line)
                    .withStyle(isTracked ? ChatFormatting.GREEN : ChatFormatting.GRAY), false);
        }
        // Returns the number of sub-levels listed, so callers reading the command result get the
        // count.
        return all.size();
    }

    /**
     * Resolves the Sable selector to exactly one sub-level; a selector that does not resolve
     * throws a CommandSyntaxException that Brigadier reports.
     */
    private static int subLevelTrack(CommandContext<CommandSourceStack> ctx) throws CommandSyntaxException {
        ServerSubLevel sub = SubLevelArgumentType.getSingleSubLevel(ctx, "target");
        return beginTracking(ctx.getSource(), sub, sub.getUniqueId().toString());
    }

    /**
     * Tracks a sub-level named by its UUID text, looked up only in the source's current level.
     */
    private static int subLevelTrackUuid(CommandContext<CommandSourceStack> ctx, String raw) {
        CommandSourceStack source = ctx.getSource();
        UUID id;
        try {
            // Surrounding whitespace is trimmed first; malformed text throws
            // IllegalArgumentException and ends the command with 0.
            id = UUID.fromString(raw.trim());
        } catch (IllegalArgumentException e) {
            source.sendFailure(Component.literal("UUID 格式错误：" + raw));
            return 0;
        }
        SubLevelContainer container = SubLevelContainer.getContainer(source.getLevel());
        // Both checks must pass: the container must be server-side and the lookup must return a
        // ServerSubLevel; anything else counts as not found.
        ServerSubLevel sub = container instanceof ServerSubLevelContainer c && c.getSubLevel(id) instanceof ServerSubLevel s
                ? s : null;
        if (sub == null) {
            source.sendFailure(Component.literal("当前维度找不到子世界 " + id));
            return 0;
        }
        return beginTracking(source, sub, id.toString());
    }

    /**
     * Points the tracker at this sub-level and confirms with its stats; label is only used in the
     * message.
     */
    private static int beginTracking(CommandSourceStack source, ServerSubLevel sub, String label) {
        // The tracker exposes one id through tracked(), which both suggestion lists and the
        // untrack command read.
        SubLevelTracker.track(sub.getUniqueId());
        // Passing true to sendSuccess also broadcasts the message to other operators, as Minecraft
        // does for state-changing commands.
        source.sendSuccess(() -> Component.literal(String.format(
                "开始追踪 %s（%s）质量 %.2f 面积 %.2f m² 气动件 %d 个 —— 输出到日志，每 tick 4 行",
                label,
                sub.getName() == null ? "未命名" : sub.getName(),
                safeMass(sub), safeArea(sub), safeProviderCount(sub)
        )).withStyle(ChatFormatting.GREEN), true);
        return 1;
    }

    /**
     * Clears the tracked sub-level, or returns 0 with a notice when nothing is tracked.
     */
    private static int subLevelUntrack(CommandContext<CommandSourceStack> ctx) {
        CommandSourceStack source = ctx.getSource();
        UUID t = SubLevelTracker.tracked();
        if (t == null) {
            source.sendSuccess(() -> Component.literal("当前没有在追踪任何子世界。").withStyle(ChatFormatting.YELLOW), false);
            return 0;
        }
        // The id is read before clearing so the confirmation can name it.
        SubLevelTracker.untrack();
        source.sendSuccess(() -> Component.literal("已停止追踪 " + t).withStyle(ChatFormatting.GREEN), true);
        return 1;
    }

    /**
     * Returns the sub-level's mass, or 0.0 when its mass data is invalid or reading it throws, so
     * one bad entry does not abort a listing.
     */
    private static double safeMass(ServerSubLevel sub) {
        try {
            MassData md = sub.getMassTracker();
            // Invalid mass data is shown as 0.0 rather than whatever getMass would report.
            return md.isInvalid() ? 0.0 : md.getMass();
        } catch (Throwable t) {
            return 0.0;
        }
    }
    /**
     * Multiplies the bounding box extents, returning 0.0 for a null box or any exception.
     */
    private static double safeArea(ServerSubLevel sub) {
        try {
            BoundingBox3dc box = sub.boundingBox();
            // A null box is treated as zero rather than an error.
            if (box == null) return 0.0;

            Vector3d size = box.size();

            // 取包围盒三边长度之积
            return Math.max(size.x, 0.0) * Math.max(size.y, 0.0) * Math.max(size.z, 0.0);
        } catch (Throwable t) {
            return 0.0;
        }
    }


    /**
     * Counts the lift providers on the sub-level's plot; a null plot, a null provider list or a
     * thrown exception all count as 0.
     */
    private static int safeProviderCount(ServerSubLevel sub) {
        try {
            ServerLevelPlot plot = sub.getPlot();
            // Null checks come first so size() is only called on a present list.
            if (plot == null || plot.getLiftProviders() == null) return 0;
            return plot.getLiftProviders().size();
        } catch (Throwable t) {
            return 0;
        }
    }

    /**
     * Turns an optional block position into a sample point: the block centre when given, otherwise
     * the source's exact position.
     */
    private static Vec3 resolvePos(CommandSourceStack source, BlockPos pos) {
        if (pos != null) {
            return new Vec3(pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5);
        }
        return source.getPosition();
    }

    /**
     * Wraps the dimension id as a chat component to append to headers.
     */
    private static Component dim(ServerLevel level) {
        return Component.literal(level.dimension().location().toString());
    }

    /**
     * Formats one key/value output row: an indented gray key followed by an indented white value.
     */
    private static Component line(String key, String value) {
        return Component.literal("  " + key).withStyle(ChatFormatting.GRAY)
                .append(Component.literal("  " + value).withStyle(ChatFormatting.WHITE));
    }

    /**
     * Horizontal speed from the X and Z velocity components, ignoring Y.
     */
    private static double horizontal(double x, double z) {
        return Math.sqrt(x * x + z * z);
    }

    /**
     * Maps an angle to one of 16 compass names, each covering a 22.5 degree sector centred on its
     * heading.
     */
    private static String cardinal(double degrees) {
        String[] names = {
                "北", "北偏东", "东北", "东偏北",
                "东", "东偏南", "东南", "南偏东",
                "南", "南偏西", "西南", "西偏南",
                "西", "西偏北", "西北", "北偏西"
        };
        // The modulo folds index 16 back to north: a wrapped angle of 350 gives 350 / 22.5 ≈
        // 15.56, which rounds to 16 and becomes index 0.
        int idx = (int) Math.round(WindMath.wrapDegrees(degrees) / 22.5) % 16;
        return names[idx];
    }
}
