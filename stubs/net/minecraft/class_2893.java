// Stand-in for Minecraft's GenerationStep (class_2893): its carver step is handed through, never used here.
package net.minecraft;

public class class_2893 {
    public static class class_2894 {
    }
}
