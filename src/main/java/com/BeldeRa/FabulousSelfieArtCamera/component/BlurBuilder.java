/*
 * Blurs a bitmap by copying its pixels into an int array, running a one-dimensional box average
 * along every row and then along every column, and writing the result back into the same bitmap.
 * The two separable passes together give a rectangular box blur.
 */
package com.BeldeRa.FabulousSelfieArtCamera.component;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * Blurs bitmaps in Java, on their pixels.
 */
public class BlurBuilder {

    /**
     * Blurs the mutable bitmap in place with a box of the given radius, across then down.
     * @return the same bitmap
     */
    public static Bitmap blur(Context context, Bitmap image, int radius) {
        int width = image.getWidth();
        int height = image.getHeight();
        int[] pixels = new int[width * height];
        image.getPixels(pixels, 0, width, 0, 0, width, height);
        // First pass: height lines (the rows), each width pixels long, starting width apart with
        // neighbours 1 apart; the second pass swaps these, so each column is a line whose pixels
        // stand width apart.
        pixels = boxBlur(pixels, height, width, width, 1, radius);
        pixels = boxBlur(pixels, width, height, 1, width, radius);
        image.setPixels(pixels, 0, width, 0, 0, width, height);
        return image;
    }

    /**
     * Averages each pixel with those up to radius away along its line, channel by channel.
     * Lines start lineStep apart and their pixels stand step apart.
     */
    private static int[] boxBlur(int[] in, int lines, int length, int lineStep, int step, int radius) {
        int[] out = new int[in.length];
        for (int line = 0; line < lines; line++) {
            for (int i = 0; i < length; i++) {
                int from = Math.max(0, i - radius);
                // The window is clipped at the ends, so edge pixels average fewer neighbours: with
                // radius 1 and length 5, i = 0 averages pixels 0..1 while i = 2 averages 1..3.
                int to = Math.min(length - 1, i + radius);
                long[] sum = new long[4];
                for (int j = from; j <= to; j++) {
                    int pixel = in[line * lineStep + j * step];
                    for (int channel = 0; channel < 4; channel++) {
                        sum[channel] += (pixel >>> (channel * 8)) & 0xff;
                    }
                }
                int pixel = 0;
                for (int channel = 0; channel < 4; channel++) {
                    pixel |= (int) (sum[channel] / (to - from + 1)) << (channel * 8);
                }
                out[line * lineStep + i * step] = pixel;
            }
        }
        return out;
    }
}
