/*
 * Supplies the app's font faces through one enum constant that holds a family name. Each face is
 * created from that family on its first request and then kept on the constant. The getters are
 * synchronized on the constant, so two threads asking at the same time get one shared face. The
 * static methods forward to that single style, and reset clears every cache so the next request
 * creates the faces again.
 */
package com.huyanh.base.dao;

import android.graphics.Typeface;

/**
 * The app's font faces, created once each; reset() drops them so they are created again.
 */
public class BaseTypeface {

    public enum STYLE {
        Roboto("sans-serif");

        private final String family;
        private Typeface regular, medium, bold, italic, thin;

        STYLE(String family) {
            this.family = family;
        }

        public synchronized Typeface getRegular() {
            // Created on the first call only; later calls return the stored face until reset
            // clears it.
            if (regular == null) regular = Typeface.create(family, Typeface.NORMAL);
            return regular;
        }

        public synchronized Typeface getMedium() {
            // The family name gets a suffix, so "sans-serif" becomes "sans-serif-medium", instead
            // of using a style flag.
            if (medium == null) medium = Typeface.create(family + "-medium", Typeface.NORMAL);
            return medium;
        }

        public synchronized Typeface getBold() {
            if (bold == null) bold = Typeface.create(family, Typeface.BOLD);
            return bold;
        }

        public synchronized Typeface getItalic() {
            if (italic == null) italic = Typeface.create(family, Typeface.ITALIC);
            return italic;
        }

        public synchronized Typeface getThin() {
            // The same suffix pattern as medium, giving "sans-serif-thin".
            if (thin == null) thin = Typeface.create(family + "-thin", Typeface.NORMAL);
            return thin;
        }

        /**
         * Package-private; outside code reaches it only through the static reset, which walks
         * every constant.
         */
        synchronized void reset() {
            regular = medium = bold = italic = thin = null;
        }
    }

    private static final STYLE style = STYLE.Roboto;

    public static Typeface getRegular() {
        return style.getRegular();
    }

    public static Typeface getMedium() {
        return style.getMedium();
    }

    public static Typeface getBold() {
        return style.getBold();
    }

    public static Typeface getItalic() {
        return style.getItalic();
    }

    public static Typeface getThin() {
        return style.getThin();
    }

    /**
     * The regular face in a Typeface style (Typeface.BOLD ...).
     */
    public static Typeface getTypeface(int typefaceStyle) {
        // Derived from the cached regular face on each call and not stored, so each call goes back
        // to Typeface.create.
        return Typeface.create(getRegular(), typefaceStyle);
    }

    public static void reset() {
        for (STYLE s : STYLE.values()) s.reset();
    }
}
