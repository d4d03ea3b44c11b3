/*
 * Shows the current media session's title, artist and playback position, and turns its four
 * buttons into transport commands on the controller that the notification service exposes. Every
 * lookup goes through controller(), so when the service or its controller is absent the buttons do
 * nothing and the display keeps its last values. setMediaVisible and updateMediaProgress only post
 * work to the view's queue. The bar moves only when updateMediaProgress runs again, since nothing
 * here schedules repeated updates.
 */
package views;

import android.content.Context;
import android.graphics.Typeface;
import android.media.MediaMetadata;
import android.media.session.MediaController;
import android.media.session.PlaybackState;
import android.os.SystemClock;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.launcher.launcher2022.R;
import com.ralrefen.openlauncher.service.NotificationServiceCustom;

import overlay.HelpOverlayManager;
import util.DimenUtils;

/**
 * Now-playing panel of the session the notification listener follows: title, artist, progress and
 * transport buttons. Its methods may be called from any thread.
 */
public class MediaPanel extends LinearLayout {
    private final TextView tvTitle, tvArtist, btPlay;
    private final ProgressBar progress;
    /**
     * Kept as a field because button() reads it. It is assigned before the first button() call in
     * the constructor.
     */
    private final int textColor;

    public MediaPanel(Context context, int textColor) {
        super(context);
        this.textColor = textColor;
        setOrientation(VERTICAL);
        int padding = DimenUtils.dpToPx(context, 12);
        setPadding(padding, padding, padding, padding);
        setBackground(HelpOverlayManager.roundBg(0x33808080, padding));
        tvTitle = HelpOverlayManager.text(context, "", 16, textColor);
        tvTitle.setTypeface(Typeface.DEFAULT_BOLD);
        tvTitle.setSingleLine();
        addView(tvTitle);
        tvArtist = HelpOverlayManager.text(context, "", 14, textColor);
        tvArtist.setSingleLine();
        addView(tvArtist);
        progress = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        // The bar counts in thousandths of the track, so updateMediaProgress scales position
        // against duration into 0..1000.
        progress.setMax(1000);
        addView(progress);
        LinearLayout buttons = new LinearLayout(context);
        buttons.setGravity(Gravity.CENTER);
        buttons.addView(button(R.string.overlays_media_prev, 0));
        btPlay = button(R.string.overlays_media_play, 1);
        buttons.addView(btPlay);
        buttons.addView(button(R.string.overlays_media_next, 2));
        buttons.addView(button(R.string.overlays_media_close, 3));
        addView(buttons);
        setVisibility(GONE);
    }

    /**
     * action is the code onButton switches on: 0 previous, 1 play or pause, 2 next, 3 close.
     */
    private TextView button(int textId, int action) {
        TextView tv = HelpOverlayManager.text(getContext(), getContext().getString(textId), 15, textColor);
        int padding = DimenUtils.dpToPx(getContext(), 10);
        tv.setPadding(padding, padding, padding, 0);
        tv.setOnClickListener(v -> onButton(action));
        return tv;
    }

    private void onButton(int action) {
        // Close is checked before any controller lookup because it asks the service to drop its
        // controller rather than sending a transport command.
        if (action == 3) {
            if (NotificationServiceCustom.myService != null) {
                NotificationServiceCustom.myService.closeMpController();
            }
            return;
        }
        MediaController controller = controller();
        if (controller == null) {
            return;
        }
        MediaController.TransportControls controls = controller.getTransportControls();
        if (action == 0) {
            controls.skipToPrevious();
        } else if (action == 2) {
            controls.skipToNext();
        } else if (isPlaying(controller)) {
            controls.pause();
        } else {
            controls.play();
        }
    }

    private static MediaController controller() {
        return NotificationServiceCustom.myService == null ? null : NotificationServiceCustom.myService.getMediaController();
    }

    private static boolean isPlaying(MediaController controller) {
        PlaybackState state = controller.getPlaybackState();
        // A missing playback state counts as not playing.
        return state != null && state.getState() == PlaybackState.STATE_PLAYING;
    }

    public void setMediaVisible(boolean visible) {
        post(() -> {
            setVisibility(visible ? VISIBLE : GONE);
            // Showing also refreshes text, button and bar; hiding leaves them as they are.
            if (visible) {
                updateMediaProgress();
            }
        });
    }

    public void updateMediaProgress() {
        post(() -> {
            MediaController controller = controller();
            if (controller == null) {
                return;
            }
            MediaMetadata metadata = controller.getMetadata();
            PlaybackState state = controller.getPlaybackState();
            long duration = 0;
            // Without metadata the title and artist keep their previous text and duration stays 0.
            if (metadata != null) {
                tvTitle.setText(metadata.getString(MediaMetadata.METADATA_KEY_TITLE));
                tvArtist.setText(metadata.getString(MediaMetadata.METADATA_KEY_ARTIST));
                duration = metadata.getLong(MediaMetadata.METADATA_KEY_DURATION);
            }
            boolean playing = isPlaying(controller);
            btPlay.setText(playing ? R.string.overlays_media_pause : R.string.overlays_media_play);
            long position = state == null ? 0 : state.getPosition();
            // The state's position is the one recorded at getLastPositionUpdateTime, so while
            // playing the elapsed time multiplied by the speed is added. isPlaying is true only
            // for a non-null state. Example: position 60000 ms, last updated 2000 ms ago at speed
            // 1.0, gives 62000 ms.
            if (playing) {
                position += (long) ((SystemClock.elapsedRealtime() - state.getLastPositionUpdateTime()) * state.getPlaybackSpeed());
            }
            // Per-mille of the duration, capped at 1000 in case the extrapolation passes the end.
            // An unknown or zero duration shows 0 and never divides. Example: 62000 ms of 180000
            // ms gives 344.
            progress.setProgress(duration > 0 ? (int) Math.min(1000, position * 1000 / duration) : 0);
        });
    }
}
