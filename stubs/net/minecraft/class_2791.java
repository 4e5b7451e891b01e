// Stand-in for Minecraft's Chunk (class_2791): its position, its blocks from y -64 up for 384, its heightmaps and its structure starts.
package net.minecraft;

import java.util.EnumMap;
import java.util.HashMap;
import java.util.Map;

public class class_2791 implements class_5539 {
    public final Map<class_3195, class_3449> structureStarts = new HashMap<>();
    private final class_1923 pos;
    private final class_2680[] blocks = new class_2680[16 * 384 * 16];
    private final Map<class_2902.class_2903, class_2902> heightmaps = new EnumMap<>(class_2902.class_2903.class);

    public class_2791(class_1923 pos) {
        this.pos = pos;
    }

    public class_1923 method_12004() {
        return pos;
    }

    /**
     * Fixed here, whereas Minecraft's chunk takes its height and bottom from its world.
     */
    @Override
    public int method_31605() {
        return 384;
    }

    @Override
    public int method_31607() {
        return -64;
    }

    /**
     * Ignores the moved flag and updates no heightmap, unlike Minecraft's chunks.
     */
    public class_2680 method_12010(class_2338 pos, class_2680 state, boolean moved) {
        int i = index(pos.x, pos.y, pos.z);
        class_2680 old = blocks[i];
        blocks[i] = state;
        return old;
    }

    public class_2680 blockAt(int x, int y, int z) {
        class_2680 state = blocks[index(x, y, z)];
        return state == null ? class_2246.field_10124.method_9564() : state;
    }

    public class_2902 method_12032(class_2902.class_2903 type) {
        return heightmaps.computeIfAbsent(type, t -> new class_2902(this, t));
    }

    private int index(int x, int y, int z) {
        return ((y + 64) * 16 + (z & 15)) * 16 + (x & 15);
    }
}
