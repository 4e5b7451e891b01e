package shanhemod.eroutil;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;

import javax.imageio.ImageIO;

public class MyUtil {
    /**
     * A deterministic 64-bit mix of two values; swapping them gives another hash.
     */
    public static long hash21(long a, long b) {
        return mix(mix(a ^ 0x9E3779B97F4A7C15L) + b);
    }

    private static long mix(long h) {
        h = (h ^ (h >>> 33)) * 0xFF51AFD7ED558CCDL;
        h = (h ^ (h >>> 33)) * 0xC4CEB9FE1A85EC53L;
        return h ^ (h >>> 33);
    }

    /**
     * Gradient noise on a lattice of cell x cell squares: nx by nz cells, rows in z, values in
     * about [-1, 1]. The corner (ox+i, oz+j) takes its gradient from (seed, corner), so tiles at
     * adjacent offsets join seamlessly. smooth picks a quintic fade, else the fade is linear.
     */
    public static float[] genTerraPf(int cell, int nx, int nz, int ox, int oz, boolean smooth, long seed) {
        int w = nx * cell;
        float[] gx = new float[(nx + 1) * (nz + 1)];
        float[] gz = new float[gx.length];
        for (int j = 0; j <= nz; j++)
            for (int i = 0; i <= nx; i++) {
                double angle = (hash21(seed, hash21(ox + i, oz + j)) >>> 11) * 0x1.0p-53 * 2 * Math.PI;
                gx[j * (nx + 1) + i] = (float) Math.cos(angle);
                gz[j * (nx + 1) + i] = (float) Math.sin(angle);
            }
        float[] fade = new float[cell];
        for (int k = 0; k < cell; k++) {
            float t = (float) k / cell;
            fade[k] = smooth ? t * t * t * (t * (t * 6 - 15) + 10) : t;
        }
        float[] out = new float[w * nz * cell];
        for (int z = 0; z < nz * cell; z++) {
            int j = z / cell;
            float fz = (float) (z % cell) / cell;
            float sz = fade[z % cell];
            for (int x = 0; x < w; x++) {
                int i = x / cell;
                float fx = (float) (x % cell) / cell;
                int c = j * (nx + 1) + i;
                int d = c + nx + 1;
                float n00 = gx[c] * fx + gz[c] * fz;
                float n10 = gx[c + 1] * (fx - 1) + gz[c + 1] * fz;
                float n01 = gx[d] * fx + gz[d] * (fz - 1);
                float n11 = gx[d + 1] * (fx - 1) + gz[d + 1] * (fz - 1);
                float sx = fade[x % cell];
                float a = n00 + sx * (n10 - n00);
                float b = n01 + sx * (n11 - n01);
                out[z * w + x] = 1.4142135f * (a + sz * (b - a));
            }
        }
        return out;
    }

    /**
     * The ARGB pixels of an image, row by row.
     */
    public static int[] readImageFromArray(String file) {
        try {
            BufferedImage image = ImageIO.read(new File(file));
            return image.getRGB(0, 0, image.getWidth(), image.getHeight(), null, 0, image.getWidth());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /**
     * Writes values 0..255 as opaque grey, so the low byte of each pixel read back is the value.
     */
    public static void writeImageFromArray(String file, String format, int[] data, int w, int h) throws IOException {
        int[] rgb = new int[data.length];
        for (int i = 0; i < data.length; i++) rgb[i] = (data[i] & 0xFF) * 0x010101;
        write(file, format, rgb, w, h);
    }

    /**
     * Writes each value as a 24-bit two's complement in RGB, as the reader's << 8 >> 8 expects.
     */
    public static void writeImageFromArray1201(String file, String format, int[] data, int w, int h) throws IOException {
        int[] rgb = new int[data.length];
        for (int i = 0; i < data.length; i++) rgb[i] = data[i] & 0xFFFFFF;
        write(file, format, rgb, w, h);
    }

    private static void write(String file, String format, int[] rgb, int w, int h) throws IOException {
        BufferedImage image = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        image.setRGB(0, 0, w, h, rgb, 0, w);
        if (!ImageIO.write(image, format, new File(file))) throw new IOException("No writer for " + format);
    }
}
