// Stand-in for Catnip's net.createmod.catnip.render.SuperByteBuffer: keeps transform, light and colour; draws nothing.
package net.createmod.catnip.render;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import net.minecraft.core.Direction;
import org.joml.Matrix4f;

public class SuperByteBuffer {
    private final Matrix4f transforms = new Matrix4f();
    private int packedLight;
    private int color = 0xFFFFFFFF;

    public SuperByteBuffer reset() {
        transforms.identity();
        packedLight = 0;
        color = 0xFFFFFFFF;
        return this;
    }

    public SuperByteBuffer light(int packedLight) {
        this.packedLight = packedLight;
        return this;
    }

    public SuperByteBuffer color(int color) {
        this.color = color;
        return this;
    }

    public SuperByteBuffer translate(float x, float y, float z) {
        transforms.translate(x, y, z);
        return this;
    }

    public SuperByteBuffer translateBack(float x, float y, float z) {
        return translate(-x, -y, -z);
    }

    public SuperByteBuffer rotate(float radians, Direction.Axis axis) {
        switch (axis) {
            case X -> transforms.rotateX(radians);
            case Y -> transforms.rotateY(radians);
            case Z -> transforms.rotateZ(radians);
        }
        return this;
    }

    public SuperByteBuffer rotateDegrees(float degrees, Direction.Axis axis) {
        return rotate((float) Math.toRadians(degrees), axis);
    }

    public SuperByteBuffer rotateYDegrees(float degrees) {
        return rotateDegrees(degrees, Direction.Axis.Y);
    }

    public SuperByteBuffer rotateCentered(float radians, Direction.Axis axis) {
        return translate(0.5f, 0.5f, 0.5f).rotate(radians, axis).translateBack(0.5f, 0.5f, 0.5f);
    }

    /** Would emit the model's quads through poseStack * transforms with the light and colour; there is no display. */
    public void renderInto(PoseStack poseStack, VertexConsumer consumer) {
    }
}
