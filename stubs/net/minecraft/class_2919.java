// Stand-in for Minecraft's ChunkRandom (class_2919): a random that is reseeded from a world seed and chunk coordinates.
package net.minecraft;

public class class_2919 implements class_5819 {
    private final class_5819 base;

    public class_2919(class_5819 base) {
        this.base = base;
    }

    @Override
    public int method_43048(int bound) {
        return base.method_43048(bound);
    }

    @Override
    public void setSeed(long seed) {
        base.setSeed(seed);
    }

    public void method_12663(long worldSeed, int chunkX, int chunkZ) {
        setSeed((worldSeed * 31 + chunkX) * 31 + chunkZ);
    }
}
