// Stand-in for Minecraft's ChunkRegion (class_3233): handed through, never used here.
package net.minecraft;

public class class_3233 {
}
