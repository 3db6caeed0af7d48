/*
 * Launcher screen. The grid and free-style buttons open the album picker in mode 1003 or 1004, and
 * the camera button opens the camera. Each action is guarded by a permission check. Missing
 * permissions are requested with codes 101, 102 or 103, and onRequestPermissionsResult resumes the
 * matching action only if every listed permission was granted. Images shared through
 * ACTION_SEND_MULTIPLE go into pendingImages, capped at 8. With storage permission they go to a
 * style dialog; without it they wait for that permission. The screen also sizes a banner ad to its
 * container after the first layout and runs the rate prompt on each start.
 */
package com.pelratra.studio.collage.activity;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.google.android.gms.ads.AdView;
import com.pelratra.studio.collage.R;
import com.pelratra.studio.collage.engine.Engine;
import com.pelratra.studio.collage.picker.element.Image;
import com.pelratra.studio.collage.ui.dialog.CollageStyleDialog;
import com.pelratra.studio.collage.util.AdManager;
import com.pelratra.studio.collage.util.CollageUtils;
import com.pelratra.studio.collage.util.Logger;
import com.pelratra.studio.collage.util.Navigator;
import com.pelratra.studio.collage.util.RatePrompt;
import com.pelratra.studio.collage.util.UriUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The main menu on the launcher screen
 */
public class MainActivity extends BaseActivity {
    private FrameLayout adContainer;
    private Dialog permissionDialog = null;
    /**
     * Filled by handleSendIntent and cleared once a permission result opens the collage with it.
     * While it is null, permission results open the album picker instead.
     */
    private ArrayList<Image> pendingImages;

    /**
     * Creates a new dialog on each call and keeps the latest one in permissionDialog.
     */
    private void showPermissionDialog(boolean isCameraRequest) {
        permissionDialog = CollageUtils.createPermissionDialog(this, isCameraRequest);
        permissionDialog.show();
    }

    @Override
    public int getBackgroundColor() {
        return 0xff090311;
    }

    /**
     * Lists whichever of write and read storage are not granted, and returns without action if
     * both are granted. When CollageUtils.checkStorageFlag is true and the system offers no
     * rationale for either permission, it shows the app's own dialog instead of requesting. In
     * every other case it asks the system, and the answer arrives in onRequestPermissionsResult
     * with requestCode.
     */
    public void requestStoragePermission(int requestCode) {
        int writePermission = checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        int readPermission = checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE);
        List<String> permissions = new ArrayList<>();
        if (writePermission != PackageManager.PERMISSION_GRANTED) {
            permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        if (readPermission != PackageManager.PERMISSION_GRANTED) {
            permissions.add(Manifest.permission.READ_EXTERNAL_STORAGE);
        }
        if (!permissions.isEmpty()) {
            if (CollageUtils.checkStorageFlag(this)) {
                if (shouldShowRequestPermissionRationale(Manifest.permission.READ_EXTERNAL_STORAGE)
                        || shouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    requestPermissions(permissions.toArray(new String[permissions.size()]), requestCode);
                } else {
                    showPermissionDialog(false);
                }
            } else {
                requestPermissions(permissions.toArray(new String[permissions.size()]), requestCode);
            }
        }
    }

    public void handleSendIntent(Intent intent) {
        // Only ACTION_SEND_MULTIPLE is handled; other intents leave pendingImages as it was.
        if (Intent.ACTION_SEND_MULTIPLE.equals(intent.getAction())) {
            pendingImages = new ArrayList<Image>();
            ArrayList<Uri> files = intent.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
            if (files != null) {
                for (Uri uri : files) {
                    // Each shared Uri becomes an Image from the path that UriUtils.getPath
                    // resolves.
                    Image image = new Image(1, "", UriUtils.getPath(this, uri), false);
                    pendingImages.add(image);
                    // Stops at 8 images, so sharing 11 files keeps the first 8.
                    if (pendingImages.size() == 8) {
                        break;
                    }
                }
                if (pendingImages.size() > 0) {
                    // With permission, the dialog picks the mode. Without it, request code 101
                    // later opens the collage with these images in grid mode 1003.
                    if (CollageUtils.hasStoragePermission(this)) {
                        CollageStyleDialog dialog = new CollageStyleDialog(this, new CollageStyleDialog.CountListener() {
                            @Override
                            public void onStyleSelected(int mode) {
                                Navigator.openCollage(MainActivity.this, pendingImages, mode);
                            }
                        });
                        dialog.show();
                    } else {
                        requestStoragePermission(101);
                    }
                }
            }
        }
    }

    /**
     * Waits for the first global layout so the container has a real size. The listener then
     * removes itself, so this runs once. Pixels are turned into dp for the ad request; for
     * example, 1080 px at density 3.0 gives 360.
     */
    public void initAds() {
        adContainer = (FrameLayout) findViewById(R.id.native_ads_container);
        adContainer.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
                adContainer.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                int width = (int) (adContainer.getWidth() / getResources().getDisplayMetrics().density);
                int height = (int) (adContainer.getHeight() / getResources().getDisplayMetrics().density);
                Logger.log("ads height =  " + height);
                AdView adView = AdManager.getInstance().createBannerAdByHeight(MainActivity.this, width, height);
                if (adView != null) {
                    adContainer.addView(adView);
                }
            }
        });
    }

    /**
     * Same flow as requestStoragePermission, adding CAMERA to the list and to the rationale check,
     * with the fixed request code 103. It also passes false to showPermissionDialog, as the
     * storage path does.
     */
    public void requestCameraPermission() {
        int cameraPermission = checkSelfPermission(Manifest.permission.CAMERA);
        int writePermission = checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        int readPermission = checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE);
        List<String> permissions = new ArrayList<>();
        if (cameraPermission != PackageManager.PERMISSION_GRANTED) {
            permissions.add(Manifest.permission.CAMERA);
        }
        if (writePermission != PackageManager.PERMISSION_GRANTED) {
            permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        if (readPermission != PackageManager.PERMISSION_GRANTED) {
            permissions.add(Manifest.permission.READ_EXTERNAL_STORAGE);
        }
        if (!permissions.isEmpty()) {
            if (CollageUtils.checkCameraFlag(this)) {
                if (shouldShowRequestPermissionRationale(Manifest.permission.CAMERA)
                        || shouldShowRequestPermissionRationale(Manifest.permission.READ_EXTERNAL_STORAGE)
                        || shouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    requestPermissions(permissions.toArray(new String[permissions.size()]), 103);
                } else {
                    showPermissionDialog(false);
                }
            } else {
                requestPermissions(permissions.toArray(new String[permissions.size()]), 103);
            }
        }
    }

    public void onClickMain(View v) {
        switch (v.getId()) {
            // Grid style allows up to 8 images in mode 1003; without permission it asks with code
            // 101. Free style below uses mode 1004 and code 102.
            case R.id.btn_grid_style: {
                if (CollageUtils.hasStoragePermission(this)) {
                    Navigator.openAlbumSelect(this, 8, 1003);
                } else {
                    requestStoragePermission(101);
                }
                break;
            }
            case R.id.btn_free_style: {
                if (CollageUtils.hasStoragePermission(this)) {
                    Navigator.openAlbumSelect(this, 8, 1004);
                } else {
                    requestStoragePermission(102);
                }
                break;
            }
            case R.id.btn_camera: {
                if (CollageUtils.hasCameraPermission(this)) {
                    Navigator.openCamera(this);
                } else {
                    requestCameraPermission();
                }
                break;
            }
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Engine.init runs with the application context before any layout is set.
        Engine.init(getApplicationContext());
        // The Android framework requires requestWindowFeature to be called before setContentView
        // adds content.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_main);
        initAds();
        // Handles images shared into the app when it is opened by a send intent.
        handleSendIntent(getIntent());
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 103
                || requestCode == 101
                || requestCode == 102) {
            // allow ends true only if each listed permission has a matching GRANTED entry.
            // [GRANTED, DENIED] gives false, and an empty permissions array leaves it false.
            boolean allow = false;
            for (int i = 0; i < permissions.length; i++) {
                if (grantResults.length > i && grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                    allow = true;
                } else {
                    allow = false;
                    break;
                }
            }
            if (allow) {
                switch (requestCode) {
                    case 103:
                        Navigator.openCamera(this);
                        break;
                    case 101:
                        // The pending shared images are used once and then cleared, so a later
                        // grant opens the picker instead.
                        if (pendingImages != null) {
                            Navigator.openCollage(MainActivity.this, pendingImages, 1003);
                            pendingImages = null;
                        } else {
                            Navigator.openAlbumSelect(this, 8, 1003);
                        }
                        break;
                    case 102:
                        if (pendingImages != null) {
                            Navigator.openCollage(MainActivity.this, pendingImages, 1004);
                            pendingImages = null;
                        } else {
                            Navigator.openAlbumSelect(this, 8, 1004);
                        }
                        break;
                    default:
                        break;
                }
            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs in onStart, so the prompt check repeats each time the screen becomes visible.
        RatePrompt.init(this);
        RatePrompt.showPromptIfNeeded(this);
    }
}
