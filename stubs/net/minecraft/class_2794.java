// Stand-in for Minecraft's ChunkGenerator (class_2794): its biome source and the members that SHChunkGenerator defines.
package net.minecraft;

import com.mojang.serialization.Codec;

import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.Executor;
import java.util.function.Function;

public abstract class class_2794 {
    protected final class_1966 field_12761;

    /** The stand-in places no biome features, so the generation settings are not kept. */
    public class_2794(class_1966 biomeSource, Function<class_6880<class_1959>, ?> generationSettings) {
        this.field_12761 = biomeSource;
    }

    public class_1966 biomeSource() {
        return field_12761;
    }

    protected abstract Codec<? extends class_2794> method_28506();

    /**
     * Abstract here, whereas Minecraft's ChunkGenerator builds the calculator itself from the
     * biome source and structure sets.
     */
    public abstract class_7869 method_46696(class_7225<class_7059> structureSets, class_7138 noiseConfig, long seed);

    public abstract void method_12110(class_3233 region, class_5138 structures, class_7138 noiseConfig, class_2791 chunk);

    public abstract int method_12100(class_5539 world);

    public abstract CompletableFuture<class_2791> method_12088(Executor executor, class_6748 blender, class_7138 noiseConfig, class_5138 structures, class_2791 chunk);

    public abstract int method_16397(int x, int z, class_2902.class_2903 type, class_5539 world, class_7138 noiseConfig);

    public abstract class_4966 method_26261(int x, int z, class_5539 world, class_7138 noiseConfig);

    public abstract void method_40450(List<String> text, class_7138 noiseConfig, class_2338 pos);

    public abstract void method_12108(class_3233 region, long seed, class_7138 noiseConfig, class_4543 biomeAccess, class_5138 structures, class_2791 chunk, class_2893.class_2894 step);

    public abstract void method_12107(class_3233 region);

    public abstract int method_33730();

    public abstract int method_12104();

    public abstract int method_16398();

    /**
     * Abstract here, whereas Minecraft's ChunkGenerator places the structure starts itself.
     */
    public abstract void method_16129(class_5455 registries, class_7869 calculator, class_5138 structures, class_2791 chunk, class_3485 templates);
}
