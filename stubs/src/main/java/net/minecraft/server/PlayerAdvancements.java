// Stand-in for Minecraft's net.minecraft.server.PlayerAdvancements: one player's progress; listens on
// the triggers of unfinished criteria, and announces a completed advancement on the server console.
// Progress lives for the running server only (not written to the world file).
package net.minecraft.server;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.advancements.AdvancementHolder;
import net.minecraft.advancements.AdvancementProgress;
import net.minecraft.advancements.AdvancementTree;
import net.minecraft.advancements.Criterion;
import net.minecraft.advancements.CriterionTrigger;
import net.minecraft.advancements.CriterionTriggerInstance;
import net.minecraft.advancements.DisplayInfo;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;

public class PlayerAdvancements {
    private final ServerPlayer player;
    private final Map<AdvancementHolder, AdvancementProgress> progress = new LinkedHashMap<>();

    public PlayerAdvancements(ServerPlayer player) {
        this.player = player;
        for (AdvancementHolder holder : AdvancementTree.all()) {
            AdvancementProgress p = getOrStartProgress(holder);
            for (Map.Entry<String, Criterion<?>> e : holder.value().criteria().entrySet())
                if (!p.isCriterionDone(e.getKey())) listen(holder, e.getKey(), e.getValue(), true);
        }
    }

    private <T extends CriterionTriggerInstance> void listen(AdvancementHolder holder, String name, Criterion<T> criterion, boolean add) {
        CriterionTrigger.Listener<T> listener = new CriterionTrigger.Listener<>(criterion.triggerInstance(), holder, name);
        if (add) criterion.trigger().addPlayerListener(this, listener);
        else criterion.trigger().removePlayerListener(this, listener);
    }

    public AdvancementProgress getOrStartProgress(AdvancementHolder holder) {
        return progress.computeIfAbsent(holder, h -> new AdvancementProgress(h.value().requirements()));
    }

    /** Grants a criterion; when that completes the advancement, announces it once. */
    public boolean award(AdvancementHolder holder, String criterion) {
        AdvancementProgress p = getOrStartProgress(holder);
        boolean wasDone = p.isDone();
        if (!p.grantProgress(criterion)) return false;
        boolean done = p.isDone();
        for (Map.Entry<String, Criterion<?>> e : holder.value().criteria().entrySet())
            if (done || p.isCriterionDone(e.getKey())) listen(holder, e.getKey(), e.getValue(), false);
        // Unlike Minecraft, completing an advancement here grants none of its rewards, and the
        // announcement does not depend on the announceAdvancements game rule.
        if (!wasDone && done) {
            DisplayInfo display = holder.value().display().orElse(null);
            if (display != null && display.shouldAnnounceChat()) {
                String verb = switch (display.getFrame()) {
                    case "goal" -> "has reached the goal";
                    case "challenge" -> "has completed the challenge";
                    default -> "has made the advancement";
                };
                // The announcement is literal English text sent only to the server or standard
                // output, where Minecraft broadcasts a translatable message to every player.
                Component message = Component.literal(player.getName().getString() + " " + verb + " ").append(holder.value().name(holder.id()));
                if (player.getServer() != null) player.getServer().sendSystemMessage(message);
                else System.out.println(message.getString());
            }
        }
        return true;
    }
}
