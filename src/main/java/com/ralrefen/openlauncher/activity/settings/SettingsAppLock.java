/*
 * Lists apps as checkboxes that mark each one locked or unlocked, with a search box that narrows
 * the list. apps holds the full list, loaded once. shown holds the filtered subset that the
 * adapter reads, and filter rebuilds it and refreshes the adapter. Check states come from
 * AppSettings on every bind and go back on every toggle, so no lock state is kept here.
 */
package com.ralrefen.openlauncher.activity.settings;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ralrefen.openlauncher.activity.AppLockPassActivity;
import com.ralrefen.openlauncher.model.App;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import app.settings.SettingsAppLockBinding;
import ui.BaseActivity;
import util.AppManager;
import util.AppSettings;

/**
 * Chooses the apps that ask for the app-lock password. Without a password it first sends the
 * user to set one, which opens this screen again.
 */
public class SettingsAppLock extends BaseActivity {
    private SettingsAppLockBinding binding;
    private final List<App> apps = new ArrayList<>();
    private final List<App> shown = new ArrayList<>();
    private final AppAdapter adapter = new AppAdapter();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With no password the screen leaves before inflating, so binding stays unset in that
        // case.
        if (TextUtils.isEmpty(AppSettings.get().getAppLockPassword())) {
            openPassword();
            return;
        }
        binding = SettingsAppLockBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        binding.backLayout.setOnClickListener(v -> finish());
        // Resetting clears the stored password and goes straight to setting a new one.
        binding.resetPassIcon.setOnClickListener(v -> {
            AppSettings.get().setAppLockPassword("");
            openPassword();
        });
        // This tap turns the lock off: the password is cleared, the lock type is set to -1 and the
        // screen closes.
        binding.lockText.setOnClickListener(v -> {
            AppSettings.get().setAppLockPassword("");
            AppSettings.get().setAppLockType(-1);
            finish();
        });
        // Clearing the text fires afterTextChanged, so filter runs with an empty query and every
        // app is listed.
        binding.closeSearchIcon.setOnClickListener(v -> binding.searchEdit.setText(""));
        binding.searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                filter(s.toString());
            }
        });
        binding.recyclerView.setLayoutManager(new LinearLayoutManager(this));
        binding.recyclerView.setAdapter(adapter);
        apps.addAll(AppManager.getInstance(this).getApps());
        filter("");
    }

    private void openPassword() {
        Intent intent = new Intent(this, AppLockPassActivity.class);
        // The screen to open next is passed as package and class name extras. finish follows so
        // this screen is not left underneath.
        intent.putExtra("packageName", getPackageName());
        intent.putExtra("className", SettingsAppLock.class.getName());
        startActivity(intent);
        finish();
    }

    private void filter(String query) {
        // Matching ignores case in the device locale and looks for the text anywhere in the label.
        // "cam" matches Camera, and an empty query matches every label.
        String text = query.toLowerCase(Locale.getDefault());
        shown.clear();
        for (App app : apps) {
            if (app.getLabel().toLowerCase(Locale.getDefault()).contains(text)) {
                shown.add(app);
            }
        }
        adapter.notifyDataSetChanged();
    }

    private class AppAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            AppCompatCheckBox box = new AppCompatCheckBox(parent.getContext());
            box.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            // setTextSize without a unit takes sp. The padding of 24 is in raw pixels.
            box.setTextSize(16);
            box.setTextColor(getIconColor());
            box.setPadding(0, 24, 0, 24);
            return new RecyclerView.ViewHolder(box) {
            };
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            final App app = shown.get(position);
            AppCompatCheckBox box = (AppCompatCheckBox) holder.itemView;
            // The listener is removed before setChecked. Otherwise the old listener on a recycled
            // box would write this app's state onto the app that box showed before.
            box.setOnCheckedChangeListener(null);
            box.setText(app.getLabel());
            box.setChecked(AppSettings.get().isAppLocked(app.getPackageName()));
            box.setOnCheckedChangeListener((button, locked) -> AppSettings.get().setAppLocked(app.getPackageName(), locked));
        }

        @Override
        public int getItemCount() {
            return shown.size();
        }
    }
}
