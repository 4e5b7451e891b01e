// Stand-in for Minecraft's StructureTemplateManager (class_3485): handed through, never used here.
package net.minecraft;

public class class_3485 {
}
