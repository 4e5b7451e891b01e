// Stand-in for Minecraft's Structure (class_3195): a named structure, allowed in some biomes.
package net.minecraft;

import java.util.function.Predicate;

public class class_3195 {
    private final String name;
    private final class_6885<class_1959> biomes;

    public class_3195(String name, class_6885<class_1959> biomes) {
        this.name = name;
        this.biomes = biomes;
    }

    public class_6885<class_1959> method_41607() {
        return biomes;
    }

    /** The start is valid when the predicate accepts the biome source's biome at the chunk's centre. */
    public class_3449 method_41614(class_5455 registries, class_2794 generator, class_1966 biomeSource, class_7138 noiseConfig, class_3485 templates, long seed, class_1923 pos, int references, class_5539 world, Predicate<class_6880<class_1959>> validBiome) {
        boolean valid = validBiome.test(biomeSource.method_38109(pos.field_9181 * 4 + 2, 0, pos.field_9180 * 4 + 2, null));
        return new class_3449(this, references, valid);
    }

    @Override
    public String toString() {
        return name;
    }
}
