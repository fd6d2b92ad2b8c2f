// Stand-in for Minecraft's net.minecraft.client.Camera: the render camera handed to particles; holds nothing.
package net.minecraft.client;

public class Camera {
}
