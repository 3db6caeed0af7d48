/*
 * Decodes image files into bitmaps on a worker thread, scaling each to fit a pixel limit and
 * sizing it for its EXIF rotation, while a dialog shows progress. load, loadWithLimit and loadAll
 * stop any running decode, drop a pending completion, set the image list and callback, and post
 * MSG_LOAD_START. The Handler then shows the dialog and starts a DecodeTask, which posts
 * MSG_LOAD_PROGRESS for each image and MSG_LOAD_COMPLETE at the end. On completion the Handler
 * dismisses the dialog and calls onEmpty or onLoaded. The images, bitmaps and maxPixels fields are
 * shared between the Handler's thread and the worker.
 */
package com.pelratra.studio.collage.io;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ExifInterface;
import android.os.Handler;
import android.os.Message;
import android.os.Process;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.pelratra.studio.collage.R;
import com.pelratra.studio.collage.activity.BaseActivity;
import com.pelratra.studio.collage.picker.element.Image;
import com.pelratra.studio.collage.ui.dialog.LoadingDialog;
import com.pelratra.studio.collage.util.Logger;

import java.io.IOException;
import java.util.ArrayList;

/**
 * Image Loader
 *
 */
public class ImageLoader {

    /**
     * These message codes are handled only by this loader's own Handler.
     */
    private static final int MSG_LOAD_START = 2001;
    private static final int MSG_LOAD_PROGRESS = 2002;
    private static final int MSG_LOAD_COMPLETE = 2003;
    // loadAll's limit: 2097152 pixels, which is 2^21.
    private static final int LOAD_ALL_MAX_PIXELS = 2097152;

    private ArrayList<Image> images;
    /**
     * This list is reused across loads: the list passed to onLoaded is the same one the next
     * decode clears.
     */
    private ArrayList<Bitmap> bitmaps;

    private Context context;
    /**
     * Built with the no-argument Handler constructor, so it runs on the looper of the thread that
     * created the loader, and that thread needs a looper.
     */
    private Handler handler;

    private LoadingDialog progressDialog;
    private String loadingText;

    private LoadCallback callback;
    private Thread loaderThread;

    // loadAll's limit until loadWithLimit sets another.
    private int maxPixels = LOAD_ALL_MAX_PIXELS;

    public ImageLoader(Context context) {
        this.context = context;

        createHandler();

        // The context must be a BaseActivity for the dialog theme.
        progressDialog = new LoadingDialog(context, ((BaseActivity)context).getDialogTheme());
        loadingText = context.getResources().getString(R.string.loading);
    }

    private void createHandler() {
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what){
                    case MSG_LOAD_START: {
                        progressDialog.show();
                        startDecoding();
                        break;
                    }

                    case MSG_LOAD_PROGRESS: {
                        // Shows the loading text followed by a count such as 2/5 while the second
                        // of five images is decoding.
                        progressDialog.setMessage(loadingText + " " + msg.arg1 + "/" + images.size());
                        break;
                    }

                    case MSG_LOAD_COMPLETE: {
                        if (progressDialog != null && progressDialog.isShowing()){
                            progressDialog.dismiss();
                        }
                        if (callback != null){
                            // Images that failed or were skipped leave no entry, so bitmaps can be
                            // shorter than images, or empty even when images was not.
                            if (bitmaps.size() == 0){
                                callback.onEmpty();
                            }else {
                                callback.onLoaded(bitmaps);
                            }
                        }
                        break;
                    }
                }
            }
        };
    }

    private void sendMessage(int what) {
        sendMessage(what, 0);
    }

    /**
     * arg1 carries the 1-based image number for progress messages and 0 otherwise.
     */
    private void sendMessage(int what, int value){
        Message message = handler.obtainMessage();
        message.what = what;
        message.arg1 = value;
        message.sendToTarget();
    }

    private void startDecoding() {
        // Any running decode is interrupted and joined first, so only one thread fills bitmaps.
        // DecodeTask checks the interrupt before each image, so the join waits for one image at
        // most.
        stopDecoding();

        loaderThread = new Thread(new DecodeTask());
        loaderThread.start();
    }

    private void stopDecoding() {
        if (loaderThread != null && loaderThread.isAlive()){
            loaderThread.interrupt();
            try {
                loaderThread.join();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Keeps the current maxPixels, so a plain load after loadWithLimit uses the same limit.
     */
    public void load(Image image, LoadCallback callback){
        // A running decode stops before the list changes, and its pending result is dropped.
        stopDecoding();
        handler.removeMessages(MSG_LOAD_COMPLETE);
        if (images == null){
            images = new ArrayList<>();
        }else {
            images.clear();
        }
        images.add(image);

        this.callback = callback;

        sendMessage(MSG_LOAD_START);
    }

    /**
     * The limit stays in effect for later load calls until loadAll resets it.
     */
    public void loadWithLimit(Image image, LoadCallback callback, int maxPixels){
        this.maxPixels = maxPixels;

        load(image, callback);
    }

    public void loadAll(ArrayList<Image> images, LoadCallback callback){
        stopDecoding();
        handler.removeMessages(MSG_LOAD_COMPLETE);
        // The caller's list is kept by reference and read by the worker thread.
        this.images = images;
        this.callback = callback;
        this.maxPixels = LOAD_ALL_MAX_PIXELS;

        sendMessage(MSG_LOAD_START);
    }

    public interface LoadCallback {
        void onLoaded(ArrayList<Bitmap> bitmaps);
        void onEmpty();
    }

    /**
     * Decode Task
     *
     */
    private class DecodeTask implements Runnable {

        @Override
        public void run() {
            Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
            // The thread also ends at once if a stop arrived before it began.
            if (Thread.interrupted()) {
                return;
            }

            if (bitmaps != null){
                bitmaps.clear();
            }else {
                bitmaps = new ArrayList<>();
            }

            for (int i=0; i<images.size(); ++i){
                // A newer load stopped this one: it ends without MSG_LOAD_COMPLETE.
                if (Thread.interrupted()) {
                    return;
                }
                sendMessage(MSG_LOAD_PROGRESS, i + 1);

                try {
                    Image source = images.get(i);

                    // pre decode image only need bounds
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inJustDecodeBounds = true;
                    // With inJustDecodeBounds set, only outWidth and outHeight are filled and no
                    // pixels are allocated.
                    BitmapFactory.decodeFile(source.path, options);
                    int targetWidth = options.outWidth;
                    int targetHeight = options.outHeight;

                    // calculate decode scale ratio
                    float imageSize = targetWidth * targetHeight;
                    // For example, 4000 x 3000 against 2097152 gives about 2.39, so the target
                    // becomes 1672 x 1254, about 2096688 pixels.
                    float sampleSize = computeSampleRatio(imageSize, maxPixels);

                    int orientation = ExifInterface.ORIENTATION_NORMAL;
                    try {
                        ExifInterface exif = new ExifInterface(source.path);
                        // An IOException also leaves the orientation as normal.
                        orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                    // For a 90 or 270 degree EXIF rotation the sides are swapped, so the same file
                    // targets 1254 x 1672.
                    if (orientation == ExifInterface.ORIENTATION_ROTATE_90  || orientation == ExifInterface.ORIENTATION_ROTATE_270) {
                        targetWidth = Math.round((float) options.outHeight / sampleSize);
                        targetHeight = Math.round((float) options.outWidth / sampleSize);
                    } else {
                        targetWidth = Math.round((float) options.outWidth / sampleSize);
                        targetHeight = Math.round((float) options.outHeight / sampleSize);
                    }

                    // A file whose bounds can't be read yields no positive size and is skipped.
                    if (targetWidth > 0 && targetHeight > 0){
                        // Glide's get blocks this worker until the bitmap is ready; disk and
                        // memory caching are off, and the image is fitted inside the target size.
                        Bitmap bitmap = Glide.with(context)
                                .load(source.path)
                                .asBitmap()
                                .diskCacheStrategy(DiskCacheStrategy.NONE)
                                .skipMemoryCache(true)
                                .fitCenter()
                                .override(targetWidth, targetHeight)
                                .into(targetWidth, targetHeight)
                                .get();
                        Logger.log("output bitmap "+bitmap.getWidth()+", "+bitmap.getHeight());
                        if (bitmap != null){
                            bitmaps.add(bitmap);
                        }
                    }
                } catch (Exception e) {
                    // Any failure skips only this image, and the loop goes on to the next one.
                    e.printStackTrace();
                }
            }

            sendMessage(MSG_LOAD_COMPLETE);

            // Clears an interrupt that arrived after the last check; the completion message has
            // already been posted.
            Thread.interrupted();
        }
    }

    /**
     * Divisor for each image side so that the decoded pixel count stays within maxPixels.
     */
    public static float computeSampleRatio(float imagePixels, float maxPixels) {
        float div = imagePixels / maxPixels;
        // A ratio below 1 is raised to 1, so small images are never enlarged. The square root
        // spreads the area ratio over both sides.
        return (float) Math.sqrt((div < 1.0f)?1:div);
    }
}
