/*
 * Checks the share screen end to end under Robolectric. It puts a picture in the save folder,
 * registers three send targets with the shadow package manager and opens the collage, picker and
 * camera screens beneath the share screen. It then works the preview, both target grids, the
 * sliding panel and the home button. start builds every screen and records its controller in
 * screens for closeScreens to tear down, and settle drives the panel's slide.
 */
package com.pelratra.studio.collage.activity;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelratra.studio.collage.R;
import com.pelratra.studio.collage.TestSupport;
import com.pelratra.studio.collage.picker.element.Image;
import com.pelratra.studio.collage.util.CollageUtils;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;
import com.sothree.slidinguppanel.SlidingUpPanelLayout.PanelState;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowPackageManager;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;

import static com.pelratra.studio.collage.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class ShareActivityTest {
    /**
     * Holds the controller of every screen that start opens, in order, so that closeScreens can
     * close them all after the test.
     */
    private final ArrayList<ActivityController<?>> screens = new ArrayList<>();

    @After
    public void closeScreens() {
        TestSupport.close(screens);
    }

    @Test
    public void shareScreenShowsSharesGoesHomeAndCollapsesOnBack() throws Exception {
        // the FileProvider serves only the save folder
        CollageUtils.initSaveFolder();
        File image = TestSupport.picture(new File(CollageUtils.saveFolder, "share.jpg"), 300, 200, 0xffc03020);
        ShadowPackageManager packages = shadowOf(TestSupport.app().getPackageManager());
        // Each package gets an activity named after it plus ".Share" that takes ACTION_SEND of any
        // image type in the default category, so the share screen's query for send targets finds
        // all three.
        for (String app : new String[]{"com.facebook.katana", "com.whatsapp.w4b", "org.example.paint"}) {
            ComponentName share = new ComponentName(app, app + ".Share");
            IntentFilter filter = new IntentFilter(Intent.ACTION_SEND);
            filter.addCategory(Intent.CATEGORY_DEFAULT);
            filter.addDataType("image/*");
            packages.addActivityIfNotPresent(share);
            packages.addIntentFilterForActivity(share, filter);
        }
        ArrayList<Image> pictures = new ArrayList<>();
        pictures.add(new Image(1, "share.jpg", image.getPath(), true));
        // These three screens are opened first so the home press further down can be shown to
        // finish every one of them.
        CollageActivity collage = start(CollageActivity.class, new Intent().putParcelableArrayListExtra("images", pictures));
        AlbumSelectActivity picker = start(AlbumSelectActivity.class, new Intent().putExtra("collage_mode", 1003));
        CameraActivity camera = start(CameraActivity.class, new Intent());

        final ShareActivity a = start(ShareActivity.class, new Intent().putExtra("image", image.getPath()));
        // The preview is filled in after setup returns, so the test polls until the image view
        // holds a drawable before it reads the bitmap's width.
        waitFor(() -> ((ImageView) a.findViewById(R.id.image_preview)).getDrawable() != null);
        assertEquals(300, ((BitmapDrawable) ((ImageView) a.findViewById(R.id.image_preview)).getDrawable()).getBitmap().getWidth());
        assertEquals("300x200", ((TextView) a.findViewById(R.id.share_resolution_name)).getText().toString());
        assertEquals(image.getPath(), ((TextView) a.findViewById(R.id.share_path_name)).getText().toString());

        // Facebook is a fixed target; the device grid leaves out known apps, by a longer name too
        GridView fixed = a.findViewById(R.id.static_share_item);
        GridView devices = a.findViewById(R.id.devices_share_item);
        // Of the three registered packages, only the third reaches the device grid.
        assertEquals(1, devices.getCount());
        fixed.getChildAt(0).performClick();
        // The fixed target's send names only the package, so its expected class is null; the
        // device item below names the activity that was registered for it.
        assertSent(shadowOf(a).getNextStartedActivity(), "com.facebook.katana", null);
        devices.getChildAt(0).performClick();
        assertSent(shadowOf(a).getNextStartedActivity(), "org.example.paint", "org.example.paint.Share");

        SlidingUpPanelLayout panel = a.findViewById(R.id.sliding_layout);
        panel.setPanelState(PanelState.EXPANDED);
        settle(panel);
        assertEquals(PanelState.EXPANDED, panel.getPanelState());
        // With the panel expanded, back only collapses it, so the screen must not be finishing.
        a.onBackPressed();
        settle(panel);
        assertEquals(PanelState.COLLAPSED, panel.getPanelState());
        assertFalse(a.isFinishing());

        // The home action finishes every screen started above as well as the share screen itself.
        a.findViewById(R.id.action_bar_home).performClick();
        assertTrue(collage.isFinishing());
        assertTrue(picker.isFinishing());
        assertTrue(camera.isFinishing());
        assertTrue(a.isFinishing());

        // Opened without an image extra, the share screen finishes at once.
        assertTrue(start(ShareActivity.class, new Intent()).isFinishing());
    }

    private <T extends android.app.Activity> T start(Class<T> cls, Intent intent) {
        // setClass gives the bare intent its component, and setup takes the screen through create,
        // start and resume before its controller is stored for cleanup.
        ActivityController<T> screen = Robolectric.buildActivity(cls, intent.setClass(TestSupport.app(), cls)).setup();
        screens.add(screen);
        return screen.get();
    }

    /** The panel's slide runs in the frames' computeScroll, as the draw pass calls it: 2 s of 16 ms frames. */
    private static void settle(SlidingUpPanelLayout panel) {
        for (int i = 0; i < 125; i++) {
            // Idling first lets the work posted for that frame run before computeScroll moves the
            // panel another step.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            panel.computeScroll();
        }
    }

    private static void assertSent(Intent sent, String app, String activity) {
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertEquals(app, sent.getPackage());
        // A send aimed only at a package has no component, so the class name is compared as null.
        assertEquals(activity, sent.getComponent() == null ? null : sent.getComponent().getClassName());
        // Both kinds of target must receive the picture as a content Uri from the app's provider
        // under its collage path.
        assertEquals(Uri.parse("content://com.pelratra.studio.collage.provider/collage/share.jpg"),
                sent.getParcelableExtra(Intent.EXTRA_STREAM));
    }
}
