/*
 * Holds the static tables for grid collages and the two panels: layouts as fraction rectangles
 * indexed by id, the layout ids grouped by cell count, and the drawable ids shown in the
 * background and frame lists. getLayoutRects turns one layout into RectF cells in the same 0..1
 * units, and isCircular tests such a set for overlapping cells.
 */
package com.pelratra.studio.collage.view;

import android.graphics.RectF;

import com.pelratra.studio.collage.R;

/**
 * The grid collage layouts and the preview drawables of the background and frame panels.
 */
public class CollageConfig {
    /**
     * Shared thirds, so a cell whose right edge is T and its neighbour whose left edge is T meet
     * exactly and do not count as overlapping in isCircular.
     */
    private static final float T = 1f / 3;
    private static final float TT = 2f / 3;

    /**
     * Layout id -> cells, each {left, top, right, bottom} as fractions of the collage. Cells drawn
     * later lie over earlier ones where a layout overlaps.
     */
    public static final float[][][] LAYOUTS = {
            // 2 cells
            {{0, 0, .5f, 1}, {.5f, 0, 1, 1}},
            {{0, 0, 1, .5f}, {0, .5f, 1, 1}},
            // 3 cells
            {{0, 0, T, 1}, {T, 0, TT, 1}, {TT, 0, 1, 1}},
            {{0, 0, .5f, 1}, {.5f, 0, 1, .5f}, {.5f, .5f, 1, 1}},
            {{0, 0, 1, .5f}, {0, .5f, .5f, 1}, {.5f, .5f, 1, 1}},
            {{0, 0, .5f, 1}, {.5f, 0, 1, 1}, {.25f, .25f, .75f, .75f}},
            // 4 cells
            {{0, 0, .5f, .5f}, {.5f, 0, 1, .5f}, {0, .5f, .5f, 1}, {.5f, .5f, 1, 1}},
            {{0, 0, 1, TT}, {0, TT, T, 1}, {T, TT, TT, 1}, {TT, TT, 1, 1}},
            {{0, 0, .5f, 1}, {.5f, 0, 1, T}, {.5f, T, 1, TT}, {.5f, TT, 1, 1}},
            // 5 cells
            {{0, 0, .5f, .5f}, {.5f, 0, 1, .5f}, {0, .5f, T, 1}, {T, .5f, TT, 1}, {TT, .5f, 1, 1}},
            {{0, 0, .5f, 1}, {.5f, 0, .75f, .5f}, {.75f, 0, 1, .5f}, {.5f, .5f, .75f, 1}, {.75f, .5f, 1, 1}},
            {{0, 0, .5f, .5f}, {.5f, 0, 1, .5f}, {0, .5f, .5f, 1}, {.5f, .5f, 1, 1}, {.25f, .25f, .75f, .75f}},
            // 6 cells
            {{0, 0, .5f, T}, {.5f, 0, 1, T}, {0, T, .5f, TT}, {.5f, T, 1, TT}, {0, TT, .5f, 1}, {.5f, TT, 1, 1}},
            {{0, 0, T, .5f}, {T, 0, TT, .5f}, {TT, 0, 1, .5f}, {0, .5f, T, 1}, {T, .5f, TT, 1}, {TT, .5f, 1, 1}},
            {{0, 0, TT, TT}, {TT, 0, 1, T}, {TT, T, 1, TT}, {0, TT, T, 1}, {T, TT, TT, 1}, {TT, TT, 1, 1}},
            // 7 cells
            {{0, 0, T, T}, {T, 0, TT, T}, {TT, 0, 1, T}, {0, T, 1, TT}, {0, TT, T, 1}, {T, TT, TT, 1}, {TT, TT, 1, 1}},
            {{0, 0, .5f, T}, {.5f, 0, 1, T}, {0, T, .5f, TT}, {.5f, T, 1, TT}, {0, TT, .5f, 1}, {.5f, TT, 1, 1},
                    {.25f, .3f, .75f, .7f}},
            // 8 cells
            {{0, 0, .5f, .25f}, {.5f, 0, 1, .25f}, {0, .25f, .5f, .5f}, {.5f, .25f, 1, .5f},
                    {0, .5f, .5f, .75f}, {.5f, .5f, 1, .75f}, {0, .75f, .5f, 1}, {.5f, .75f, 1, 1}},
            {{0, 0, .25f, .5f}, {.25f, 0, .5f, .5f}, {.5f, 0, .75f, .5f}, {.75f, 0, 1, .5f},
                    {0, .5f, .25f, 1}, {.25f, .5f, .5f, 1}, {.5f, .5f, .75f, 1}, {.75f, .5f, 1, 1}},
            {{0, 0, T, T}, {T, 0, TT, T}, {TT, 0, 1, T}, {0, T, .5f, TT}, {.5f, T, 1, TT},
                    {0, TT, T, 1}, {T, TT, TT, 1}, {TT, TT, 1, 1}}
    };

    /**
     * Row n: the ids of the layouts with n cells (n = 2..8; rows 0 and 1 are never read).
     */
    public static final int[][] LAYOUTS_BY_COUNT = {
            {},
            {},
            {0, 1},
            {2, 3, 4, 5},
            {6, 7, 8},
            {9, 10, 11},
            {12, 13, 14},
            {15, 16},
            {17, 18, 19}
    };

    /**
     * Background panel: 0 opens the album, 1 is colour, n >= 2 the asset bg/bg_(n-1).jpg.
     */
    public static final int[] backgrounds = {
            R.drawable.bg_album,
            R.drawable.bg_color,
            R.drawable.bg_preview_1,
            R.drawable.bg_preview_2,
            R.drawable.bg_preview_3,
            R.drawable.bg_preview_4
    };

    /**
     * Frame panel: 0 is no frame, n >= 1 the asset frame/n.png.
     */
    public static final int[] frames = {
            R.drawable.frame_none,
            R.drawable.frame_preview_1,
            R.drawable.frame_preview_2,
            R.drawable.frame_preview_3,
            R.drawable.frame_preview_4
    };

    /**
     * New RectF objects on every call, so callers may keep them.
     */
    public static RectF[] getLayoutRects(int id) {
        // id indexes LAYOUTS, 0 to 19; any other value throws ArrayIndexOutOfBoundsException. Each
        // cell row must hold four values in left, top, right, bottom order.
        float[][] cells = LAYOUTS[id];
        RectF[] rects = new RectF[cells.length];
        for (int i = 0; i < cells.length; i++) {
            // Values stay fractions. Example: layout 3's second cell {.5, 0, 1, .5} becomes
            // RectF(0.5, 0, 1, 0.5), the top right quarter.
            rects[i] = new RectF(cells[i][0], cells[i][1], cells[i][2], cells[i][3]);
        }
        return rects;
    }

    /**
     * True when two cells overlap with a positive area, i.e. the layout is not a plain tiling.
     */
    public static boolean isCircular(RectF[] rects) {
        // null, an empty array and a one-cell array have no pair to compare, so all of them give
        // false.
        if (rects == null) {
            return false;
        }
        // Every unordered pair is tested once, with j starting past i; eight cells make 28 pairs.
        for (int i = 0; i < rects.length; i++) {
            for (int j = i + 1; j < rects.length; j++) {
                // RectF.intersects compares strictly, so cells that only share an edge do not
                // count. Layout 0's {0,0,.5,1} and {.5,0,1,1} touch at x = .5 and give false; in
                // layout 5 the centre cell {.25,.25,.75,.75} crosses the left half and gives true
                // at pair (0, 2).
                if (RectF.intersects(rects[i], rects[j])) {
                    return true;
                }
            }
        }
        return false;
    }
}
