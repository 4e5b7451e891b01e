// Stand-in for Minecraft's WorldView (class_4538): handed through, never used here.
package net.minecraft;

public class class_4538 {
}
