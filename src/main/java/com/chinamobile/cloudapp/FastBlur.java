/*
 * Blurs a bitmap in software. It runs seven rounds of box blur over the ARGB pixels, each round
 * one horizontal and one vertical pass, and then one triangle pass in each direction. Every pass
 * writes its output transposed, so calling a pass once with width and height and once with them
 * swapped blurs both axes and returns the pixels to their original layout. The two entry points
 * differ only in whether they return a Drawable or a Bitmap. Both read the source pixels and write
 * the result into a new ARGB_8888 bitmap.
 */
package com.chinamobile.cloudapp;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

public class FastBlur {
    /**
     * These settings are static and shared by every call: a radius of 5 in each direction and 7
     * rounds.
     */
    private static float horizontalRadius = 5, verticalRadius = 5;
    private static int iterations = 7;


    /**
     * Averages each pixel with r neighbours on each side in its row. Running per-channel sums mean
     * each step adds the pixel entering the window and drops the one leaving it, and positions
     * past either edge repeat the edge pixel.
     */
    public static void boxBlurPass(int[] input,
                                   int[] output,
                                   int width,
                                   int height,
                                   float radius) {
        int rsum, gsum, bsum, asum, x, y, i, p, p1, p2, yi, yw;
        int widthMinus1 = width - 1;
        int r = (int) radius;
        int tableSize = 2 * r + 1;

        // divide[i] == i / tableSize, so a channel sum maps straight to its average
        int divide[] = new int[256 * tableSize];

        // With r = 5 the window is 11 pixels wide and the largest possible sum is 255 × 11 = 2805,
        // which fits within the 2816 table entries.
        for (i = 0; i < 256 * tableSize; i++)
            divide[i] = i / tableSize;
        yw = 0;

        for (y = 0; y < height; y++) {

            asum = rsum = gsum = bsum = 0;

            // Fills the window for x = 0; indices below 0 clamp to the row's first pixel.
            for (i = -r; i <= r; i++) {
                p = input[yw + clamp(i, 0, width - 1)];
                asum += (p >> 24) & 0x000000ff;
                rsum += (p >> 16) & 0x000000ff;
                gsum += (p >> 8) & 0x000000ff;
                bsum += p & 0x000000ff;
            }

            // each input row is written as an output column, so the result is transposed
            yi = y;
            for (x = 0; x < width; x++) {

                output[yi] = (divide[asum] << 24) | (divide[rsum] << 16) | (divide[gsum] << 8)
                        | divide[bsum];

                // Sliding to x + 1 adds pixel x + r + 1, capped at the last column, and removes
                // pixel x - r, floored at 0.
                p1 = yw + ((p1 = x + r + 1) > widthMinus1 ? widthMinus1 : p1);
                p2 = yw + ((p2 = x - r) > 0 ? p2 : 0);

                p1 = input[p1];
                p2 = input[p2];
                asum += ((p1 >> 24) & 0x000000ff) - ((p2 >> 24) & 0x000000ff);
                // Each channel is masked before subtracting and then shifted arithmetically, which
                // keeps the sign of a negative difference.
                rsum += ((p1 & 0x00ff0000) - (p2 & 0x00ff0000)) >> 16;
                gsum += ((p1 & 0x0000ff00) - (p2 & 0x0000ff00)) >> 8;
                bsum += (p1 & 0x000000ff) - (p2 & 0x000000ff);
                yi += height;
            }
            yw += width;

        }

    }

    /**
     * Mixes each interior pixel with its two neighbours, weighted by the fractional part of the
     * radius, and copies the first and last pixel of each row unchanged.
     */
    public static void triangleBlurPass(int[] input,
                                        int[] output,
                                        int width,
                                        int height,
                                        float radius) {

        int x, y, p, p1, p2, yi, yw;

        int r = (int) radius;
        // With a radius of 5.0, df is 0 and f is 1, so each interior output equals its centre
        // pixel and the pass only transposes.
        float df = radius - r;
        float f = 1f / (1 + 2 * df);
        yw = 0;


        for (y = 0; y < height; y++) {

            // each input row is written as an output column, so the result is transposed
            yi = y;
            output[yi] = input[yw];
            yi += height;

            for (x = 1; x < width - 1; x++) {
                p = yw + x;
                p1 = input[p - 1];
                p2 = input[p];
                p = input[p + 1];

                int alpha = (int) (((int) (((p >> 24 & 0x000000ff) + (p1 >> 24 & 0x000000ff)) * df) + (p2 >> 24 & 0x000000ff)) * f);
                int red = (int) (((int) (((p >> 16 & 0x000000ff) + (p1 >> 16 & 0x000000ff)) * df) + (p2 >> 16 & 0x000000ff)) * f);
                int green = (int) (((int) (((p >> 8 & 0x000000ff) + (p1 >> 8 & 0x000000ff)) * df) + (p2 >> 8 & 0x000000ff)) * f);
                int blue = (int) (((int) (((p & 0x0000ff) + (p1 & 0x0000ff)) * df) + (p2 & 0x0000ff)) * f);
                int t = alpha << 24 | red << 16 | green << 8 | blue;
                output[yi] = t;
                yi += height;
            }

            output[yi] = input[yw + width - 1];

            yw += width;
        }

    }

    /**
     * Example: clamp(-3, 0, 9) gives 0 and clamp(12, 0, 9) gives 9.
     */
    public static int clamp(int x, int min, int max) {
        return (x < min) ? min : ((x > max) ? max : x);
    }

    public static Drawable blurToDrawable(Bitmap sentBitmap) {
        int width = sentBitmap.getWidth();
        int height = sentBitmap.getHeight();

        int[] in = new int[width * height];
        int[] out = new int[width * height];

        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        sentBitmap.getPixels(in, 0, width, 0, 0, width, height);

        // After each round the pixels are back in `in`, in the original row layout.
        for (int i = 0; i < iterations; i++) {
            boxBlurPass(in, out, width, height, horizontalRadius);
            boxBlurPass(out, in, height, width, verticalRadius);
        }

        triangleBlurPass(in, out, width, height, horizontalRadius);
        triangleBlurPass(out, in, height, width, verticalRadius);

        bitmap.setPixels(in, 0, width, 0, 0, width, height);

        return new BitmapDrawable(bitmap);
    }

    /**
     * The source bitmap is only read and is never modified.
     */
    public static Bitmap blurBitmap(Bitmap sentBitmap) {

        Bitmap bitmap = sentBitmap;

        int width = sentBitmap.getWidth();
        int height = sentBitmap.getHeight();

        int[] in = new int[width * height];
        int[] out = new int[width * height];

        bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);

        sentBitmap.getPixels(in, 0, width, 0, 0, width, height);

        for (int i = 0; i < iterations; i++) {

            boxBlurPass(in, out, width, height, horizontalRadius);
            boxBlurPass(out, in, height, width, verticalRadius);
        }

        triangleBlurPass(in, out, width, height, horizontalRadius);
        triangleBlurPass(out, in, height, width, verticalRadius);
        // Returns the source bitmap only if no new bitmap was created.
        if (null != bitmap) {
            bitmap.setPixels(in, 0, width, 0, 0, width, height);

            return bitmap;
        }
        return sentBitmap;
    }
}
