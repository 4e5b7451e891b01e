/*
 * Provides a biome source that answers every biome query with the same single biome holder,
 * whatever the coordinates. The codec rebuilds the source from that holder alone, so the seed and
 * the two noise generators are not stored with it. Search methods return a position only when the
 * caller's predicate accepts that biome, and null otherwise. The chunk generator calls setseed
 * once the level seed is known.
 */
package garmetor.shanhemod;

import com.google.common.collect.Sets;
import com.mojang.datafixers.util.Pair;
import com.mojang.serialization.Codec;

import java.util.Set;
import java.util.function.Predicate;
import java.util.stream.Stream;

import net.minecraft.class_1959;
import net.minecraft.class_1966;
import net.minecraft.class_2338;
import net.minecraft.class_4538;
import net.minecraft.class_5819;
import net.minecraft.class_6544;
import net.minecraft.class_6880;

public class SHBiomeSource extends class_1966
{
    /**
     * Only the "biome" field round-trips, and decoding goes through the constructor, which creates
     * fresh unseeded noise generators.
     */
    public static final Codec<SHBiomeSource> CODEC = class_1959.field_24677.fieldOf("biome").xmap(SHBiomeSource::new, (biomesource)->biomesource.biome).stable().codec();

    private final class_6880<class_1959> biome;
    private long seed;
    private SimplexNoiseGenerator1165 tempsng;
    private SimplexNoiseGenerator1165 rainsng;

    public SHBiomeSource(class_6880<class_1959> biome)
    {
        this.biome = biome;
        this.tempsng = new SimplexNoiseGenerator1165();
        this.rainsng = new SimplexNoiseGenerator1165();
    }



    @Override
    protected Stream<class_6880<class_1959>> method_49494() {
        return Stream.of(biome);
    }

    @Override
    protected Codec<? extends class_1966> method_28442() {
        return CODEC;
    }

    @Override
    public class_6880<class_1959> method_38109(int x, int y, int z, class_6544.class_6552 sampler) {
        return biome;
    }

    public class_6880<class_1959> getNoiseBiome(int x, int y, int z) {
        return biome;
    }


    /**
     * With findClosest the query point itself is returned; otherwise x and z are each shifted by
     * method_43048(radius*2+1) minus radius. With radius 8 the bound is 17, which keeps x within
     * x-8..x+8 for a draw below the bound. y is never changed.
     */
    @Override
    public Pair<class_2338, class_6880<class_1959>> method_24385(final int x, final int y, final int z, final int radius, final int blockCheckInterval, final Predicate<class_6880<class_1959>> biomes,
                                                                      final class_5819 random, final boolean findClosest, final class_6544.class_6552 sampler) {
        if (biomes.test(biome)) {
            return findClosest ?
                    Pair.of(new class_2338(x, y, z), biome) :
                    Pair.of(new class_2338(x - radius + random.method_43048(radius * 2 + 1), y, z - radius + random.method_43048(radius * 2 + 1)), biome);
        }
        return null;
    }

    @Override
    public Pair<class_2338, class_6880<class_1959>> method_42310(class_2338 origin, int radius, int increment, int y, Predicate<class_6880<class_1959>> biomes, class_6544.class_6552 sampler, class_4538 levelReader) {
        if(biomes.test(biome)){
            return Pair.of(origin, biome);

        }
        return null;
    }

    @Override
    public Set<class_6880<class_1959>> method_8763(int x, int y, int z, int radius, class_6544.class_6552 sampler) {
        // The one-element set is copied into a HashSet, so the caller gets a set it can modify.
        return Sets.newHashSet(Set.of(biome));
    }

    /**
     * Stores the seed and seeds both noise generators with that same value.
     */
    public void setseed(long s)
    {
        this.seed = s;
        this.tempsng.setseed(s);
        this.rainsng.setseed(s);
    }


}
