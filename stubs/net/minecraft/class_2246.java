// Stand-in for Minecraft's Blocks (class_2246): the blocks that the generator reads, each known by its id.
package net.minecraft;

public final class class_2246 {
    public static final class_2246 field_10340 = new class_2246("minecraft:stone");
    public static final class_2246 field_28888 = new class_2246("minecraft:deepslate");
    public static final class_2246 field_10382 = new class_2246("minecraft:water");
    public static final class_2246 field_10124 = new class_2246("minecraft:air");
    private final class_2680 defaultState;

    private class_2246(String id) {
        this.defaultState = new class_2680(id);
    }

    public class_2680 method_9564() {
        return defaultState;
    }
}
