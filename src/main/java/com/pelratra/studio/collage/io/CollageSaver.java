/*
 * Renders the collage off screen into a JPEG whose longer side is 2048 pixels, saves it in the
 * save folder and adds it to the gallery, then opens sharing and shows an interstitial. save
 * starts an AsyncTask whose onPreExecute, on the UI thread, sets saving, shows the progress dialog
 * and calls collage.release. doInBackground draws the collage and writes the file. onPostExecute
 * clears saving, dismisses the dialog, and shares only when a path came back. isSaving reads the
 * flag that the task sets and clears.
 */
package com.pelratra.studio.collage.io;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.AsyncTask;

import com.pelratra.studio.collage.activity.BaseActivity;
import com.pelratra.studio.collage.ui.dialog.LoadingDialog;
import com.pelratra.studio.collage.util.AdManager;
import com.pelratra.studio.collage.util.CollageUtils;
import com.pelratra.studio.collage.util.Navigator;
import com.pelratra.studio.collage.view.CollageView2;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Collage Saver
 *
 */
public class CollageSaver {

    private Context context;
    private CollageView2 collage;

    private boolean saving;
    private LoadingDialog progressDialog;

    public CollageSaver(Context context, CollageView2 collage){
        this.context = context;
        this.collage = collage;

        // The context must be a BaseActivity, because its dialog theme is read here.
        progressDialog = new LoadingDialog(context, ((BaseActivity)context).getDialogTheme());
    }

    public boolean isSaving() {
        return saving;
    }

    /**
     * Each call starts its own SaveTask.
     */
    public void save(){
        new SaveTask().execute();
    }

    private class SaveTask extends AsyncTask<Void, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            saving = true;

            progressDialog.show();

            collage.release();
        }

        @Override
        protected String doInBackground(Void... params) {
            String path = null;

            int width;
            int height;

            // scale is used as width over height: 1.5 gives 2048 x 1365, 0.75 gives 1536 x 2048,
            // and exactly 1 takes the else branch for 2048 x 2048.
            float scale = collage.getScale();
            if (scale > 1){
                width = 2048;
                height = (int) (width / scale);
            }else {
                height = 2048;
                width = (int) (height * scale);
            }

            Bitmap output = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(output);

            int viewWidth = collage.getWidth();
            int viewHeight = collage.getHeight();
            // The view is temporarily resized so onDraw lays out at the output size. It is then
            // restored to its on-screen size. The lock is the one the view's own onDraw takes, so
            // the screen doesn't draw it at the output size in between.
            synchronized (collage) {
                collage.onSizeChanged(width, height);
                collage.onDraw(canvas);
                collage.onSizeChanged(viewWidth, viewHeight);
            }

            CollageUtils.initSaveFolder();
            path = CollageUtils.saveFolder + File.separator + "collage_" + CollageUtils.getTimestampName() + ".jpg";

            FileOutputStream out = null;
            try {
                out = new FileOutputStream(path);
                // Quality is 95 out of 100. A failure to open or write the file returns null, so
                // onPostExecute opens no share screen.
                output.compress(Bitmap.CompressFormat.JPEG, 95, out);
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            } finally{
                if (out != null) {
                    try {
                        // A failed close is only logged, and the path is still returned.
                        out.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }

            CollageUtils.addImageToGallery(context, context.getContentResolver(), path);

            // The full-size bitmap is recycled after the file is written and added to the gallery,
            // before the path is returned.
            CollageUtils.recycleBitmap(output);

            return path;
        }

        @Override
        protected void onPostExecute(String path) {
            super.onPostExecute(path);

            saving = false;

            if (progressDialog != null && progressDialog.isShowing()){
                progressDialog.dismiss();
            }

            if (path != null){
                Navigator.openShare(context, path);
                AdManager.getInstance().showInterstitial();
            }
        }
    }
}
