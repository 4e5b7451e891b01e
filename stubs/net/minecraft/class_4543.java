// Stand-in for Minecraft's BiomeAccess (class_4543): handed through, never used here.
package net.minecraft;

public class class_4543 {
}
