// Stand-in for Minecraft's Biome (class_1959): known by its id; field_24677 decodes an id into an entry.
package net.minecraft;

import com.mojang.serialization.Codec;

public record class_1959(class_2960 id) {
    public static final Codec<class_6880<class_1959>> field_24677 = json -> new class_6880<>(new class_1959(new class_2960(json.getAsString())));
}
