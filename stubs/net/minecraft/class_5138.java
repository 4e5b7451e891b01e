// Stand-in for Minecraft's StructureAccessor (class_5138): reads and keeps structure starts in the chunk.
package net.minecraft;

public class class_5138 {
    public class_3449 method_26975(class_4076 section, class_3195 structure, class_2791 chunk) {
        return chunk.structureStarts.get(structure);
    }

    public void method_26976(class_4076 section, class_3195 structure, class_3449 start, class_2791 chunk) {
        chunk.structureStarts.put(structure, start);
    }
}
