// Stand-in for Minecraft's net.minecraft.util.StringRepresentable: a value with a serialised name.
package net.minecraft.util;

public interface StringRepresentable {
    String getSerializedName();
}
