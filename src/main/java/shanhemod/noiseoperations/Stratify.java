package shanhemod.noiseoperations;

import java.util.Arrays;
import java.util.Random;

/**
 * Cuts heights into strata whose bounds come from the seed. Inside a stratum a height is pushed
 * toward the stratum's floor, which gives a flat tread and a steep riser; no height leaves its
 * stratum. Both work in place on a w x h map.
 */
public class Stratify {
    /** Strata a few blocks thick. */
    public static void stratify(float[] map, int w, int h, int seed) {
        strata(map, w * h, seed, 3, 6, 3);
    }

    /** Thick strata with near-vertical cliffs. */
    public static void stratifyTAIHANG(float[] map, int w, int h, int seed) {
        strata(map, w * h, seed, 24, 40, 12);
    }

    private static void strata(float[] map, int n, int seed, int minThick, int spread, float sharpness) {
        float min = Float.MAX_VALUE, max = -Float.MAX_VALUE;
        for (int i = 0; i < n; i++) {
            min = Math.min(min, map[i]);
            max = Math.max(max, map[i]);
        }
        Random random = new Random(seed);
        float[] bounds = new float[64];
        int count = 1;
        bounds[0] = min - random.nextFloat() * minThick;
        while (bounds[count - 1] <= max) {
            if (count == bounds.length) bounds = Arrays.copyOf(bounds, count * 2);
            bounds[count] = bounds[count - 1] + minThick + random.nextFloat() * spread;
            count++;
        }
        for (int i = 0; i < n; i++) {
            int k = Arrays.binarySearch(bounds, 0, count, map[i]);
            if (k < 0) k = -k - 2;
            float floor = bounds[k], thick = bounds[k + 1] - floor;
            map[i] = floor + thick * (float) Math.pow((map[i] - floor) / thick, sharpness);
        }
    }
}
