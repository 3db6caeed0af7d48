/*
 * Shows the saved collage whose path comes in the "image" extra, with share targets below a
 * sliding panel. The activity finishes at once when no path is given. initViews sets up the panel,
 * loading dialog, banner ad, preview and ShareHelper, then starts BitmapLoadTask. That task
 * decodes the file at full size through Glide off the main thread with caching turned off. It then
 * sizes the preview for a valid bitmap. The home button dispatches 4106 so the collage screen
 * closes as well.
 */
package com.pelratra.studio.collage.activity;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.Target;
import com.google.android.gms.ads.AdView;
import com.pelratra.studio.collage.R;
import com.pelratra.studio.collage.share.ShareHelper;
import com.pelratra.studio.collage.ui.TextFont;
import com.pelratra.studio.collage.ui.dialog.LoadingDialog;
import com.pelratra.studio.collage.ui.preview.PreviewController;
import com.pelratra.studio.collage.util.AdManager;
import com.pelratra.studio.collage.util.CollageUtils;
import com.pelratra.studio.collage.util.EventHub;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;

import java.util.concurrent.ExecutionException;

/**
 * Share the collage image
 */
public class ShareActivity extends BaseActivity {
    private String imagePath;
    private FrameLayout adContainer;
    private View mainView;
    private ImageView previewImage;
    private SlidingUpPanelLayout slidingLayout;
    private PreviewController previewController;
    private LoadingDialog loadingDialog;
    private ShareHelper shareManager;

    /**
     * Preview height is the screen width times the bitmap's aspect ratio, capped at the screen
     * height minus share_preview_bottom. On a 1080-wide screen, a 2000x1000 bitmap gives 540,
     * while 1000x3000 gives 3240 and is capped. The sliding panel takes the rest of the screen
     * height.
     */
    private void showPreview(Bitmap bitmap) {
        int width = getResources().getDisplayMetrics().widthPixels;
        int screenHeight = getResources().getDisplayMetrics().heightPixels;
        int maxHeight = screenHeight - getResources().getDimensionPixelSize(R.dimen.share_preview_bottom);
        int calculatedHeight = (int) ((float) width * bitmap.getHeight() / bitmap.getWidth());
        int height = calculatedHeight > maxHeight ? maxHeight : calculatedHeight;
        mainView.getLayoutParams().height = height;
        slidingLayout.setPanelHeight(screenHeight - height);
        ((TextFont) findViewById(R.id.share_path_name)).setText(imagePath);
        ((TextFont) findViewById(R.id.share_resolution_name)).setText(bitmap.getWidth() + "x" + bitmap.getHeight());
        previewImage.setImageBitmap(bitmap);
        previewController.update();
    }

    private void initViews() {
        slidingLayout = (SlidingUpPanelLayout) findViewById(R.id.sliding_layout);
        slidingLayout.setFadeOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                slidingLayout.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
            }
        });
        slidingLayout.setAnchorPoint(0.7f);
        loadingDialog = new LoadingDialog(this, getBackgroundColor());
        adContainer = (FrameLayout) findViewById(R.id.share_ads_container);
        loadAd();
        mainView = findViewById(R.id.share_main_view);
        previewImage = (ImageView) findViewById(R.id.image_preview);
        previewController = new PreviewController(previewImage);
        shareManager = new ShareHelper(this, imagePath);
        new BitmapLoadTask().execute();
    }

    /**
     * Width is turned into dp from the screen width, and the height passed is 112. The ad view
     * joins the container only after it loads, and clearing the listener keeps it from being added
     * twice.
     */
    private void loadAd() {
        int width = (int) (getResources().getDisplayMetrics().widthPixels/ getResources().getDisplayMetrics().density);
        final AdView adView = AdManager.getInstance().createBannerAd(this, width, 112);
        if (adView != null) {
            adView.setAdListener(new com.google.android.gms.ads.AdListener() {
                @Override
                public void onAdLoaded() {
                    adView.setAdListener(null);
                    adContainer.addView(adView);
                }
            });
        }
    }

    @Override
    public int getBackgroundColor() {
        return 0xff3a3a3a;
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.lsq_pull_in, R.anim.lsq_pull_out);
    }

    @Override
    public void onBackPressed() {
        // An expanded or anchored panel collapses first; back leaves the screen only when the
        // panel is collapsed.
        if (slidingLayout != null
                && (slidingLayout.getPanelState() == SlidingUpPanelLayout.PanelState.EXPANDED
                || slidingLayout.getPanelState() == SlidingUpPanelLayout.PanelState.ANCHORED)) {
            slidingLayout.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
        } else {
            super.onBackPressed();
        }
    }

    public void onClickShareActivity(View v) {
        switch (v.getId()) {
            case R.id.action_bar_return:
                finish();
                break;
            case R.id.action_bar_home:
                // 4106 closes the collage screen as well
                EventHub.getInstance().dispatch(4106);
                // super.finish skips this class's pull-in and pull-out transition.
                super.finish();
                AdManager.getInstance().showInterstitial();
                break;
            default:
                if (shareManager != null) {
                    shareManager.onShareItemClick(v);
                }
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share);
        if (getIntent() != null) {
            imagePath = getIntent().getStringExtra("image");
        }
        // Without a path no views are set up, so fields such as slidingLayout and
        // previewController stay null.
        if (imagePath == null) {
            finish();
        } else {
            initViews();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (previewController != null) {
            // Releases the preview controller created in initViews; it is null when the activity
            // finished for lack of a path.
            previewController.release();
        }
    }

    class BitmapLoadTask extends AsyncTask<Void, Void, Bitmap> {
        protected Bitmap doInBackground(Void... voids) {
            try {
                // get() blocks until Glide decodes the file, so this runs in doInBackground.
                // Skipping the memory and disk caches reads the file fresh, and SIZE_ORIGINAL
                // keeps its full resolution. On an interrupt or decode failure the trace is
                // printed and null is returned.
                return Glide
                        .with(ShareActivity.this)
                        .load(imagePath)
                        .asBitmap()
                        .skipMemoryCache(true)
                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                        .into(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL)
                        .get();
            } catch (InterruptedException e) {
                e.printStackTrace();
            } catch (ExecutionException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            loadingDialog.show();
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            super.onPostExecute(bitmap);
            // The loading dialog is dismissed whatever the result. Only a bitmap that passes
            // isBitmapValid is shown; otherwise the preview stays empty.
            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
            if (CollageUtils.isBitmapValid(bitmap)) {
                showPreview(bitmap);
            }
        }
    }
}
