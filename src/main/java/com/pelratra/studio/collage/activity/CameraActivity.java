/*
 * Hosts a camera fragment that saves each shot as a file, adds up to 8 shots to a horizontal
 * preview strip, and on Next lets the user choose a collage style before opening the collage
 * screen with the shots and that style as its mode. capturedImages is shared with the strip's
 * adapter, so every change is followed by a refresh and a button update. Shots can be removed by
 * position from the strip; their files are deleted in onDestroy, and event 4106 closes the
 * activity.
 */
package com.pelratra.studio.collage.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.HorizontalScrollView;
import android.widget.Toast;

import com.pelratra.studio.collage.R;
import com.pelratra.studio.collage.util.CollageUtils;
import com.pelratra.studio.collage.util.EventHub;
import com.pelratra.studio.collage.util.Navigator;
import com.pelratra.studio.collage.adapter.ImageListAdapter;
import com.pelratra.studio.collage.picker.element.Image;
import com.pelratra.studio.collage.ui.TextFont;
import com.pelratra.studio.collage.ui.dialog.CollageStyleDialog;
import com.pelratra.studio.collage.ui.picker.AlbumSelectList;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

import org.lasque.tusdk.core.TuSdkResult;
import org.lasque.tusdk.core.utils.hardware.CameraHelper;
import org.lasque.tusdk.impl.activity.TuFragment;
import org.lasque.tusdk.impl.components.camera.TuCameraFragment;
import org.lasque.tusdk.impl.components.camera.TuCameraOption;

/**
 * Camera Activity
 * <p/>
 * Manual camera
 *
 */

public class CameraActivity extends BaseActivity implements TuCameraFragment.TuCameraFragmentDelegate {

    // Camera Fragment
    private TuCameraFragment cameraFragment;
    /**
     * The same list backs previewAdapter, so it is changed in place and the strip refreshed after
     * each change.
     */
    private ArrayList<Image> capturedImages;
    private ImageListAdapter previewAdapter;

    private AlbumSelectList previewList;
    private HorizontalScrollView previewScroll;
    private TextFont nextButton;

    /**
     * Null images are ignored; otherwise the shot is appended, the strip refreshed and scrolled so
     * the newest shot is visible.
     */
    private void addImage(Image image) {

        if (image == null) return;

        capturedImages.add(image);
        previewList.refresh();
        scrollPreviewToEnd();
        updateNextButton();
    }

    /**
     * nextButton must already be bound when this runs, since updateNextButton writes its text;
     * onCreate binds it first.
     */
    private void initViews() {
        capturedImages = new ArrayList<>();
        previewAdapter = new ImageListAdapter(this, capturedImages);

        previewScroll = (HorizontalScrollView) findViewById(R.id.scroll_preview_layout);

        previewList = (AlbumSelectList) findViewById(R.id.list_preview);
        previewList.setAdapter(previewAdapter);

        updateNextButton();
    }

    //open camera fragment
    private void openCamera() {
        // Returns without adding a fragment when the device has no usable camera; the helper shows
        // the alert.
        if (CameraHelper.showAlertIfNotSupportCamera(this)) {
            return;
        }

        TuCameraOption option = new TuCameraOption();

        //Enable temporary file storage
        option.setSaveToTemp(true);

        // Filter Option
        option.setEnableFilters(true);
        option.setShowFilterDefault(true);
        option.setEnableFilterConfig(false);
        option.setSaveLastFilter(true);
        option.setAutoSelectGroupDefaultFilter(true);
        option.setEnableFiltersHistory(true);
        option.setEnableOnlineFilter(false);
        option.setDisplayFiltersSubtitles(true);

        // Other Option
        option.setDisableCaptureSound(true);
        option.setEnableCaptureWithVolumeKeys(true);
        option.setEnableLongTouchCapture(true);
        option.setDisableFocusBeep(true);

        // Face detection is turned on through a public field rather than a setter.
        option.enableFaceDetection = true;

        //Create Camera Fragment
        cameraFragment = option.fragment();

        //Set camera delegate
        cameraFragment.setDelegate(this);

        //Show fragment
        getSupportFragmentManager().beginTransaction().add(R.id.capture_layout, cameraFragment).commitAllowingStateLoss();
    }

    private void updateNextButton() {
        // Shows the count against the fixed cap of 8 used in onTuCameraFragmentCaptured, e.g.
        // "Next(3/8)".
        nextButton.setText("Next(" + capturedImages.size() + "/8)");

    }

    private void scrollPreviewToEnd() {
        previewScroll.post(new Runnable() {
            @Override
            public void run() {
                previewScroll.fullScroll(View.FOCUS_RIGHT);
            }
        });
    }

    @Override
    public int getThemeColor() {
        return -14803937;
    }

    public void closeActivity() {
        // Calls the base finish directly, skipping the pull animation set in finish.
        super.finish();
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.lsq_pull_in, R.anim.lsq_pull_out);
    }

    /**
     * click event
     */
    public void onClickCameraActivity(View view) {
        switch (view.getId()) {
            case R.id.btn_camera_next:

                // The style dialog receives the list itself, and the chosen mode is applied only
                // when a style is picked.
                CollageStyleDialog dialog = new CollageStyleDialog(this, new CollageStyleDialog.CountListener() {
                    @Override
                    public void onStyleSelected(int mode) {
                        // The chosen style is passed to the collage screen as its mode.
                        Navigator.openCollage(CameraActivity.this, capturedImages, mode);
                    }
                });
                dialog.show();

                break;
            case R.id.btn_remove_select_item: {
                if (view.getTag() != null) {
                    // The tag is an Integer position; unboxing to int makes ArrayList.remove
                    // delete by index, not by object equality.
                    int pos = (Integer) view.getTag();
                    capturedImages.remove(pos);
                    previewList.refresh();
                    updateNextButton();
                }
            }
            break;
        }
    }


    @Override
    public void onComponentError(TuFragment tuFragment, TuSdkResult tuSdkResult, Error error) {

    }

    /**
     * callback: asynchronous capture, not handled here
     */
    @Override
    public boolean onTuCameraFragmentCapturedAsync(TuCameraFragment fragment, final TuSdkResult result) {
        return false;
    }

    @Override
    public void onTuCameraFragmentCaptured(final TuCameraFragment fragment, final TuSdkResult result) {
        //Recovery camera
        fragment.onResume();

        if (result == null) {
            return;
        }

        // The in-memory bitmap is released and the reference replaced; only the saved file is
        // kept.
        result.image = CollageUtils.recycleBitmap(result.image);

        // At 8 shots a toast with the cap is shown and the new shot is not added.
        if (capturedImages.size() >= 8) {
            Toast.makeText(getApplicationContext(),
                            String.format(getString(R.string.unable_to_add_maximum_number_of_items_n_reached),
                            8),
                    Toast.LENGTH_SHORT).show();
            return;
        }
        // A shot is recorded with id 0 and unselected, using the saved file's name and path.
        if (result.imageFile != null)
            addImage(new Image(0, result.imageFile.getName(), result.imageFile.getPath(), false));

    }


    /**
     * callback: from Album
     */
    @Override
    public void onTuAlbumDemand(TuCameraFragment tuCameraFragment) {
    }

    /**
     * override: event of the onCreate()
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //set no title
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);

        //set full screen mode
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        //set view
        setContentView(R.layout.activity_camera);

        nextButton = (TextFont) findViewById(R.id.camera_next_button);
        initViews();
        openCamera();

        // Paired with removeListener in onDestroy; on 4106 the activity closes.
        EventHub.getInstance().addListener(collageListener);
    }

    /**
     * listener
     */
    private EventHub.Listener collageListener = new EventHub.Listener() {
        @Override
        public void onEvent(int message, HashMap<Integer, Integer> args) {
            switch (message) {
                case 4106:
                    closeActivity();
                    break;

                default:
                    break;
            }
        }
    };

    /**
     * override: onResume
     */
    @Override
    protected void onResume() {
        super.onResume();

    }

    /**
     * override
     */
    @Override
    protected void onPause() {
        super.onPause();
    }


    /**
     * override: event of the onDestroy()
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Every captured file path is deleted when the activity is destroyed, so shots live only
        // as long as this screen.
        if (capturedImages != null && capturedImages.size() != 0) {
            for (Image image : capturedImages) {
                if (image.path != null) {
                    new File(image.path).delete();
                }
            }
        }

        EventHub.getInstance().removeListener(collageListener);

    }


}
