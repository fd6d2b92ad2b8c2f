// Stand-in for Minecraft's net.minecraft.client.resources.model.BakedModel: a baked model (no geometry here).
package net.minecraft.client.resources.model;

public interface BakedModel {
}
