// Stand-in for Minecraft's StructureStart (class_3449): a structure's start in a chunk, valid or not, with its reference count.
package net.minecraft;

public class class_3449 {
    public final class_3195 structure;
    private final int references;
    private final boolean valid;

    public class_3449(class_3195 structure, int references, boolean valid) {
        this.structure = structure;
        this.references = references;
        this.valid = valid;
    }

    public boolean method_16657() {
        return valid;
    }

    public int method_23676() {
        return references;
    }
}
