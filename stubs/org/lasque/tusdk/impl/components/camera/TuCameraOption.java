// Stand-in for the SDK camera's options. Kept as given; only saveToTemp changes what the stand-in
// camera does.
package org.lasque.tusdk.impl.components.camera;

public class TuCameraOption {
    public boolean enableFaceDetection;

    boolean saveToTemp;
    private boolean enableFilters;
    private boolean showFilterDefault;
    private boolean enableFilterConfig;
    private boolean saveLastFilter;
    private boolean autoSelectGroupDefaultFilter;
    private boolean enableFiltersHistory;
    private boolean enableOnlineFilter;
    private boolean displayFiltersSubtitles;
    private boolean disableCaptureSound;
    private boolean enableCaptureWithVolumeKeys;
    private boolean enableLongTouchCapture;
    private boolean disableFocusBeep;

    /** Whether each shot is saved as a temp file, given as the result's imageFile. */
    public void setSaveToTemp(boolean value) { saveToTemp = value; }
    public void setEnableFilters(boolean value) { enableFilters = value; }
    public void setShowFilterDefault(boolean value) { showFilterDefault = value; }
    public void setEnableFilterConfig(boolean value) { enableFilterConfig = value; }
    public void setSaveLastFilter(boolean value) { saveLastFilter = value; }
    public void setAutoSelectGroupDefaultFilter(boolean value) { autoSelectGroupDefaultFilter = value; }
    public void setEnableFiltersHistory(boolean value) { enableFiltersHistory = value; }
    public void setEnableOnlineFilter(boolean value) { enableOnlineFilter = value; }
    public void setDisplayFiltersSubtitles(boolean value) { displayFiltersSubtitles = value; }
    public void setDisableCaptureSound(boolean value) { disableCaptureSound = value; }
    public void setEnableCaptureWithVolumeKeys(boolean value) { enableCaptureWithVolumeKeys = value; }
    public void setEnableLongTouchCapture(boolean value) { enableLongTouchCapture = value; }
    public void setDisableFocusBeep(boolean value) { disableFocusBeep = value; }

    /** A camera fragment with these options. */
    public TuCameraFragment fragment() {
        TuCameraFragment fragment = new TuCameraFragment();
        fragment.option = this;
        return fragment;
    }
}
