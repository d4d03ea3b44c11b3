/*
 * Gives a TextView the app's font in each constructor. After super applies the XML attributes, the
 * bold flag of the resulting typeface picks the shared bold face or the shared regular one.
 */
package com.huyanh.base.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.huyanh.base.dao.BaseTypeface;

/**
 * TextView in the app's font: bold text takes the bold face, other text the regular one.
 */
public class TextViewExt extends AppCompatTextView {

    public TextViewExt(Context context) {
        super(context);
        applyTypeface();
    }

    public TextViewExt(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyTypeface();
    }

    public TextViewExt(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        applyTypeface();
    }

    private void applyTypeface() {
        // Reads the typeface that super set from attributes. A null typeface counts as not bold.
        // Bold italic has isBold true and takes the bold face, while plain italic falls to the
        // regular one.
        boolean bold = getTypeface() != null && getTypeface().isBold();
        setTypeface(bold ? BaseTypeface.getBold() : BaseTypeface.getRegular());
    }
}
