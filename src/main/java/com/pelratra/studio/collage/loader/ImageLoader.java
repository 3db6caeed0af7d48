/*
 * Builds a blurred or plain copy of a bitmap on a new thread for each load and posts it to the
 * main thread. The setters configure a loader and load starts the work. load reads the settings
 * once, so changing them afterwards affects only later loads. The worker calls copy, which reads
 * all pixels, runs blur over the rows and then the columns, and writes a new ARGB_8888 bitmap. The
 * callback gets the result together with the sample size the load started with.
 */
package com.pelratra.studio.collage.loader;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

/**
 * The background blur: off the main thread it makes a copy of a bitmap, of the same size,
 * blurred by the sample size in mode 1, and hands it to the callback on the main thread.
 */
public class ImageLoader {

    public interface Callback {
        void onLoaded(int sampleSize, Bitmap result);
    }

    private int sampleSize;
    private Callback callback;
    private int mode;

    public static ImageLoader with(Context context) {
        return new ImageLoader();
    }

    public ImageLoader setSampleSize(int sampleSize) {
        this.sampleSize = sampleSize;
        return this;
    }

    public ImageLoader setCallback(Callback callback) {
        this.callback = callback;
        return this;
    }

    /**
     * 0 plain copy, 1 blurred copy.
     */
    public ImageLoader setMode(int mode) {
        this.mode = mode;
        return this;
    }

    public void load(final Bitmap bitmap) {
        // Snapshot of the settings, so the worker thread sees the values of this call even if the
        // setters run again before it finishes.
        final int size = sampleSize;
        final int blurMode = mode;
        final Callback target = callback;
        final Handler handler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The bitmap is read here, on the worker thread. Any mode but 1, or a sample size
                // of 0 or less, gives a radius of 0 or below and so a plain copy.
                final Bitmap result = copy(bitmap, blurMode == 1 ? size : 0);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The callback was read when load was called; a null one means the result
                        // is dropped.
                        if (target != null) {
                            target.onLoaded(size, result);
                        }
                    }
                });
            }
        }).start();
    }

    /**
     * A box blur of the given radius, run across the rows and then down the columns; radius 0 gives
     * a plain copy.
     */
    private static Bitmap copy(Bitmap bitmap, int radius) {
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int[] pixels = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        // First pass: rows of length w, pixels 1 apart, rows w apart, written into temp. Second
        // pass: columns of length h, pixels w apart, columns 1 apart, written back into pixels, so
        // the result always ends up in pixels.
        if (radius > 0) {
            int[] temp = new int[w * h];
            blur(pixels, temp, w, h, 1, w, radius);
            blur(temp, pixels, h, w, w, 1, radius);
        }
        Bitmap result = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        result.setPixels(pixels, 0, w, 0, 0, w, h);
        return result;
    }

    /**
     * Averages each pixel with its radius neighbours along lines of the given length (step apart
     * inside a line, lineStep apart between lines); edges repeat the end pixel.
     */
    private static void blur(int[] in, int[] out, int length, int lines, int step, int lineStep, int radius) {
        int count = radius * 2 + 1;
        for (int line = 0; line < lines; line++) {
            int start = line * lineStep;
            int a = 0, r = 0, g = 0, b = 0;
            // Seeds the sum with the window around index 0. Example: radius 1 on a line p0 p1 p2
            // reads the clamped indexes 0, 0, 1, so out[0] is (2·p0 + p1) / 3 for each channel.
            for (int i = -radius; i <= radius; i++) {
                int p = in[start + clamp(i, length) * step];
                // The unsigned shift keeps alpha in 0..255 instead of sign-extending it.
                a += p >>> 24;
                r += (p >> 16) & 0xff;
                g += (p >> 8) & 0xff;
                b += p & 0xff;
            }
            // Sliding window: after writing out[i], the pixel entering at i+radius+1 is added and
            // the one leaving at i-radius is dropped, so each output costs one add and one drop.
            for (int i = 0; i < length; i++) {
                // Integer division truncates each average. No sum can exceed count·255, so each
                // channel stays within its own 8 bits.
                out[start + i * step] = ((a / count) << 24) | ((r / count) << 16) | ((g / count) << 8) | (b / count);
                int add = in[start + clamp(i + radius + 1, length) * step];
                int drop = in[start + clamp(i - radius, length) * step];
                a += (add >>> 24) - (drop >>> 24);
                r += ((add >> 16) & 0xff) - ((drop >> 16) & 0xff);
                g += ((add >> 8) & 0xff) - ((drop >> 8) & 0xff);
                b += (add & 0xff) - (drop & 0xff);
            }
        }
    }

    private static int clamp(int i, int length) {
        // Past either end the first or last pixel repeats, so every window always holds count
        // samples.
        return i < 0 ? 0 : (i >= length ? length - 1 : i);
    }
}
