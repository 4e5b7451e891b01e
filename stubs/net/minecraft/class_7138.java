// Stand-in for Minecraft's NoiseConfig (class_7138): handed through, never used here.
package net.minecraft;

public class class_7138 {
}
