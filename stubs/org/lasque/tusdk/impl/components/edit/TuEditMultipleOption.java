// Stand-in for the SDK editor's options. Kept as given; the stand-in editor saves nothing.
package org.lasque.tusdk.impl.components.edit;

public class TuEditMultipleOption {
    private boolean saveToAlbum;
    private boolean saveToTemp;

    public void setSaveToAlbum(boolean saveToAlbum) {
        this.saveToAlbum = saveToAlbum;
    }

    public void setSaveToTemp(boolean saveToTemp) {
        this.saveToTemp = saveToTemp;
    }
}
