/*
 * Hosts the collage editor. onCreate picks one controller: a CollageComponent when the intent's
 * collage_mode is 1004, otherwise a GridCollageView. It hands that controller to the sub-menu and
 * the saver, then decodes the images passed in the intent. The CollageView sends its drawing,
 * layout and touch to the controller through drawCollage, layoutCollage and handleTouch.
 * Controller changes come back through onChanged, which redraws the view. Drawing and redraws are
 * skipped while the saver reports it is saving. Picker results add a cell image, a background or
 * more items, and an EventHub event 4106 closes the screen without the pull animation.
 */
package com.pelratra.studio.collage.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import com.pelratra.studio.collage.R;
import com.pelratra.studio.collage.io.CollageSaver;
import com.pelratra.studio.collage.io.ImageLoader;
import com.pelratra.studio.collage.menu.CollageSubMenu;
import com.pelratra.studio.collage.picker.element.Image;
import com.pelratra.studio.collage.ui.collage.CollageView;
import com.pelratra.studio.collage.util.EventHub;
import com.pelratra.studio.collage.util.Logger;
import com.pelratra.studio.collage.util.Navigator;
import com.pelratra.studio.collage.view.CollageConfig;
import com.pelratra.studio.collage.view.CollageView2;
import com.pelratra.studio.collage.cell.GridCollageView;
import com.pelratra.studio.collage.component.CollageComponent;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The main work space of the collage activity.
 */
public class CollageActivity extends BaseActivity
        implements CollageSubMenu.Host, CollageView2.OnChangeListener, CollageView.CollageViewListener {
    /**
     * View whose draw, layout and touch calls come back here through the listener set in onCreate.
     */
    private CollageView collageView;
    /**
     * Set once in onCreate: a CollageComponent when collage_mode is 1004, otherwise a
     * GridCollageView. It is never replaced, so isGridMode and isLocked are never both true.
     */
    private CollageView2 controller;
    /**
     * Built in onCreate around the controller. Its listener is registered in onResume and
     * unregistered in onPause, and back presses close its open sub-menu.
     */
    private CollageSubMenu toolPanel;
    private ImageLoader imageLoader;
    /**
     * While isSaving() is true, drawCollage and onChanged skip drawing and redraws.
     */
    private CollageSaver collageSaver;

    @Override
    public int getBackgroundColor() {
        return 0xff252525;
    }

    /**
     * Clamps count into 2..LAYOUTS_BY_COUNT.length-1 before reading the table, so a count of 0 or
     * 1 uses row 2. With a 9-row table, 12 becomes 8. The row's first entry goes to setLayout,
     * which clamps it again against LAYOUTS. Does nothing outside grid mode.
     */
    public void setLayoutByCount(int count) {
        if (isGridMode()) {
            if (count <= 1) {
                count = 2;
            } else if (count > CollageConfig.LAYOUTS_BY_COUNT.length - 1) {
                count = CollageConfig.LAYOUTS_BY_COUNT.length - 1;
            }
            setLayout(CollageConfig.LAYOUTS_BY_COUNT[count][0]);
            // 4096: the grid layout has changed
            EventHub.getInstance().dispatchWithValue(4096, getGridController().getLayout());
        }
    }

    /**
     * Reads the "images" list from the intent and decodes it all. If nothing decodes, it shows a
     * toast and finishes the activity. Otherwise it warns about any shortfall: with 5 requested
     * and 3 decoded, the message gets 3, 5 and 2. It then passes every bitmap to the controller
     * and picks a grid layout from the decoded count.
     */
    public void loadImagesFromIntent(Intent intent) {
        if (intent != null) {
            final ArrayList<Image> images = intent.getParcelableArrayListExtra("images");
            imageLoader.loadAll(images, new ImageLoader.LoadCallback() {
                @Override
                public void onEmpty() {
                    Logger.log("onDecodeFileFail");
                    Toast.makeText(CollageActivity.this, getResources().getString(R.string.unable_to_open_file), Toast.LENGTH_LONG).show();
                    finish();
                }

                @Override
                public void onLoaded(ArrayList<Bitmap> bitmaps) {
                    Logger.log("onDecodeFileSuccess " + bitmaps.size());
                    if (bitmaps.size() < images.size()) {
                        String toastText = String.format(getResources().getString(R.string.decoding_failed_case_message),
                                bitmaps.size(), images.size(), images.size() - bitmaps.size());
                        Toast.makeText(CollageActivity.this, toastText, Toast.LENGTH_LONG).show();
                    }
                    // Sizes the controller to the view's current dimensions before the bitmaps are
                    // handed over.
                    controller.setSize(collageView.getWidth(),
                            collageView.getHeight());
                    for (Bitmap bitmap : bitmaps) {
                        controller.onBitmap(bitmap);
                    }
                    // Uses the decoded count, not the requested count; this does nothing in locked
                    // mode.
                    setLayoutByCount(bitmaps.size());
                    updateAddButton();
                }
            });
        }
    }

    @Override
    public void drawCollage(Canvas canvas) {
        if (controller != null && !collageSaver.isSaving()) {
            controller.onDraw(canvas);
        }
    }

    @Override
    public void layoutCollage(boolean changed, int left, int top, int right, int bottom) {
        if (controller != null) {
            // The controller gets the view's width and height from its bounds, for example right
            // 1080 minus left 0 gives 1080.
            controller.setSize(right - left, bottom - top);
        }
    }

    @Override
    public boolean handleTouch(MotionEvent motionEvent) {
        if (controller != null) {
            return controller.onTouchEvent(motionEvent);
        }
        return false;
    }

    /**
     * Only applies in locked mode. The add button hides once controller.getItemCount() reaches 8,
     * the same value onClickCollage subtracts from 8 for the picker limit.
     */
    public void updateAddButton() {
        if (isLocked()) {
            if (controller.getItemCount() >= 8) {
                findViewById(R.id.action_bar_add).setVisibility(View.GONE);
            } else {
                findViewById(R.id.action_bar_add).setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Clamps layout into 0..LAYOUTS.length-1, so -3 becomes 0, then redraws the view. Does nothing
     * outside grid mode.
     */
    public void setLayout(int layout) {
        if (isGridMode()) {
            if (layout <= 0) {
                layout = 0;
            } else if (layout > CollageConfig.LAYOUTS.length - 1) {
                layout = CollageConfig.LAYOUTS.length - 1;
            }
            getGridController().setLayout(layout);
            collageView.invalidate();
        }
    }

    public boolean isGridMode() {
        return (controller instanceof GridCollageView);
    }

    /**
     * Unchecked cast: every caller in this class checks isGridMode first, because a
     * CollageComponent would throw ClassCastException here.
     */
    public GridCollageView getGridController() {
        return (GridCollageView) controller;
    }

    @Override
    public boolean isLocked() {
        return (controller instanceof CollageComponent);
    }

    /**
     * Skips the pull-in and pull-out transition that the overridden finish applies.
     */
    public void finishWithoutTransition() {
        super.finish();
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.lsq_pull_in, R.anim.lsq_pull_out);
    }

    /**
     * This getter and the ones below return 0 when there is no controller. Layout and spacing also
     * return 0 outside grid mode.
     */
    @Override
    public int getLayout() {
        if (controller != null && isGridMode()) {
            return getGridController().getLayout();
        }
        return 0;
    }

    @Override
    public int getBorderWidth() {
        if (controller != null) {
            return controller.getBorderPercent();
        }
        return 0;
    }

    @Override
    public int getSpacing() {
        if (controller != null && isGridMode()) {
            return getGridController().getSpacing();
        }
        return 0;
    }

    @Override
    public float getScale() {
        if (controller != null) {
            return controller.getScale();
        }
        return 0;
    }

    @Override
    public int getSampleSize() {
        if (controller != null) {
            return controller.getBackground().getSampleSize();
        }
        return 0;
    }

    @Override
    public int getBgIndex() {
        if (controller != null) {
            return controller.getBackground().getBgIndex();
        }
        return 0;
    }

    @Override
    public int getFrame() {
        if (controller != null) {
            return controller.getRenderer().getFrame();
        }
        return 0;
    }

    @Override
    public int getBgColor() {
        if (controller != null) {
            return controller.getBackground().getColor();
        }
        return 0;
    }

    @Override
    public void onChanged() {
        if (collageView != null && !collageSaver.isSaving()) {
            collageView.invalidate();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Logger.log("onActivityResult " + requestCode + ", " + resultCode);
        // Only RESULT_OK results are handled, so a cancelled picker changes nothing.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 1001:
                case 1002: {
                    // Requests 1001 and 1002 use only the first picked image. A failed decode is
                    // ignored, because onEmpty is empty.
                    ArrayList<Image> image = data.getParcelableArrayListExtra("images");
                    if (image != null && image.size() > 0) {
                        imageLoader.loadWithLimit(image.get(0), new ImageLoader.LoadCallback() {
                            @Override
                            public void onEmpty() {
                            }

                            @Override
                            public void onLoaded(ArrayList<Bitmap> bitmaps) {
                                if (bitmaps != null && bitmaps.size() > 0) {
                                    // 1002 picks the background, 1001 a cell image
                                    if (requestCode == 1002) {
                                        controller.getBackground().setBackground(bitmaps.get(0));
                                    } else {
                                        // A picked cell image applies only in grid mode.
                                        if (isGridMode()) {
                                            getGridController().setCellImage(bitmaps.get(0));
                                        }
                                    }
                                }
                            }
                        }, 2097152);
                    }
                    break;
                }
                case 1005: {
                    ArrayList<Image> images = data.getParcelableArrayListExtra("images");
                    if (images != null && images.size() > 0) {
                        // Request 1005 comes from the add button. Every decoded bitmap joins the
                        // controller, the layout is left alone, and updateAddButton checks the
                        // 8-item limit again.
                        imageLoader.loadAll(images, new ImageLoader.LoadCallback() {
                            @Override
                            public void onEmpty() {
                            }

                            @Override
                            public void onLoaded(ArrayList<Bitmap> bitmaps) {
                                for (Bitmap bitmap : bitmaps) {
                                    controller.onBitmap(bitmap);
                                }
                                updateAddButton();
                            }
                        });
                    }
                    break;
                }
                default:
                    break;
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back first releases an item under edit, then closes an open sub-menu, and only then
        // leaves the screen.
        if (controller != null && controller.isEditable()) {
            controller.release();
        } else if (toolPanel != null && toolPanel.isSubMenuVisible()) {
            toolPanel.hideSubMenu();
        } else {
            super.onBackPressed();
        }
    }

    public void onClickCollage(View v) {
        switch (v.getId()) {
            case R.id.action_bar_return:
                finish();
                break;
            case R.id.action_bar_save:
                collageSaver.save();
                break;
            case R.id.action_bar_add:
                // The picker limit is 8 minus controller.getItemCount(). updateAddButton hides this
                // button once that value reaches 8.
                Navigator.openAlbumSelectForResult(this, 8 - controller.getItemCount(), 1005);
                break;
            default:
                // Any other button goes to both the tool panel and the renderer's preview click
                // handler.
                if (toolPanel != null) {
                    toolPanel.onButtonClick(v);
                }
                if (controller != null) {
                    controller.getRenderer().onPreviewClick(v);
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_collage);
        collageView = (CollageView) findViewById(R.id.collage_view);
        collageView.setListener(this);
        // With no collage_mode extra the default is 1003, which selects grid mode.
        if (getIntent().getIntExtra("collage_mode", 1003) == 1004) {
            controller = new CollageComponent(this);
        } else {
            controller = new GridCollageView(this);
        }
        // Locked mode shows the add button at start; updateAddButton hides it later once 8 items
        // are present.
        if (isLocked()) {
            findViewById(R.id.action_bar_add).setVisibility(View.VISIBLE);
        }
        // The controller must exist before the panel and saver, which both take it. imageLoader
        // must exist before loadImagesFromIntent runs.
        toolPanel = new CollageSubMenu(this, getSupportFragmentManager(), controller);
        imageLoader = new ImageLoader(this);
        collageSaver = new CollageSaver(this, controller);
        loadImagesFromIntent(getIntent());
        // Paired with removeListener in onDestroy.
        EventHub.getInstance().addListener(finishListener);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventHub.getInstance().removeListener(finishListener);
        if (controller != null) {
            // Calls refreshRenderer on the controller as the activity is destroyed.
            controller.refreshRenderer();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Unregistered here and registered again in onResume, so the panel listens only while the
        // activity is in the foreground.
        if (toolPanel != null) {
            toolPanel.unregisterListener();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (toolPanel != null) {
            toolPanel.registerListener();
        }
    }

    /**
     * Shared EventHub listener kept in a field, so the same instance can be removed in onDestroy.
     */
    private EventHub.Listener finishListener = new EventHub.Listener() {
        @Override
        public void onEvent(int event, HashMap<Integer, Integer> values) {
            // 4106: the share screen asked to go back home
            if (event == 4106) {
                finishWithoutTransition();
            }
        }
    };
}
