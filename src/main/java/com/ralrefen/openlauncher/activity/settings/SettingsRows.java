/*
 * Builds a settings screen in code, without layout XML. The constructor sets the title and
 * installs a ScrollView whose single LinearLayout child takes every row. Each add method creates
 * one view, styles it with the stored text colour and the 12 dp gap, wires the given listener and
 * appends the view to the list. Rows appear in the order the methods are called. Because list is
 * package-visible, screens can also append views of their own between rows.
 */
package com.ralrefen.openlauncher.activity.settings;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;

import util.DimenUtils;

/**
 * Builds the small settings screens in code: rows in a vertical list inside a ScrollView.
 */
class SettingsRows {
    /**
     * Callback for choice and seek rows; it receives the picked index or the slider value.
     */
    interface OnValue {
        void onValue(int value);
    }

    private final Activity activity;
    private final int textColor;
    /**
     * 12 dp converted to pixels, used for the list padding and the spacing between rows.
     */
    private final int gap;
    final LinearLayout list;

    SettingsRows(Activity activity, int titleRes, int backgroundColor, int textColor) {
        this.activity = activity;
        this.textColor = textColor;
        gap = DimenUtils.dpToPx(activity, 12);
        activity.setTitle(titleRes);
        list = new LinearLayout(activity);
        list.setOrientation(LinearLayout.VERTICAL);
        list.setPadding(gap, gap, gap, gap);
        ScrollView scrollView = new ScrollView(activity);
        scrollView.setBackgroundColor(backgroundColor);
        scrollView.addView(list);
        activity.setContentView(scrollView);
    }

    TextView addText(CharSequence text) {
        TextView textView = new TextView(activity);
        textView.setText(text);
        textView.setTextColor(textColor);
        textView.setTextSize(16);
        // There is only half a gap below, so a heading sits closer to the control it labels.
        textView.setPadding(0, gap, 0, gap / 2);
        list.addView(textView);
        return textView;
    }

    Switch addSwitch(CharSequence label, boolean checked, CompoundButton.OnCheckedChangeListener listener) {
        Switch row = new Switch(activity);
        row.setText(label);
        row.setTextColor(textColor);
        row.setTextSize(16);
        row.setPadding(0, gap, 0, gap);
        // The initial state is set before the listener is attached, so showing the stored value
        // does not fire the callback.
        row.setChecked(checked);
        row.setOnCheckedChangeListener(listener);
        list.addView(row);
        return row;
    }

    Switch addSwitch(int label, boolean checked, CompoundButton.OnCheckedChangeListener listener) {
        return addSwitch(activity.getString(label), checked, listener);
    }

    /**
     * Lists the items as radio buttons under a label. selected is an index into items and must be
     * in range, or getChildAt returns null and getId throws.
     */
    void addChoice(int label, CharSequence[] items, int selected, final OnValue listener) {
        addText(activity.getString(label));
        RadioGroup group = new RadioGroup(activity);
        for (int i = 0; i < items.length; i++) {
            RadioButton button = new RadioButton(activity);
            // Each button needs its own id, both for RadioGroup.check and for mapping checkedId
            // back to a child.
            button.setId(View.generateViewId());
            button.setText(items[i]);
            button.setTextColor(textColor);
            group.addView(button);
        }
        // The stored choice is checked before the listener exists, so it does not fire onValue.
        group.check(group.getChildAt(selected).getId());
        // Maps the checked id back to the child's index, so picking the third button reports 2.
        group.setOnCheckedChangeListener((g, checkedId) -> listener.onValue(g.indexOfChild(g.findViewById(checkedId))));
        list.addView(group);
    }

    /**
     * The SeekBar counts from 0, so values are shifted by min. For example, min 2, max 10 and
     * value 5 give a bar max of 8 and a progress of 3. The label string must take one integer
     * format argument.
     */
    void addSeek(final int label, final int min, int max, int value, final OnValue listener) {
        final TextView title = addText(activity.getString(label, value));
        SeekBar seekBar = new SeekBar(activity);
        seekBar.setMax(max - min);
        seekBar.setProgress(value - min);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // The label follows the thumb while it is dragged, but the listener is told only
                // once, when the touch ends.
                title.setText(activity.getString(label, progress + min));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                listener.onValue(seekBar.getProgress() + min);
            }
        });
        list.addView(seekBar);
    }

    Button addButton(int label, View.OnClickListener listener) {
        Button button = new Button(activity);
        button.setText(label);
        button.setOnClickListener(listener);
        list.addView(button);
        return button;
    }
}
