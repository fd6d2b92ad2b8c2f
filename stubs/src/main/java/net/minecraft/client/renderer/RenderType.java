// Stand-in for Minecraft's net.minecraft.client.renderer.RenderType: named render layers.
package net.minecraft.client.renderer;

public class RenderType {
    private static final RenderType CUTOUT = new RenderType("cutout");
    private final String name;

    private RenderType(String name) {
        this.name = name;
    }

    /**
     * Only cutout exists here, unlike Minecraft's many layers.
     */
    public static RenderType cutout() {
        return CUTOUT;
    }

    @Override
    public String toString() {
        return name;
    }
}
