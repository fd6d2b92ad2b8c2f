// Stand-in for Blaze3D's com.mojang.blaze3d.vertex.PoseStack: a stack of pose matrices; the mod's renderers
// only pass it on, and there is no display to draw on.
package com.mojang.blaze3d.vertex;

public class PoseStack {
}
