// Stand-in for the image-loading library's bitmap request: each option returns the request, and
// the ends decode the file with BitmapFactory, sampled, turned upright by its EXIF orientation,
// and scaled to the size asked, centre-cropped or fitted.
package com.a.a;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.widget.ImageView;

import com.a.a.d.b.b_2;

import java.io.IOException;
import java.util.concurrent.Callable;
import java.util.concurrent.Future;
import java.util.concurrent.FutureTask;

public class BitmapRequest {
    private final String path;
    private boolean centerCrop;
    private int width = Integer.MIN_VALUE;
    private int height = Integer.MIN_VALUE;
    private int placeholderId;
    private int errorId;

    BitmapRequest(String path) {
        this.path = path;
    }

    /** As a bitmap: the stand-in only makes bitmaps. */
    public BitmapRequest h() {
        return this;
    }

    /** Disk-cache strategy: no disk cache is kept. */
    public BitmapRequest a(b_2 strategy) {
        return this;
    }

    /** Skips the memory cache: no memory cache is kept. */
    public BitmapRequest a(boolean skipMemoryCache) {
        return this;
    }

    /** Centre crop: fills the size, cutting off what sticks out. */
    public BitmapRequest a() {
        centerCrop = true;
        return this;
    }

    /** Fit centre (the default): the whole picture inside the size. */
    public BitmapRequest b() {
        centerCrop = false;
        return this;
    }

    /** The size for a(ImageView). */
    public BitmapRequest a(int width, int height) {
        this.width = width;
        this.height = height;
        return this;
    }

    /** Shown at once by a(ImageView). */
    public BitmapRequest a(int placeholderId) {
        this.placeholderId = placeholderId;
        return this;
    }

    /** Shown by a(ImageView) when the file can't be decoded. */
    public BitmapRequest b(int errorId) {
        this.errorId = errorId;
        return this;
    }

    /**
     * Decodes at once, at width x height (Integer.MIN_VALUE for both: the file's own size). get()
     * throws ExecutionException when the file can't be decoded.
     */
    public Future<Bitmap> c(final int width, final int height) {
        FutureTask<Bitmap> task = new FutureTask<>(new Callable<Bitmap>() {
            @Override
            public Bitmap call() throws IOException {
                return decode(width, height);
            }
        });
        task.run();
        return task;
    }

    /** Shows the placeholder, then decodes on the calling thread and shows the picture or the error image. */
    public void a(ImageView view) {
        if (placeholderId != 0) {
            view.setImageResource(placeholderId);
        }
        try {
            view.setImageBitmap(decode(width, height));
        } catch (IOException e) {
            if (errorId != 0) {
                view.setImageResource(errorId);
            }
        }
    }

    private Bitmap decode(int width, int height) throws IOException {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int degrees = rotation();
        boolean turned = degrees == 90 || degrees == 270;
        int fileWidth = turned ? options.outHeight : options.outWidth;
        int fileHeight = turned ? options.outWidth : options.outHeight;
        if (fileWidth <= 0 || fileHeight <= 0) {
            throw new IOException("Cannot decode " + path);
        }

        boolean ownSize = width == Integer.MIN_VALUE && height == Integer.MIN_VALUE;
        // Sampling halves the sides while they stay at least the scaled size.
        float scale = ownSize ? 1f : factor(width, height, fileWidth, fileHeight);
        options.inJustDecodeBounds = false;
        options.inSampleSize = 1;
        while (options.inSampleSize * 2 * scale <= 1f) {
            options.inSampleSize *= 2;
        }
        Bitmap decoded = BitmapFactory.decodeFile(path, options);
        if (decoded == null) {
            throw new IOException("Cannot decode " + path);
        }

        int uprightWidth = turned ? decoded.getHeight() : decoded.getWidth();
        int uprightHeight = turned ? decoded.getWidth() : decoded.getHeight();
        float finalScale = ownSize ? 1f : factor(width, height, uprightWidth, uprightHeight);
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        matrix.postScale(finalScale, finalScale);
        Bitmap bitmap = Bitmap.createBitmap(decoded, 0, 0, decoded.getWidth(), decoded.getHeight(), matrix, true);
        if (ownSize || !centerCrop) {
            return bitmap;
        }
        int cropWidth = Math.min(width, bitmap.getWidth());
        int cropHeight = Math.min(height, bitmap.getHeight());
        return Bitmap.createBitmap(bitmap, (bitmap.getWidth() - cropWidth) / 2,
                (bitmap.getHeight() - cropHeight) / 2, cropWidth, cropHeight);
    }

    /** The scale from a picture's size to the size asked: cover it when cropping, fit in it otherwise. */
    private float factor(int width, int height, int pictureWidth, int pictureHeight) {
        float x = (float) width / pictureWidth;
        float y = (float) height / pictureHeight;
        return centerCrop ? Math.max(x, y) : Math.min(x, y);
    }

    /** Clockwise degrees from the file's EXIF orientation, 0 when it has none. */
    private int rotation() {
        try {
            switch (new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL)) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                default:
                    return 0;
            }
        } catch (IOException e) {
            return 0;
        }
    }
}
