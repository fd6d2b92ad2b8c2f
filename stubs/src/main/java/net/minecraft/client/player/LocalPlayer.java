// Stand-in for Minecraft's net.minecraft.client.player.LocalPlayer: the player this client controls.
package net.minecraft.client.player;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.world.entity.player.Player;

public class LocalPlayer extends Player {
    /** Stand-in only: the game builds this from the connection; here from the level and the player's name. */
    public LocalPlayer(ClientLevel level, String name) {
        super(level, name);
    }
}
