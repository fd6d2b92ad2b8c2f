package cn.veldetra.crosswind.advancement;

/** Fires when a player puts Non-Slip Boots in the feet slot. */
public class EquipBootsTrigger extends PlayerTrigger {
}
