/*
 * Static fields hold the recording, so it outlives the activity, which finishes as soon as it has
 * launched or stopped a capture. A first launch asks for capture, starts the service and posts
 * startRecording half a second later. startRecording chains recorder, projection and virtual
 * display. stopRecording undoes them in reverse order, whether it is triggered by a second launch,
 * by the projection ending or by a failed start.
 */
package com.ralrefen.openlauncher.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.hardware.display.DisplayManager;
import android.hardware.display.VirtualDisplay;
import android.media.MediaRecorder;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.widget.Toast;

import com.launcher.launcher2022.R;
import com.ralrefen.openlauncher.service.OverlayService;
import com.ralrefen.openlauncher.service.RecorderService;

import java.io.File;

import helper.DeviceInfo;
import util.Logger;

/**
 * Starts and stops the screen recording. Without a recording it asks for screen capture, starts
 * RecorderService in the foreground and records the screen to an mp4 in the app's movies folder;
 * opened again while recording, it stops and saves.
 */
public class ScreenRecorderActivity extends Activity {
    private static final int REQUEST_CAPTURE = 1;
    /**
     * Non-null from the start of setup until stopRecording, so onCreate reads it as the flag for a
     * recording in progress.
     */
    private static MediaRecorder recorder;
    private static VirtualDisplay display;
    private static MediaProjection projection;
    private static File output;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (recorder != null) {
            stopRecording(getApplicationContext());
            finish();
            return;
        }
        MediaProjectionManager manager = (MediaProjectionManager) getSystemService(MEDIA_PROJECTION_SERVICE);
        startActivityForResult(manager.createScreenCaptureIntent(), REQUEST_CAPTURE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CAPTURE && resultCode == RESULT_OK) {
            // The application context is used because this activity finishes before the delayed
            // start runs.
            Context context = getApplicationContext();
            Intent service = new Intent(context, RecorderService.class);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                startForegroundService(service);
            } else {
                startService(service);
            }
            // The projection may be taken only once the service is in the foreground.
            new Handler().postDelayed(() -> startRecording(context, resultCode, data), 500);
        }
        // Finishes in every case, including a refused capture, so the activity never stays on
        // screen.
        finish();
    }

    private static void startRecording(Context context, int resultCode, Intent data) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // Caps the longer side at 1280 without upscaling. For example, a 1440x2560 screen gives
        // scale 0.5, so the video is 720x1280.
        float scale = Math.min(1f, 1280f / Math.max(metrics.widthPixels, metrics.heightPixels));
        // Integer division followed by multiplication rounds down to a multiple of 16, so a width
        // of 1000 becomes 992.
        int width = (int) (metrics.widthPixels * scale) / 16 * 16;
        int height = (int) (metrics.heightPixels * scale) / 16 * 16;
        output = new File(context.getExternalFilesDir(Environment.DIRECTORY_MOVIES), "record_" + System.currentTimeMillis() + ".mp4");
        // Assigned before the try so that a failure inside it leaves stopRecording something to
        // release.
        recorder = new MediaRecorder();
        try {
            projection = ((MediaProjectionManager) context.getSystemService(MEDIA_PROJECTION_SERVICE)).getMediaProjection(resultCode, data);
            // Ending the capture from outside, through the system or the user, saves the recording
            // through the same path as a second launch.
            projection.registerCallback(new MediaProjection.Callback() {
                @Override
                public void onStop() {
                    stopRecording(context);
                }
            }, null);
            // MediaRecorder requires this order: the source before the output format, the encoder,
            // size and rate after it, and prepare before getSurface.
            recorder.setVideoSource(MediaRecorder.VideoSource.SURFACE);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            recorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
            recorder.setVideoSize(width, height);
            recorder.setVideoFrameRate(30);
            recorder.setVideoEncodingBitRate(6000000);
            recorder.setOutputFile(output.getAbsolutePath());
            recorder.prepare();
            // The mirrored screen is drawn straight into the recorder's input surface, at the
            // scaled size and the real density.
            display = projection.createVirtualDisplay("recorder", width, height, metrics.densityDpi,
                    DisplayManager.VIRTUAL_DISPLAY_FLAG_AUTO_MIRROR, recorder.getSurface(), null, null);
            recorder.start();
            // Only non-premium users get a watermark overlay.
            if (!DeviceInfo.getInstance().isPremium()) {
                OverlayService.startServiceExt(context, OverlayService.ACTION_DRAW_WATERMARK);
            }
        } catch (Exception e) {
            Logger.error("start recording", e);
            stopRecording(context);
        }
    }

    /**
     * Saves the file, releases the capture and sends RecorderService its stop action.
     */
    private static void stopRecording(Context context) {
        // This guard also makes the call from the projection's onStop return early, because
        // recorder is already null by the time projection.stop runs below.
        if (recorder == null) {
            return;
        }
        try {
            // stop throws if nothing valid was recorded. The toast and notification are then
            // skipped, but the release steps below still run.
            recorder.stop();
            Toast.makeText(context, context.getString(R.string.overlays_recorder_saved, output.getAbsolutePath()), Toast.LENGTH_LONG).show();
            OverlayService.startServiceExt(context, OverlayService.ACTION_NOTIFICATION,
                    new String[][]{{"title", context.getString(R.string.screen_recorder_service_title)}, {"msg", output.getName()}});
        } catch (RuntimeException e) {
            Logger.error("stop recording", e);
        }
        recorder.release();
        recorder = null;
        if (display != null) {
            display.release();
            display = null;
        }
        if (projection != null) {
            projection.stop();
            projection = null;
        }
        context.startService(new Intent(context, RecorderService.class).setAction("recording_action_stop"));
        // The watermark is removed even for premium users, since the overlay service gets this
        // action either way.
        OverlayService.startServiceExt(context, OverlayService.ACTION_REMOVE_WATERMARK);
    }
}
