// Stand-in for the SDK's camera fragment, a device stand-in: it shows a shutter button, and each
// press takes the next picture file, in name order, from the folder named by the system property
// collage.camera.dir.
package org.lasque.tusdk.impl.components.camera;

import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;

import org.lasque.tusdk.core.TuSdkResult;
import org.lasque.tusdk.impl.activity.TuFragment;

import java.io.File;
import java.io.FileFilter;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Arrays;
import java.util.Locale;

public class TuCameraFragment extends TuFragment {

    public interface TuCameraFragmentDelegate {
        /** No shot could be taken. */
        void onComponentError(TuFragment fragment, TuSdkResult result, Error error);

        /** A shot, first offered here; true means the delegate took it. */
        boolean onTuCameraFragmentCapturedAsync(TuCameraFragment fragment, TuSdkResult result);

        /** A shot, when onTuCameraFragmentCapturedAsync did not take it. */
        void onTuCameraFragmentCaptured(TuCameraFragment fragment, TuSdkResult result);

        /** The user asked for the album instead. */
        void onTuAlbumDemand(TuCameraFragment fragment);
    }

    TuCameraOption option;
    private TuCameraFragmentDelegate delegate;
    /**
     * This count only grows, so each file is handed out once per fragment; after the last file
     * every press reports an error, and a new fragment starts again at the first file.
     */
    private int nextShot;

    public void setDelegate(TuCameraFragmentDelegate delegate) {
        this.delegate = delegate;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout view = new FrameLayout(getContext());
        view.setBackgroundColor(Color.DKGRAY);
        Button shutter = new Button(getContext());
        shutter.setText("Shutter");
        shutter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                capture();
            }
        });
        view.addView(shutter, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM));
        return view;
    }

    /** Takes the next picture: decoded, and copied to a temp file when the option says so. */
    private void capture() {
        File[] pictures = pictures();
        if (pictures == null || nextShot >= pictures.length) {
            delegate.onComponentError(this, null, new Error("No picture left in collage.camera.dir"));
            return;
        }
        File shot = pictures[nextShot++];
        TuSdkResult result = new TuSdkResult();
        if (option.saveToTemp) {
            try {
                String name = shot.getName();
                // pictures() only passes names ending in an image extension, so lastIndexOf always
                // finds a dot and the temp file keeps the extension, e.g. ".jpg".
                result.imageFile = File.createTempFile("capture", name.substring(name.lastIndexOf('.')),
                        getContext().getCacheDir());
                Files.copy(shot.toPath(), result.imageFile.toPath(), StandardCopyOption.REPLACE_EXISTING);
            } catch (IOException e) {
                delegate.onComponentError(this, result, new Error(e.toString()));
                return;
            }
        }
        result.image = BitmapFactory.decodeFile(shot.getPath());
        if (!delegate.onTuCameraFragmentCapturedAsync(this, result)) {
            delegate.onTuCameraFragmentCaptured(this, result);
        }
    }

    /** The picture files of the folder, in name order; null when there is no such folder. */
    private static File[] pictures() {
        String dir = System.getProperty("collage.camera.dir");
        File[] files = dir == null ? null : new File(dir).listFiles(new FileFilter() {
            @Override
            public boolean accept(File file) {
                return file.isFile() && file.getName().toLowerCase(Locale.ROOT).matches(".*\\.(jpe?g|png|webp)");
            }
        });
        if (files != null) {
            Arrays.sort(files);
        }
        return files;
    }
}
