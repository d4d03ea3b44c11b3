/*
 * Wires the rows of the layout to AppSettings through two helpers. bindCheck handles the
 * checkboxes. choose, fed by chooseNumber or chooseColor, handles the single-choice dialogs. Both
 * set the reload flag after storing a value, and dialog picks also refresh the numbers and colour
 * swatches shown on the rows.
 */
package com.ralrefen.openlauncher.activity.settings;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;

import androidx.appcompat.app.AlertDialog;

import com.launcher.launcher2022.R;

import app.settings.SettingsDesktopBinding;
import ui.BaseActivity;
import util.AppSettings;

/**
 * Desktop settings: grid size, labels, page indicator, status bar, full screen, contact search,
 * label colour and desktop background. Every change reloads the home screen when it comes back.
 */
public class SettingsDesktop extends BaseActivity {
    /**
     * Label colours as ARGB, matched by index to the names in R.array.sm_text_colors, so that
     * array must list names in this order.
     */
    private static final int[] TEXT_COLORS = {Color.WHITE, Color.BLACK, 0xFFFFEB3B, 0xFF03A9F4};
    /**
     * Transparent, then black and white at alpha 0x66, which is 102 of 255 or about 40 percent.
     * Paired by index with R.array.sm_backgrounds.
     */
    private static final int[] BACKGROUNDS = {Color.TRANSPARENT, 0x66000000, 0x66FFFFFF};

    /**
     * Receives the value picked in a dialog.
     */
    private interface OnValue {
        void onValue(int value);
    }

    private SettingsDesktopBinding binding;
    private final AppSettings settings = AppSettings.get();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = SettingsDesktopBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        binding.llBack.setOnClickListener(v -> finish());
        binding.llRows.setOnClickListener(v -> chooseNumber(R.string.sm_rows, 4, 8, settings.getDesktopRowCount(),
                value -> settings.setDesktopRowCount(value)));
        binding.llColumns.setOnClickListener(v -> chooseNumber(R.string.sm_columns, 3, 6, settings.getDesktopColumnCount(),
                value -> settings.setDesktopColumnCount(value)));
        bindCheck(binding.rlLabels, binding.cbLabels, settings.isDesktopShowLabel(), (b, on) -> settings.setDesktopShowLabel(on));
        bindCheck(binding.rlIndicator, binding.cbIndicator, settings.isDesktopShowIndicator(), (b, on) -> settings.setDesktopShowIndicator(on));
        bindCheck(binding.rlStatusBar, binding.cbStatusBar, settings.isDesktopShowStatusBar(), (b, on) -> settings.setDesktopShowStatusBar(on));
        bindCheck(binding.rlFullscreen, binding.cbFullscreen, settings.isFullscreen(), (b, on) -> settings.setFullscreen(on));
        bindCheck(binding.rlSearchContacts, binding.cbSearchContacts, settings.isSearchContacts(), (b, on) -> settings.setSearchContacts(on));
        binding.rlTextColor.setOnClickListener(v -> chooseColor(R.string.sm_text_color, R.array.sm_text_colors, TEXT_COLORS,
                settings.getLabelColor(), value -> settings.setLabelColor(value)));
        binding.rlBackground.setOnClickListener(v -> chooseColor(R.string.sm_desktop_background, R.array.sm_backgrounds, BACKGROUNDS,
                settings.getDesktopBackgroundColor(), value -> settings.setDesktopBackgroundColor(value)));
        showValues();
    }

    @Override
    public void applyTheme() {
        super.applyTheme();
        // The three cards take the secondary background each time the theme is applied.
        binding.cardView0.setCardBackgroundColor(getSecondaryBackgroundColor());
        binding.cardView1.setCardBackgroundColor(getSecondaryBackgroundColor());
        binding.cardView2.setCardBackgroundColor(getSecondaryBackgroundColor());
    }

    private void showValues() {
        binding.tvRowsExt.setText(String.valueOf(settings.getDesktopRowCount()));
        binding.tvColumnsExt.setText(String.valueOf(settings.getDesktopColumnCount()));
        binding.colorPanelViewText.setBackgroundColor(settings.getLabelColor());
        binding.colorPanelView.setBackgroundColor(settings.getDesktopBackgroundColor());
    }

    private void bindCheck(View row, final CompoundButton box, boolean checked, final CompoundButton.OnCheckedChangeListener listener) {
        // The box is set before its listener is attached, so showing the stored state writes
        // nothing back.
        box.setChecked(checked);
        box.setOnCheckedChangeListener((button, on) -> {
            listener.onCheckedChanged(button, on);
            settings.setNeedReload(true);
        });
        // A tap anywhere on the row toggles the box, which runs the same listener.
        row.setOnClickListener(v -> box.toggle());
    }

    private void chooseNumber(int title, int min, int max, int current, OnValue listener) {
        // Builds one entry per whole number from min to max inclusive. Rows 4 to 8 give the labels
        // 4, 5, 6, 7 and 8.
        String[] labels = new String[max - min + 1];
        int[] values = new int[labels.length];
        for (int i = 0; i < labels.length; i++) {
            values[i] = min + i;
            labels[i] = String.valueOf(values[i]);
        }
        choose(title, labels, values, current, listener);
    }

    private void chooseColor(int title, int names, int[] colors, int current, OnValue listener) {
        choose(title, getResources().getStringArray(names), colors, current, listener);
    }

    private void choose(int title, String[] labels, final int[] values, int current, final OnValue listener) {
        // The preselected entry is the one whose value equals current. With no match, -1 leaves
        // nothing checked, and with duplicates the last match wins.
        int checked = -1;
        for (int i = 0; i < values.length; i++) {
            if (values[i] == current) {
                checked = i;
            }
        }
        new AlertDialog.Builder(this)
                .setTitle(title)
                .setSingleChoiceItems(labels, checked, (dialog, which) -> {
                    // which indexes values the same way as labels, so both arrays must line up. A
                    // pick stores the value, flags a reload, refreshes the rows and closes the
                    // dialog.
                    listener.onValue(values[which]);
                    settings.setNeedReload(true);
                    showValues();
                    dialog.dismiss();
                })
                .show();
    }
}
