// Stand-in for Minecraft's StructurePlacement (class_6874): a plain grid that accepts every spacing-th chunk on both axes.
package net.minecraft;

public record class_6874(int spacing) {
    public boolean method_41639(class_7869 calculator, int chunkX, int chunkZ) {
        return Math.floorMod(chunkX, spacing) == 0 && Math.floorMod(chunkZ, spacing) == 0;
    }
}
