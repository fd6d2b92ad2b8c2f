package cn.veldetra.crosswind.advancement;

import cn.veldetra.crosswind.instrument.WindReadout;
import cn.veldetra.crosswind.item.NonSlipBootsItem;

import net.minecraft.advancements.CriterionTrigger;
import net.minecraft.core.registries.Registries;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EquipmentSlot;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.living.LivingEquipmentChangeEvent;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

/**
 * Server-side criterion trigger types. Each trigger fans a mechanical event out
 * to the players within {@link #WITNESS_RADIUS} of it.
 */
public final class CrosswindTriggers {

    private CrosswindTriggers() {}

    /** Radius within which a player is credited for an instrument event. */
    public static final double WITNESS_RADIUS = 32.0;

    /**
     * Squared once so the per-player checks can compare against distanceToSqr without a square
     * root; 32 blocks gives 1024.
     */
    private static final double WITNESS_RADIUS_SQR = WITNESS_RADIUS * WITNESS_RADIUS;

    /**
     * The namespace must match the mod id used by the other registries, or the trigger ids resolve
     * under a different namespace.
     */
    public static final DeferredRegister<CriterionTrigger<?>> TRIGGER_TYPES =
            DeferredRegister.create(Registries.TRIGGER_TYPE, "crosswind");

    public static final DeferredHolder<CriterionTrigger<?>, WindSpeedTrigger> WIND_SPEED =
            TRIGGER_TYPES.register("wind_speed", WindSpeedTrigger::new);

    public static final DeferredHolder<CriterionTrigger<?>, InstrumentDestroyedTrigger> INSTRUMENT_DESTROYED =
            TRIGGER_TYPES.register("instrument_destroyed", InstrumentDestroyedTrigger::new);

    public static final DeferredHolder<CriterionTrigger<?>, EquipBootsTrigger> EQUIP_BOOTS =
            TRIGGER_TYPES.register("equip_boots", EquipBootsTrigger::new);

    /** Registers the trigger types and the boots hook. */
    public static void register(IEventBus modBus) {
        // Must run before the mod bus fires registration, or the holders below never get bound and
        // get() fails.
        TRIGGER_TYPES.register(modBus);
        // LivingEquipmentChangeEvent fires on NeoForge.EVENT_BUS (game bus).
        NeoForge.EVENT_BUS.addListener(CrosswindTriggers::onEquipmentChange);
    }

    /**
     * Credits every player near the sampled position with the higher of the
     * cup and peak speeds. When the {@link WindReadout.Fields} mask withholds
     * the speed, nothing is granted.
     */
    public static void onReadoutSynced(ServerLevel level, double x, double y, double z,
                                       WindReadout readout, WindReadout.Fields provides) {
        // Speed withheld means neither speed is read, so a masked readout cannot leak its speed
        // through an advancement.
        if (!provides.speed()) {
            return; // speed withheld, no credit
        }
        // Peak is included so a gust counts even when the sustained cup speed is lower, e.g. cup 8
        // and peak 14 credits 14.
        double witnessed = Math.max(readout.cupSpeedMps(), readout.peakSpeedMps());
        for (ServerPlayer player : level.players()) {
            // The comparison is inclusive, so a player exactly 32 blocks away is still credited.
            if (player.distanceToSqr(x, y, z) <= WITNESS_RADIUS_SQR) {
                WIND_SPEED.get().trigger(player, witnessed);
            }
        }
    }

    /** Credits every player near an anemometer that was destroyed. */
    public static void onAnemometerDestroyed(ServerLevel level, double x, double y, double z) {
        // Every player in range is credited, not only the one who broke the block.
        for (ServerPlayer player : level.players()) {
            if (player.distanceToSqr(x, y, z) <= WITNESS_RADIUS_SQR) {
                INSTRUMENT_DESTROYED.get().trigger(player);
            }
        }
    }

    /** Credit a player when Non-Slip Boots land in their boot slot. */
    private static void onEquipmentChange(LivingEquipmentChangeEvent event) {
        // Cheapest check first; most equipment changes are in other slots.
        if (event.getSlot() != EquipmentSlot.FEET) {
            return;
        }
        // Only server players have advancements; this also skips the client-side copy of the event
        // and non-player mobs.
        if (!(event.getEntity() instanceof ServerPlayer player)) {
            return;
        }
        // Only what is now in the slot is checked, so swapping one pair of these boots for another
        // fires again.
        if (!(event.getTo().getItem() instanceof NonSlipBootsItem)) {
            return;
        }
        EQUIP_BOOTS.get().trigger(player);
    }
}
