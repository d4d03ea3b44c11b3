/*
 * Holds one selectable theme choice: an id, a label, preview drawables for the normal, full-screen
 * and selected states, and a typeface. The getters fill in absent values, so callers get a
 * drawable as long as preview was set, and always get a typeface.
 */
package com.ralrefen.openlauncher.model;

import android.graphics.Typeface;
import android.graphics.drawable.Drawable;

import com.huyanh.base.dao.BaseTypeface;

public class SelectThemeItem {
    private String id;
    private String label;
    private Drawable preview;
    private Drawable previewFullScreen;
    private Drawable previewSelected;
    private Drawable previewSelectedFullScreen;
    private Typeface typeface;

    /**
     * The short constructor leaves the selected previews and the typeface null, so their getters
     * fall back to other values.
     */
    public SelectThemeItem(String id, String label, Drawable preview, Drawable previewFullScreen) {
        this.id = id;
        this.label = label;
        this.preview = preview;
        this.previewFullScreen = previewFullScreen;
    }

    /**
     * Parses the string id. "12" gives 12, while a non-numeric or null id such as "abc" throws
     * inside parseInt and gives -1.
     */
    public int getIdInt() {
        try {
            return Integer.parseInt(getId());
        } catch (Exception e) {
            return -1;
        }
    }

    /**
     * Falls back in two steps: the selected full-screen preview, then the selected preview, then
     * the plain preview.
     */
    public Drawable getPreviewSelectedFullScreen() {
        return previewSelectedFullScreen != null ? previewSelectedFullScreen : getPreviewSelected();
    }

    /**
     * Uses the regular Roboto face from the base typeface set when none was given.
     */
    public Typeface getTypeface() {
        return typeface != null ? typeface : BaseTypeface.STYLE.Roboto.getRegular();
    }

    public SelectThemeItem(String id, String label, Drawable preview, Drawable previewFullScreen, Drawable previewSelected, Drawable previewSelectedFullScreen, Typeface typeface) {
        this.id = id;
        this.label = label;
        this.preview = preview;
        this.previewFullScreen = previewFullScreen;
        this.previewSelected = previewSelected;
        this.previewSelectedFullScreen = previewSelectedFullScreen;
        this.typeface = typeface;
    }

    public String getId() {
        return id;
    }

    public String getLabel() {
        return label;
    }

    public Drawable getPreview() {
        return preview;
    }

    public Drawable getPreviewFullScreen() {
        return previewFullScreen != null ? previewFullScreen : preview;
    }

    public Drawable getPreviewSelected() {
        return previewSelected != null ? previewSelected : preview;
    }
}
