package cn.veldetra.crosswind.advancement;

/** Fires for a player near an anemometer that the wind destroyed. */
public class InstrumentDestroyedTrigger extends PlayerTrigger {
}
