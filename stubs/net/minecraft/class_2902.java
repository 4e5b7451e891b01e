// Stand-in for Minecraft's Heightmap (class_2902): one chunk's column tops for one type.
package net.minecraft;

import java.util.Arrays;
import java.util.function.Predicate;

public class class_2902 {
    private final class_2903 type;
    private final int[] tops = new int[256];

    public class_2902(class_5539 chunk, class_2903 type) {
        this.type = type;
        Arrays.fill(tops, chunk.method_31607());
    }

    /** A matching block at or above the column's top raises the top; the generator never removes blocks. */
    public boolean method_12597(int x, int y, int z, class_2680 state) {
        int i = (z & 15) * 16 + (x & 15);
        if (y < tops[i] || !type.method_16402().test(state)) return false;
        tops[i] = y + 1;
        return true;
    }

    /** One above the highest matching block, or the bottom y. */
    public int top(int x, int z) {
        return tops[(z & 15) * 16 + (x & 15)];
    }

    public enum class_2903 {
        field_13194(state -> !state.id().equals("minecraft:air")),
        field_13195(state -> !state.id().equals("minecraft:air") && !state.id().equals("minecraft:water"));

        private final Predicate<class_2680> predicate;

        class_2903(Predicate<class_2680> predicate) {
            this.predicate = predicate;
        }

        public Predicate<class_2680> method_16402() {
            return predicate;
        }
    }
}
