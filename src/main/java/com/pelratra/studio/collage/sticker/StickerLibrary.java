/*
 * Lists sticker names in four fixed groups. Each name is a group prefix plus a 1-based number,
 * kept in numeric order, so index i holds number i + 1. The names have the form that
 * StickerItem.loadSticker turns into an asset path, so face_7 would be read from
 * stickers/face_7.png. Callers pick a group by its array and a sticker by its index or name.
 */
package com.pelratra.studio.collage.sticker;

/**
 * Sticker Library
 *
 */
public class StickerLibrary {

    /**
     * Thirteen love stickers, love_1 through love_13.
     */
    public static final String[] LOVE_STICKERS = new String[] {"love_1", "love_2", "love_3", "love_4", "love_5",
                                                            "love_6", "love_7", "love_8", "love_9", "love_10",
                                                            "love_11", "love_12", "love_13"};

    /**
     * Forty-nine face stickers, face_1 through face_49.
     */
    public static final String[] FACE_STICKERS = new String[] {"face_1", "face_2", "face_3", "face_4", "face_5",
                                                            "face_6", "face_7", "face_8", "face_9", "face_10",
                                                            "face_11", "face_12", "face_13", "face_14", "face_15",
                                                            "face_16", "face_17", "face_18", "face_19", "face_20",
                                                            "face_21", "face_22", "face_23", "face_24", "face_25",
                                                            "face_26", "face_27", "face_28", "face_29", "face_30",
                                                            "face_31", "face_32", "face_33", "face_34", "face_35",
                                                            "face_36", "face_37", "face_38", "face_39", "face_40",
                                                            "face_41", "face_42", "face_43", "face_44", "face_45",
                                                            "face_46", "face_47", "face_48", "face_49"};

    /**
     * Thirty-two wow stickers, wow_1 through wow_32.
     */
    public static final String[] WOW_STICKERS = new String[] {"wow_1", "wow_2", "wow_3", "wow_4", "wow_5",
                                                            "wow_6", "wow_7", "wow_8", "wow_9", "wow_10",
                                                            "wow_11", "wow_12", "wow_13", "wow_14", "wow_15",
                                                            "wow_16", "wow_17", "wow_18", "wow_19", "wow_20",
                                                            "wow_21", "wow_22", "wow_23", "wow_24", "wow_25",
                                                            "wow_26", "wow_27", "wow_28", "wow_29", "wow_30",
                                                            "wow_31", "wow_32"};

    /**
     * Nine speech bubble stickers, speech_bubble_1 through speech_bubble_9. These are the only
     * names here whose prefix holds an underscore.
     */
    public static final String[] SPEECH_BUBBLE_STICKERS = new String[] {"speech_bubble_1", "speech_bubble_2", "speech_bubble_3",
                                                            "speech_bubble_4", "speech_bubble_5", "speech_bubble_6",
                                                            "speech_bubble_7", "speech_bubble_8", "speech_bubble_9"};

}
