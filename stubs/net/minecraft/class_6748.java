// Stand-in for Minecraft's Blender (class_6748): handed through, never used here.
package net.minecraft;

public class class_6748 {
}
