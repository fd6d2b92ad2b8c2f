// Stand-in for Ponder's net.createmod.ponder.api.PonderPalette: overlay text colours.
package net.createmod.ponder.api;

public enum PonderPalette {
    /**
     * Only three of Ponder's palette colours exist here.
     */
    RED, GREEN, BLUE
}
