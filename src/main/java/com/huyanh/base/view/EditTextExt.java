/*
 * Gives an EditText the app's regular face in each constructor. The face is set after super runs,
 * so it replaces any typeface that the XML attributes or style applied.
 */
package com.huyanh.base.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

import com.huyanh.base.dao.BaseTypeface;

/**
 * EditText in the app's regular font.
 */
public class EditTextExt extends AppCompatEditText {

    public EditTextExt(Context context) {
        super(context);
        // Runs after super, so the XML-set typeface is overwritten with the cached regular face.
        setTypeface(BaseTypeface.getRegular());
    }

    public EditTextExt(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTypeface(BaseTypeface.getRegular());
    }

    public EditTextExt(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setTypeface(BaseTypeface.getRegular());
    }
}
