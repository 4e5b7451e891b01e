// Stand-in for Minecraft's DynamicRegistryManager (class_5455): handed through, never used here.
package net.minecraft;

public class class_5455 {
}
