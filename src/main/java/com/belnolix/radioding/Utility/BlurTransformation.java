/*
 * Picasso transformation that blurs a bitmap with a separable box blur. A horizontal pass runs
 * from the source pixels into a buffer, then a vertical pass runs from the buffer back. Together
 * they average each pixel over a (2·radius+1) square in two cheaper passes, each costing
 * width·height·(2·radius+1) steps.
 */
package com.belnolix.radioding.Utility;

import android.content.Context;
import android.graphics.Bitmap;

import com.squareup.picasso.Transformation;

/** Blurs an image with a box blur of the given radius, a horizontal then a vertical pass. */
public class BlurTransformation implements Transformation {
    private final int radius;

    /**
     * The context is not kept.
     */
    public BlurTransformation(Context context, int radius) {
        this.radius = radius;
    }

    @Override
    public Bitmap transform(Bitmap source) {
        int width = source.getWidth();
        int height = source.getHeight();
        int[] pixels = new int[width * height];
        int[] buffer = new int[width * height];
        source.getPixels(pixels, 0, width, 0, 0, width, height);
        blur(pixels, buffer, width, height, 1, 0);
        blur(buffer, pixels, width, height, 0, 1);

        Bitmap blurred = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        blurred.setPixels(pixels, 0, width, 0, 0, width, height);
        // Picasso expects a transformation that returns a new bitmap to recycle the source.
        source.recycle();
        return blurred;
    }

    /** Averages each pixel of src with its neighbours up to radius steps along (dx, dy). */
    private void blur(int[] src, int[] dst, int width, int height, int dx, int dy) {
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int a = 0, r = 0, g = 0, b = 0, count = 0;
                // k = 0 is always in range, so count is at least 1 and the division below never
                // divides by zero.
                for (int k = -radius; k <= radius; k++) {
                    int nx = x + k * dx;
                    int ny = y + k * dy;
                    // Near an edge only in-range neighbours count: with radius 2 at x = 0, k = -2
                    // and -1 fall outside, so the average is over 3 pixels.
                    if (nx >= 0 && ny >= 0 && nx < width && ny < height) {
                        int p = src[ny * width + nx];
                        // The unsigned shift keeps alpha within 0..255 even when the top bit of p
                        // is set.
                        a += p >>> 24;
                        r += (p >> 16) & 0xff;
                        g += (p >> 8) & 0xff;
                        b += p & 0xff;
                        count++;
                    }
                }
                dst[y * width + x] = (a / count) << 24 | (r / count) << 16 | (g / count) << 8 | b / count;
            }
        }
    }

    @Override
    public String key() {
        // The key changes with the radius, so Picasso caches the result for each radius
        // separately.
        return "blur(" + radius + ")";
    }
}
