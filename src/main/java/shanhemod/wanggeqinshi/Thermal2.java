package shanhemod.wanggeqinshi;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.function.IntConsumer;

/**
 * Layered thermal erosion: stone weathers to soil, and loose soil and sediment above the talus
 * slope slide to lower neighbours, where they settle as sediment. River cells carry sediment
 * away.
 */
public class Thermal2 {
    static final int ITERATIONS = 40;
    static final float SOIL = 0.5f;
    /** Height difference per block that loose material holds. */
    static final float TALUS = 0.8f;
    static final float WEATHERING = 0.05f;
    private static final int[] DX = {-1, 0, 1, -1, 1, -1, 0, 1};
    private static final int[] DZ = {-1, -1, -1, 0, 0, 1, 1, 1};
    private static final float[] DIST = {1.4142135f, 1f, 1.4142135f, 1f, 1f, 1.4142135f, 1f, 1.4142135f};

    /**
     * Erodes a w x h height map (rows of w) on the given number of threads. Updates are
     * gathered: each cell adds up what its neighbours send it, so no two threads write one cell.
     */
    public static MAP thermal2MT(float[] height, int[] rivermask, float[] river, int w, int h, int threads) {
        int n = w * h;
        float[] stone = new float[n], soil = new float[n], sedi = new float[n];
        float[] total = height.clone(), out = new float[n], drops = new float[n];
        for (int i = 0; i < n; i++) {
            soil[i] = SOIL;
            stone[i] = height[i] - SOIL;
        }
        ExecutorService pool = Executors.newFixedThreadPool(threads);
        try {
            for (int it = 0; it < ITERATIONS; it++) {
                // What each cell sends: loose material, half its steepest excess drop at most.
                rows(pool, threads, h, z -> {
                    for (int x = 0; x < w; x++) {
                        int i = z * w + x;
                        float sum = 0f, most = 0f;
                        for (int d = 0; d < 8; d++) {
                            int j = neighbour(x, z, d, w, h);
                            float excess = j < 0 ? 0f : (total[i] - total[j]) / DIST[d] - TALUS;
                            if (excess > 0f) {
                                sum += excess;
                                most = Math.max(most, excess);
                            }
                        }
                        drops[i] = sum;
                        out[i] = Math.min(soil[i] + sedi[i], 0.5f * most);
                    }
                });
                // What each cell gathers from higher neighbours, shared by their drops.
                rows(pool, threads, h, z -> {
                    for (int x = 0; x < w; x++) {
                        int i = z * w + x;
                        float in = 0f;
                        for (int d = 0; d < 8; d++) {
                            int j = neighbour(x, z, d, w, h);
                            float excess = j < 0 ? 0f : (total[j] - total[i]) / DIST[d] - TALUS;
                            if (excess > 0f) in += out[j] * excess / drops[j];
                        }
                        float fromSediment = Math.min(out[i], sedi[i]);
                        soil[i] -= out[i] - fromSediment;
                        sedi[i] += in - fromSediment;
                        float weathered = WEATHERING / (1f + soil[i] / SOIL);
                        stone[i] -= weathered;
                        soil[i] += weathered;
                        if (rivermask[i] >= 100) sedi[i] *= 1f - Math.min(1f, river[i]);
                    }
                });
                rows(pool, threads, h, z -> {
                    for (int i = z * w; i < z * w + w; i++) total[i] = stone[i] + soil[i] + sedi[i];
                });
            }
        } finally {
            pool.shutdown();
        }
        MAP map = new MAP(n);
        for (int i = 0; i < n; i++) {
            map.cells[i].stone_h = stone[i];
            map.cells[i].soil_h = soil[i];
            map.cells[i].sedi_h = sedi[i];
        }
        return map;
    }

    private static int neighbour(int x, int z, int d, int w, int h) {
        x += DX[d];
        z += DZ[d];
        return x < 0 || z < 0 || x >= w || z >= h ? -1 : z * w + x;
    }

    /** Runs row over 0..rows-1 in one band a thread and waits for all. */
    private static void rows(ExecutorService pool, int threads, int rows, IntConsumer row) {
        List<Callable<Object>> bands = new ArrayList<>();
        for (int t = 0; t < threads; t++) {
            int from = rows * t / threads, to = rows * (t + 1) / threads;
            bands.add(Executors.callable(() -> {
                for (int z = from; z < to; z++) row.accept(z);
            }));
        }
        try {
            for (Future<Object> band : pool.invokeAll(bands)) band.get();
        } catch (InterruptedException | ExecutionException e) {
            throw new IllegalStateException(e);
        }
    }
}
