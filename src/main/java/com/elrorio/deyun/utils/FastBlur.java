package com.elrorio.deyun.utils;

import android.graphics.Bitmap;

/**
 * Stack blur: each pixel becomes a weighted mean of its neighbours within radius, the weights
 * rising linearly to the centre (radius + 1) and falling again. Done as a horizontal pass and a
 * vertical pass, each with running sums, so the cost does not grow with the radius.
 */
public class FastBlur {

    /**
     * @param canReuseInBitmap blur into the given bitmap when it is mutable; otherwise a copy is
     *                         blurred and returned
     * @return the blurred bitmap, or null when radius is below 1 or the bitmap cannot be copied
     */
    public static Bitmap doBlur(Bitmap sentBitmap, int radius, boolean canReuseInBitmap) {
        if (radius < 1 || sentBitmap == null) {
            return null;
        }
        Bitmap bitmap;
        if (canReuseInBitmap && sentBitmap.isMutable() && sentBitmap.getConfig() == Bitmap.Config.ARGB_8888) {
            bitmap = sentBitmap;
        } else {
            bitmap = sentBitmap.copy(Bitmap.Config.ARGB_8888, true);
            if (bitmap == null) {
                return null;
            }
        }

        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int[] pixels = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);

        int[] line = new int[Math.max(w, h)];
        int[] out = new int[line.length];
        // Rows
        for (int y = 0; y < h; y++) {
            System.arraycopy(pixels, y * w, line, 0, w);
            blurLine(line, out, w, radius);
            System.arraycopy(out, 0, pixels, y * w, w);
        }
        // Columns
        for (int x = 0; x < w; x++) {
            for (int y = 0; y < h; y++) {
                line[y] = pixels[y * w + x];
            }
            blurLine(line, out, h, radius);
            for (int y = 0; y < h; y++) {
                pixels[y * w + x] = out[y];
            }
        }

        bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
        return bitmap;
    }

    /**
     * Blurs n ARGB pixels of src into dst; positions past either end repeat the edge pixel.
     * <p>
     * With weights r + 1 - |i| for offsets i in [-r, r], moving one step right lowers the weight of
     * offsets -r..0 by one and raises that of 1..r+1 by one. So the weighted sum changes by
     * (sum of the right half) - (sum of the left half), and each half is itself kept as a running
     * sum: one pixel leaves and one enters per step.
     */
    private static void blurLine(int[] src, int[] dst, int n, int r) {
        int divisor = (r + 1) * (r + 1);
        int last = n - 1;
        // Per channel: a, r, g, b
        long[] sum = new long[4];
        long[] left = new long[4];   // offsets -r..0
        long[] right = new long[4];  // offsets 1..r+1

        for (int i = -r; i <= r + 1; i++) {
            int p = src[clamp(i, last)];
            int weight = r + 1 - Math.abs(i);
            for (int c = 0; c < 4; c++) {
                int v = (p >>> (24 - c * 8)) & 0xff;
                if (i <= r) {
                    sum[c] += (long) v * weight;
                }
                if (i <= 0) {
                    left[c] += v;
                } else {
                    right[c] += v;
                }
            }
        }

        for (int x = 0; x < n; x++) {
            dst[x] = (int) (sum[0] / divisor) << 24
                    | (int) (sum[1] / divisor) << 16
                    | (int) (sum[2] / divisor) << 8
                    | (int) (sum[3] / divisor);

            int leaving = src[clamp(x - r, last)];       // drops out of the left half
            int crossing = src[clamp(x + 1, last)];      // moves from the right half to the left
            int entering = src[clamp(x + r + 2, last)];  // joins the right half
            for (int c = 0; c < 4; c++) {
                int shift = 24 - c * 8;
                sum[c] += right[c] - left[c];
                int vCross = (crossing >>> shift) & 0xff;
                left[c] += vCross - ((leaving >>> shift) & 0xff);
                right[c] += ((entering >>> shift) & 0xff) - vCross;
            }
        }
    }

    private static int clamp(int i, int last) {
        return i < 0 ? 0 : (i > last ? last : i);
    }
}
