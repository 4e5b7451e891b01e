// Stand-in for Minecraft's StructurePlacementCalculator (class_7869): a world's seed, noise config and structure sets.
package net.minecraft;

import java.util.List;
import java.util.stream.Stream;

public class class_7869 {
    private final class_7138 noiseConfig;
    private final long seed;
    private final List<class_6880<class_7059>> structureSets;

    private class_7869(class_7138 noiseConfig, long seed, List<class_6880<class_7059>> structureSets) {
        this.noiseConfig = noiseConfig;
        this.seed = seed;
        this.structureSets = structureSets;
    }

    /**
     * Keeps every set and ignores the biome source, which Minecraft's calculator uses to filter
     * the sets.
     */
    public static class_7869 method_46703(class_7138 noiseConfig, long seed, class_1966 biomeSource, Stream<class_6880<class_7059>> structureSets) {
        return new class_7869(noiseConfig, seed, structureSets.toList());
    }

    public long method_46714() {
        return seed;
    }

    public class_7138 method_46713() {
        return noiseConfig;
    }

    public List<class_6880<class_7059>> method_46697() {
        return structureSets;
    }
}
