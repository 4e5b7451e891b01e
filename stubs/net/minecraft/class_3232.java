// Stand-in for Minecraft's FlatChunkGeneratorConfig (class_3232): a biome, the layers from the bottom up, and optional structure overrides.
package net.minecraft;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.mojang.serialization.Codec;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

public class class_3232 {
    /** Decodes "biome" and "layers" ([{block, height}], bottom first); the decoded settings have no overrides. */
    public static final Codec<class_3232> field_24975 = json -> {
        JsonObject settings = json.getAsJsonObject();
        List<class_2680> layers = new ArrayList<>();
        for (JsonElement layer : settings.getAsJsonArray("layers")) {
            for (int i = 0; i < layer.getAsJsonObject().get("height").getAsInt(); i++) {
                layers.add(new class_2680(layer.getAsJsonObject().get("block").getAsString()));
            }
        }
        return new class_3232(class_1959.field_24677.decode(settings.get("biome")), layers, Optional.empty());
    };
    private final class_6880<class_1959> biome;
    private final List<class_2680> layers;
    private final Optional<class_6885<class_7059>> structureOverrides;

    public class_3232(class_6880<class_1959> biome, List<class_2680> layers, Optional<class_6885<class_7059>> structureOverrides) {
        this.biome = biome;
        this.layers = layers;
        this.structureOverrides = structureOverrides;
    }

    public class_6880<class_1959> method_14326() {
        return biome;
    }

    /** One state for each y, from the bottom. */
    public List<class_2680> method_14312() {
        return layers;
    }

    public Optional<class_6885<class_7059>> method_41139() {
        return structureOverrides;
    }

    /** The generation settings of a biome: the stand-in has no features, so it is the biome itself. */
    public class_1959 method_44225(class_6880<class_1959> biome) {
        return biome.comp_349();
    }
}
