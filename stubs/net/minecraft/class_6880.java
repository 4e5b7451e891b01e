// Stand-in for Minecraft's RegistryEntry (class_6880): holds a value; entries of equal values are equal.
package net.minecraft;

public record class_6880<T>(T comp_349) {
}
