package shanhemod.pLGTerraGenTectonUpAndFluv;

import java.util.Arrays;
import java.util.PriorityQueue;

/**
 * Tectonic uplift and fluvial erosion on an n x n grid (rows in z, one unit a cell), after the
 * stream power law dh/dt = U - K*A^m*S. Sea cells are the fixed base level.
 */
public class LGTerraGen2016 {
    /**
     * The maps of one area: grids indexed [x][z], and flat uplift and continent indexed
     * z*size+x.
     */
    public static class LGTGMAP {
        public float[][] heightmap;
        public float[][] river;
        public float[][] rivermask;
        public float[][] mountain;
        public float[] uplift;
        public float[] continent;
    }

    private static final int[] DX = {-1, 0, 1, -1, 1, -1, 0, 1};
    private static final int[] DZ = {-1, -1, -1, 0, 0, 1, 1, 1};
    final int n;
    final float[] height;
    final float[] uplift;
    final boolean[] sea;
    /** Drainage area in cells, added up downstream. */
    final float[] area;
    final int[] receiver;
    /** Cells from the sea upstream: each comes after its receiver. */
    final int[] order;

    LGTerraGen2016(int n, float[] height, float[] uplift, boolean[] sea) {
        this.n = n;
        this.height = height;
        this.uplift = uplift;
        this.sea = sea;
        this.area = new float[n * n];
        this.receiver = new int[n * n];
        this.order = new int[n * n];
    }

    /**
     * One implicit step: each cell is solved after its receiver, along steepest descent, so any
     * step length is stable.
     */
    void step(float dt, float k, double m) {
        route();
        Arrays.fill(area, 1f);
        for (int i = order.length - 1; i >= 0; i--) {
            int c = order[i];
            if (receiver[c] != c) area[receiver[c]] += area[c];
        }
        for (int c : order) {
            int r = receiver[c];
            if (r == c) continue;
            float distance = (c % n != r % n && c / n != r / n) ? 1.4142135f : 1f;
            float f = k * dt * (float) Math.pow(area[c], m) / distance;
            height[c] = (height[c] + dt * uplift[c] + f * height[r]) / (1 + f);
        }
    }

    /**
     * Priority flood from the sea over the pit-filled surface: each cell drains to the lowest
     * neighbour, the one that reached it first, so pits drain over their spill points.
     */
    private void route() {
        PriorityQueue<Long> queue = new PriorityQueue<>();
        boolean[] reached = new boolean[n * n];
        for (int c = 0; c < n * n; c++)
            if (sea[c]) {
                receiver[c] = c;
                reached[c] = true;
                queue.add(key(height[c], c));
            }
        int count = 0;
        while (!queue.isEmpty()) {
            long key = queue.poll();
            int c = (int) key;
            float level = Float.intBitsToFloat((int) (key >>> 32));
            order[count++] = c;
            for (int d = 0; d < 8; d++) {
                int x = c % n + DX[d], z = c / n + DZ[d];
                if (x < 0 || z < 0 || x >= n || z >= n || reached[z * n + x]) continue;
                int nb = z * n + x;
                reached[nb] = true;
                receiver[nb] = c;
                queue.add(key(Math.max(height[nb], level), nb));
            }
        }
    }

    /** Heights are never negative, so the float bits sort as the heights do. */
    private static long key(float level, int cell) {
        return ((long) Float.floatToIntBits(level) << 32) | cell;
    }
}
