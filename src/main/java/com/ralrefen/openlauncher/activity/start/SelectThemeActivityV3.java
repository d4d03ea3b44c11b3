/*
 * Theme picker with two pages, light and dark, shown in a ViewPager. The page views are built once
 * and kept in itemViews. Tapping a page sets selected and toggling the full-screen box sets
 * fullscreen; both redraw every page through showItems, so previews and check marks always match
 * those two fields. The start text calls applyChoice, which writes both to AppSettings, flags a
 * reload and posts the dark-mode event before leaving. The two layouts expose the same views, and
 * only the start-screen layout has a page indicator.
 */
package com.ralrefen.openlauncher.activity.start;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.launcher.launcher2022.R;
import com.ralrefen.openlauncher.activity.Home;
import com.ralrefen.openlauncher.model.SelectThemeItem;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

import app.settings.SelectThemeBinding;
import app.settings.SelectThemeItemBinding;
import app.settings.SelectThemeV2Binding;
import ui.BaseActivity;
import util.ActionEvent;
import util.AppSettings;

/**
 * The theme picker: light or dark look and full screen. Opened from settings ("isSettings") it
 * returns there; otherwise it is the start screen and goes on to the home screen.
 */
public class SelectThemeActivityV3 extends BaseActivity {
    /**
     * Index 0 is light and 1 is dark; selected indexes both this list and itemViews.
     */
    private final List<SelectThemeItem> items = new ArrayList<>();
    private final List<SelectThemeItemBinding> itemViews = new ArrayList<>();
    private boolean isSettings;
    /**
     * The current pick, saved only by applyChoice.
     */
    private int selected;
    private boolean fullscreen;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isSettings = getIntent().getBooleanExtra("isSettings", false);
        items.add(new SelectThemeItem("0", getString(R.string.sm_theme_light),
                ContextCompat.getDrawable(this, R.drawable.sm_theme_light), ContextCompat.getDrawable(this, R.drawable.sm_theme_light_full)));
        items.add(new SelectThemeItem("1", getString(R.string.sm_theme_dark),
                ContextCompat.getDrawable(this, R.drawable.sm_theme_dark), ContextCompat.getDrawable(this, R.drawable.sm_theme_dark_full)));
        // Starts from the stored theme, so the first check mark and the pager's opening page match
        // it.
        selected = AppSettings.get().isDarkTheme() ? 1 : 0;
        fullscreen = AppSettings.get().isFullscreen();

        ViewPager viewPager;
        CompoundButton fullscreenBox;
        TextView startText;
        View backLayout;
        // Both bindings offer the same four views, so the rest of onCreate works with either
        // layout.
        if (isSettings) {
            SelectThemeBinding binding = SelectThemeBinding.inflate(getLayoutInflater());
            setContentView(binding.getRoot());
            viewPager = binding.viewPager;
            fullscreenBox = binding.fullscreenCheckBox;
            startText = binding.startText;
            backLayout = binding.backLayout;
        } else {
            final SelectThemeV2Binding binding = SelectThemeV2Binding.inflate(getLayoutInflater());
            setContentView(binding.getRoot());
            viewPager = binding.viewPager;
            fullscreenBox = binding.fullscreenCheckBox;
            startText = binding.startText;
            backLayout = binding.backLayout;
            binding.pageIndicator.setCount(items.size());
            // Keeps the indicator dot in step with swipes.
            viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
                @Override
                public void onPageSelected(int position) {
                    binding.pageIndicator.setSelection(position);
                }
            });
        }

        for (int i = 0; i < items.size(); i++) {
            final int position = i;
            // The view is not attached to the pager here; the adapter adds its root when the page
            // is instantiated.
            SelectThemeItemBinding item = SelectThemeItemBinding.inflate(getLayoutInflater(), viewPager, false);
            item.styleText.setText(items.get(i).getLabel());
            item.styleText.setTypeface(items.get(i).getTypeface());
            item.styleText.setTextColor(getIconColor());
            // A theme is chosen by tapping its page; swiping to a page does not change selected.
            item.getRoot().setOnClickListener(v -> {
                selected = position;
                showItems();
            });
            itemViews.add(item);
        }
        viewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return itemViews.size();
            }

            @Override
            public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
                // Each page's key is its view, so the view identity check is enough.
                return view == object;
            }

            @NonNull
            @Override
            public Object instantiateItem(@NonNull ViewGroup container, int position) {
                View view = itemViews.get(position).getRoot();
                container.addView(view);
                return view;
            }

            @Override
            public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
                // The binding stays in itemViews, so the same view can be added again when the
                // page comes back.
                container.removeView((View) object);
            }
        });
        viewPager.setCurrentItem(selected);

        backLayout.setOnClickListener(v -> finish());
        fullscreenBox.setChecked(fullscreen);
        fullscreenBox.setOnCheckedChangeListener((button, on) -> {
            fullscreen = on;
            showItems();
        });
        startText.setOnClickListener(v -> applyChoice());
        // First drawing of previews and check marks for the starting state.
        showItems();
    }

    private void showItems() {
        for (int i = 0; i < items.size(); i++) {
            SelectThemeItem item = items.get(i);
            // Previews switch to the full-screen images as soon as the box is toggled, before
            // anything is saved.
            itemViews.get(i).previewImage.setImageDrawable(fullscreen ? item.getPreviewFullScreen() : item.getPreview());
            itemViews.get(i).checkIcon.setImageResource(i == selected ? R.drawable.sm_check_on : R.drawable.sm_check_off);
        }
    }

    private void applyChoice() {
        // Dark only when the chosen item's id is 1, which is the dark entry added in onCreate.
        AppSettings.get().setDarkTheme(items.get(selected).getIdInt() == 1);
        AppSettings.get().setFullscreen(fullscreen);
        AppSettings.get().setNeedReload(true);
        // The overlay service rebuilds its views in the chosen colours.
        EventBus.getDefault().post(new ActionEvent("action_change_darkmode"));
        // As the start screen it goes on to Home; opened from settings, finishing returns to the
        // caller.
        if (!isSettings) {
            startActivity(new Intent(this, Home.class));
        }
        finish();
    }
}
