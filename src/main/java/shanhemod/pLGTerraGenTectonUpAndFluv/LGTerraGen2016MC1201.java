package shanhemod.pLGTerraGenTectonUpAndFluv;

import java.util.Random;

import shanhemod.eroutil.MyUtil;

/**
 * One 4096 x 4096 area for Minecraft 1.20.1: land with sea along the area's borders, uplifted
 * most along mountain belts and eroded on a 512 x 512 grid of 8-block cells, then scaled up
 * bilinearly.
 */
public class LGTerraGen2016MC1201 {
    static final int SIZE = 4096;
    static final int N = 512;
    static final int STEPS = 120;
    /** Height of the highest peak, in blocks above 60.5. */
    static final float PEAK = 230f;
    /** Drainage area, in cells, from which a river channel is cut. */
    static final float RIVER_AREA = 400f;
    /** Distance from the coast, in cells, over which the sea weight rises to 1. */
    static final float SHELF = 24f;

    public static LGTerraGen2016.LGTGMAP genMap(int seed) {
        float[] coast = MyUtil.genTerraPf(64, 8, 8, 0, 0, true, seed);
        float[] belts = MyUtil.genTerraPf(128, 4, 4, 0, 0, true, seed + 1L);
        float[] detail = MyUtil.genTerraPf(16, 32, 32, 0, 0, true, seed + 2L);
        Random random = new Random(seed);
        float[] height = new float[N * N];
        float[] uplift = new float[N * N];
        float[] land = new float[N * N];
        boolean[] sea = new boolean[N * N];
        for (int z = 0; z < N; z++)
            for (int x = 0; x < N; x++) {
                int i = z * N + x;
                // 0 at the border, 0.5 in the middle; with the noise below the coast stays 13
                // to 77 cells in from the border.
                float edge = Math.min(Math.min(x, N - 1 - x), Math.min(z, N - 1 - z)) / (float) N;
                float inland = edge * 4f - 0.35f + 0.25f * coast[i];
                sea[i] = inland <= 0f;
                if (sea[i]) continue;
                land[i] = 1f;
                float ridge = 1f - Math.abs(belts[i]);
                uplift[i] = Math.min(1f, inland * 3f) * (0.15f + 0.85f * ridge * ridge * ridge) * (0.85f + 0.15f * detail[i]);
                height[i] = random.nextFloat();
            }
        LGTerraGen2016 solver = new LGTerraGen2016(N, height, uplift, sea);
        for (int t = 0; t < STEPS; t++) solver.step(20f, 0.02f, 0.5);
        float top = 0f, umax = 0f, amax = 0f;
        for (int i = 0; i < N * N; i++) {
            top = Math.max(top, height[i]);
            umax = Math.max(umax, uplift[i]);
            amax = Math.max(amax, solver.area[i]);
        }
        float[] drainage = new float[N * N];
        float[] logArea = new float[N * N];
        for (int i = 0; i < N * N; i++) {
            height[i] *= PEAK / top;
            uplift[i] /= umax;
            drainage[i] = (float) Math.sqrt(solver.area[i] / amax);
            logArea[i] = (float) Math.log(solver.area[i]);
        }
        float[] shelf = seaDistance(sea);
        float lowRiver = (float) Math.log(RIVER_AREA), highRiver = (float) Math.log(amax);

        LGTerraGen2016.LGTGMAP map = new LGTerraGen2016.LGTGMAP();
        map.heightmap = new float[SIZE][SIZE];
        map.river = new float[SIZE][SIZE];
        map.rivermask = new float[SIZE][SIZE];
        map.mountain = new float[SIZE][SIZE];
        map.uplift = new float[SIZE * SIZE];
        map.continent = new float[SIZE * SIZE];
        for (int x = 0; x < SIZE; x++)
            for (int z = 0; z < SIZE; z++) {
                boolean onLand = sample(land, x, z) >= 0.5f;
                map.heightmap[x][z] = sample(height, x, z);
                map.river[x][z] = sample(drainage, x, z);
                map.mountain[x][z] = sample(uplift, x, z);
                float la = sample(logArea, x, z);
                // 100 plus a channel depth of 1 to 20 blocks that grows with the drainage.
                if (onLand && la > lowRiver)
                    map.rivermask[x][z] = 100 + (int) (1 + 19 * Math.min(1f, (la - lowRiver) / (highRiver - lowRiver)));
                map.uplift[z * SIZE + x] = onLand ? map.mountain[x][z] : 0f;
                map.continent[z * SIZE + x] = onLand ? 100f : sample(shelf, x, z);
            }
        return map;
    }

    /** Sea cells' weight: 0 at the coast rising to 1 offshore (city-block distance); 0 on land. */
    private static float[] seaDistance(boolean[] sea) {
        float[] d = new float[N * N];
        for (int i = 0; i < N * N; i++) d[i] = sea[i] ? Float.MAX_VALUE : 0f;
        for (int pass = 0; pass < 2; pass++)
            for (int s = 0; s < N * N; s++) {
                int i = pass == 0 ? s : N * N - 1 - s, step = pass == 0 ? -1 : 1;
                int x = i % N + step, z = i / N + step;
                if (x >= 0 && x < N) d[i] = Math.min(d[i], d[i + step] + 1);
                if (z >= 0 && z < N) d[i] = Math.min(d[i], d[i + step * N] + 1);
            }
        for (int i = 0; i < N * N; i++) d[i] = Math.min(1f, d[i] / SHELF);
        return d;
    }

    /** Bilinear sample of a coarse grid at a block's centre. */
    private static float sample(float[] grid, int x, int z) {
        float u = Math.max(0f, Math.min(N - 1.001f, (x + 0.5f) / (SIZE / N) - 0.5f));
        float v = Math.max(0f, Math.min(N - 1.001f, (z + 0.5f) / (SIZE / N) - 0.5f));
        int i = (int) u, j = (int) v;
        float fu = u - i, fv = v - j;
        int c = j * N + i;
        float a = grid[c] + fu * (grid[c + 1] - grid[c]);
        float b = grid[c + N] + fu * (grid[c + N + 1] - grid[c + N]);
        return a + fv * (b - a);
    }
}
