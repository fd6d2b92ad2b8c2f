// Stand-in for Minecraft's net.minecraft.advancements.DisplayInfo: title, frame and whether completion is announced.
package net.minecraft.advancements;

import net.minecraft.network.chat.Component;

public class DisplayInfo {
    private final Component title;
    private final String frame;
    private final boolean announceChat;

    public DisplayInfo(Component title, String frame, boolean announceChat) {
        this.title = title;
        this.frame = frame;
        this.announceChat = announceChat;
    }

    public Component getTitle() { return title; }

    /** "task", "goal" or "challenge". */
    public String getFrame() { return frame; }

    public boolean shouldAnnounceChat() { return announceChat; }
}
