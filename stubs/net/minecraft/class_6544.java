// Stand-in for Minecraft's MultiNoiseUtil (class_6544): its sampler is handed through, never used here.
package net.minecraft;

public class class_6544 {
    public static class class_6552 {
    }
}
