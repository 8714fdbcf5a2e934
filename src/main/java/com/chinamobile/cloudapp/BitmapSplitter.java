/*
 * Cuts one bitmap into two horizontal strips and sets them as the backgrounds of two vertically
 * stacked views. It returns the lower strip's drawable, or null if any step throws, for example
 * when a view is not yet laid out and a zero height reaches Bitmap.createBitmap.
 */
package com.chinamobile.cloudapp;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;

public class BitmapSplitter {

    public static Drawable splitBitmap(View curView, View curView2, Bitmap bigBitmap, boolean isFull) {
        BitmapDrawable retVal = null;
        try {
            int dh1 = curView.getHeight();
            int dw1 = curView.getWidth();

            int dh2 = curView2.getHeight();

            int h = bigBitmap.getHeight();
            int w = bigBitmap.getWidth();

            double h1;
            // When the views together are taller than the bitmap, the heights are rescaled by each
            // view's share. For example, views of 300 and 100 over a 200-pixel bitmap give a ratio
            // of 0.75, so dh1 is 150 (90 when isFull is false) and dh2 is 50.
            if (dh1 + dh2 > h) {
                double ratio = (double) dh1 / (double) (dh1 + dh2);
                h1 = ratio * h;
                if (isFull) {
                    h1 = h1 * 1;
                } else {
                    h1 = h1 * 0.6;
                }
                dh1 = (int) h1;
                double h2 = (double) 1 - ratio;
                h2 = h2 * h;
                dh2 = (int) h2;
            }

            Bitmap medBitmap = Bitmap.createBitmap(bigBitmap, 0, 0, w, dh1);
            // The second strip starts right where the first ends, so both strips must fit within
            // the bitmap's height.
            Bitmap medBitmap2 = Bitmap.createBitmap(bigBitmap, 0, dh1, w, (dh2));

            BitmapDrawable bitmapDrawable = new BitmapDrawable(medBitmap);

            retVal = new BitmapDrawable(medBitmap2);

            curView.setBackgroundDrawable(bitmapDrawable);
            curView2.setBackgroundDrawable(retVal);
        } catch (Exception e) {
        }

        return retVal;
    }
}
