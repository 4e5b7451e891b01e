package garmetor.shanhemod;

import java.util.Random;

/**
 * Simplex noise state: a permutation table of 0..255, repeated once so lookups need no wrap.
 */
public class SimplexNoiseGenerator1165 {
    private final int[] perm = new int[512];

    public SimplexNoiseGenerator1165() {
        setseed(0L);
    }

    /**
     * Shuffles the permutation table with the given seed.
     */
    public void setseed(long seed) {
        Random random = new Random(seed);
        for (int i = 0; i < 256; i++) perm[i] = i;
        for (int i = 255; i > 0; i--) {
            int j = random.nextInt(i + 1);
            int t = perm[i];
            perm[i] = perm[j];
            perm[j] = t;
        }
        System.arraycopy(perm, 0, perm, 256, 256);
    }
}
