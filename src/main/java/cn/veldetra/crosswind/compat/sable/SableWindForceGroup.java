/*
 * Supplies the Sable force group under which wind forces are recorded. register reuses a
 * crosswind:wind group already in Sable's force-group registry, or else creates and registers a
 * new one. On any failure it only stores a reason and logs a warning. group() then returns the
 * custom group when it was set, and otherwise the built-in lift group.
 */
package cn.veldetra.crosswind.compat.sable;

import cn.veldetra.crosswind.Crosswind;

import dev.ryanhcode.sable.api.physics.force.ForceGroup;
import dev.ryanhcode.sable.api.physics.force.ForceGroups;

import net.minecraft.core.Registry;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.bus.api.IEventBus;

/**
 * Sable 专用力组 {@code crosswind:wind}。
 *
 * <p>注册失败（注册表已冻结等）不致崩：{@link #group()} 回退内置 {@code sable:lift}，
 * 风对结构的贡献记到内置力组。</p>
 */
public final class SableWindForceGroup {

    private SableWindForceGroup() {}

    private static final ResourceLocation WIND_ID = Crosswind.id("wind");

    /** 我方自定义力组；注册失败为 null，此时 fallback 到内置 lift。 */
    private static ForceGroup windGroup;

    /** true = 自定义注册成功且 {@link #windGroup} 有值。 */
    private static boolean registered;

    /** 失败原因（日志用）；成功为 null。 */
    private static String failureReason;

    /**
     * 注册自定义力组。
     *
     * <p>同 id 已在注册表时直接复用；注册表冻结或其他异常都不致崩，
     * 只记录原因，{@link #group()} 回退内置 lift，风仍生效。</p>
     */
    public static void register(IEventBus modBus) {
        try {
            // An existing entry under the same id is reused, and failureReason is left untouched.
            ForceGroup existing = ForceGroups.REGISTRY.get(WIND_ID);
            if (existing != null) {
                windGroup = existing;
                registered = true;
                Crosswind.LOGGER.info("复用力组 crosswind:wind");
                return;
            }
            ResourceKey<ForceGroup> key = ResourceKey.create(ForceGroups.REGISTRY_KEY, WIND_ID);
            ForceGroup created = new ForceGroup(
                    Component.translatable("force_group.crosswind.wind"),
                    null,
                    0x7FD4C1, // 力组颜色
                    true);
            ForceGroup result;
            try {
                // Only UnsupportedOperationException is caught here, with a registry-frozen
                // reason; any other exception falls through to the outer catch.
                result = Registry.register(ForceGroups.REGISTRY, key, created);
            } catch (UnsupportedOperationException e) {
                result = null;
                failureReason = "注册表已冻结（" + e.getMessage() + "）";
            }
            // When this branch runs, windGroup stays null and registered is false, so group()
            // keeps returning the lift group.
            if (result == null) {
                registered = false;
                Crosswind.LOGGER.warn("无法注册自定义力组 crosswind:wind（{}）——风力将记入内置力组 sable:lift",
                        failureReason);
                return;
            }
            windGroup = result;
            registered = true;
            Crosswind.LOGGER.info("已注册 Sable 力组 crosswind:wind");
        } catch (Throwable t) {
            // 兜底：任何异常都回退 sable:lift，不崩启动
            registered = false;
            failureReason = t.getClass().getSimpleName() + ": " + t.getMessage();
            Crosswind.LOGGER.warn("无法注册自定义力组 crosswind:wind（{}）——风力将记入内置力组 sable:lift",
                    failureReason);
        }
    }

    /** 风力叠加的力组；注册失败回退内置 {@code sable:lift}（风继续生效，仅记入内置）。 */
    public static ForceGroup group() {
        // Reads the static once so the null check and the return see the same value; until
        // registration succeeds, every caller gets the lift group.
        ForceGroup g = windGroup;
        return g != null ? g : ForceGroups.LIFT.get();
    }

    /** 自定义力组是否注册成功。 */
    public static boolean isRegistered() {
        return registered;
    }

    /** 注册失败原因；成功为 null。 */
    public static String failureReason() {
        return failureReason;
    }
}
