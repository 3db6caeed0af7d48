/*
 * Carries one picture's id, name, path, selection flag and pick number. It writes them to a Parcel
 * and reads them back in the same order, so a list of images can travel between screens.
 */
package com.pelratra.studio.collage.picker.element;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A picture of the media store (or a shared file or camera shot). Parcelable, so lists of it go
 * into intents.
 */
public class Image implements Parcelable {
    public long id;
    public String name;
    public String path;
    public boolean selected;
    /**
     * The 1-based pick number.
     */
    public int index;

    /**
     * index is not set here, so it stays 0 until the caller assigns a pick number.
     */
    public Image(long id, String name, String path, boolean selected) {
        this.id = id;
        this.name = name;
        this.path = path;
        this.selected = selected;
    }

    /**
     * Fields must be read in exactly the order writeToParcel writes them; a change to one side
     * needs the same change to the other.
     */
    protected Image(Parcel in) {
        id = in.readLong();
        name = in.readString();
        path = in.readString();
        selected = in.readByte() != 0;
        index = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeString(name);
        dest.writeString(path);
        // The flag goes out as the byte 1 or 0 and is read back as true for any nonzero byte.
        dest.writeByte((byte) (selected ? 1 : 0));
        dest.writeInt(index);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Image> CREATOR = new Creator<Image>() {
        @Override
        public Image createFromParcel(Parcel in) {
            return new Image(in);
        }

        @Override
        public Image[] newArray(int size) {
            return new Image[size];
        }
    };
}
