/*
 * Runs the place lookup on a background task and hands the result back to the main thread. Only
 * the main thread changes the list that the adapter reads. A tap saves the place and starts a
 * weather fetch with no callback. It then closes with RESULT_OK.
 */
package com.ralrefen.openlauncher.activity.settings;

import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import app.settings.SearchLocationBinding;
import common.BackgroundTask;
import helper.WeatherHelper;
import util.DimenUtils;
import util.Logger;

/**
 * Finds places through the weather service by the typed name; a tapped place is saved, its weather
 * fetched and the screen closed.
 */
public class SearchLocationActivity extends AppCompatActivity {
    private SearchLocationBinding binding;
    /**
     * Filled only on the main thread, and cleared and refilled by each search result.
     */
    private final ArrayList<WeatherHelper.Place> places = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = SearchLocationBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        binding.ivBack.setOnClickListener(v -> finish());
        binding.rcView.setLayoutManager(new LinearLayoutManager(this));
        binding.rcView.setAdapter(new PlacesAdapter());
        // Any editor action, such as the keyboard's search or enter key, starts a search. The text
        // is trimmed first, so " Paris " becomes "Paris". Returning true consumes the action.
        binding.etSearch.setOnEditorActionListener((v, actionId, event) -> {
            search(v.getText().toString().trim());
            return true;
        });
    }

    private void search(String query) {
        binding.pb.setVisibility(View.VISIBLE);
        binding.tvNoData.setVisibility(View.GONE);
        BackgroundTask.execute(() -> {
            ArrayList<WeatherHelper.Place> found = new ArrayList<>();
            try {
                // A failed lookup is logged and treated as no results, so the list empties and the
                // no-data text shows.
                found = WeatherHelper.search(query);
            } catch (Exception e) {
                Logger.error("search location", e);
            }
            // found is assigned twice, so the lambda can't capture it; this final copy can be
            // captured.
            ArrayList<WeatherHelper.Place> result = found;
            // When searches overlap, whichever finishes last sets the list.
            runOnUiThread(() -> {
                places.clear();
                places.addAll(result);
                binding.rcView.getAdapter().notifyDataSetChanged();
                binding.pb.setVisibility(View.GONE);
                binding.tvNoData.setVisibility(places.isEmpty() ? View.VISIBLE : View.GONE);
            });
        });
    }

    private class PlacesAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            TextView textView = new TextView(parent.getContext());
            textView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            int padding = DimenUtils.dpToPx(parent.getContext(), 16);
            textView.setPadding(padding, padding, padding, padding);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            textView.setTextColor(0xFF000000);
            // ViewHolder is abstract, so an empty anonymous subclass wraps the row built in code:
            // 16dp padding and 16sp text in opaque black.
            return new RecyclerView.ViewHolder(textView) {
            };
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            WeatherHelper.Place place = places.get(position);
            ((TextView) holder.itemView).setText(place.name + ", " + place.country);
            holder.itemView.setOnClickListener(v -> {
                // The place is saved before update starts. The weather screen reads the saved list
                // again when it resumes.
                WeatherHelper.addPlace(place);
                WeatherHelper.update(getApplicationContext(), null);
                setResult(RESULT_OK);
                finish();
            });
        }

        @Override
        public int getItemCount() {
            return places.size();
        }
    }
}
