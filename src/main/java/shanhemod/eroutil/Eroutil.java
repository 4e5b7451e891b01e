package shanhemod.eroutil;

public class Eroutil {
    /**
     * The slope of each cell of a w x hh map (rows of w), from central differences with the edges
     * clamped.
     */
    public static float[] calcslope(float[] h, int w, int hh) {
        float[] slope = new float[w * hh];
        for (int z = 0; z < hh; z++)
            for (int x = 0; x < w; x++) {
                int x0 = Math.max(x - 1, 0), x1 = Math.min(x + 1, w - 1);
                int z0 = Math.max(z - 1, 0), z1 = Math.min(z + 1, hh - 1);
                float dx = (h[z * w + x1] - h[z * w + x0]) / Math.max(x1 - x0, 1);
                float dz = (h[z1 * w + x] - h[z0 * w + x]) / Math.max(z1 - z0, 1);
                slope[z * w + x] = (float) Math.sqrt(dx * dx + dz * dz);
            }
        return slope;
    }
}
