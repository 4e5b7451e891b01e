// Stand-in for Minecraft's BiomeSource (class_1966): the members that SHBiomeSource defines.
package net.minecraft;

import com.mojang.datafixers.util.Pair;
import com.mojang.serialization.Codec;

import java.util.Set;
import java.util.function.Predicate;
import java.util.stream.Stream;

/**
 * Every method is abstract here, whereas Minecraft's BiomeSource implements the biome locating and
 * area queries itself.
 */
public abstract class class_1966 {
    protected abstract Stream<class_6880<class_1959>> method_49494();

    protected abstract Codec<? extends class_1966> method_28442();

    public abstract class_6880<class_1959> method_38109(int x, int y, int z, class_6544.class_6552 sampler);

    public abstract Pair<class_2338, class_6880<class_1959>> method_24385(int x, int y, int z, int radius, int blockCheckInterval, Predicate<class_6880<class_1959>> predicate, class_5819 random, boolean findClosest, class_6544.class_6552 sampler);

    public abstract Pair<class_2338, class_6880<class_1959>> method_42310(class_2338 origin, int radius, int horizontalInterval, int verticalInterval, Predicate<class_6880<class_1959>> predicate, class_6544.class_6552 sampler, class_4538 world);

    public abstract Set<class_6880<class_1959>> method_8763(int x, int y, int z, int radius, class_6544.class_6552 sampler);
}
