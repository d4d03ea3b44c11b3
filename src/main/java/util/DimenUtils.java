/*
 * Static helpers with no shared state: dp to pixel conversion, timestamp formatting in a chosen
 * time zone, turning text into a search form, and small system actions (view, share, vibrate,
 * overlay check). Both formatTime(long, String) and formatDate pass through to
 * formatTime(TimeZone, long, String), so all formatting goes through that one method.
 */
package util;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.provider.Settings;
import android.util.TypedValue;

import java.text.Normalizer;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Unit conversion, date formatting, text normalising and small system actions.
 */
public class DimenUtils {

    public static int dpToPx(Context context, int dp) {
        // applyDimension multiplies by the screen density, and Math.round picks the nearest pixel.
        // At density 2.75, 10dp gives 27.5, which rounds to 28.
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics()));
    }

    public static String formatTime(long time, String pattern) {
        return formatTime(TimeZone.getDefault(), time, pattern);
    }

    public static String formatTime(TimeZone timeZone, long time, String pattern) {
        // A new formatter is made on each call rather than shared, since SimpleDateFormat keeps
        // mutable state. Month and day names follow the default locale, while the time zone comes
        // from the argument.
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.getDefault());
        format.setTimeZone(timeZone);
        return format.format(new Date(time));
    }

    public static String formatDate(TimeZone timeZone, long time, String pattern) {
        return formatTime(timeZone, time, pattern);
    }

    /**
     * Search form of a text: "Điện Thoại" gives "dien thoai" with both flags set.
     */
    public static String normalizeText(String text, boolean removeAccents, boolean lowerCase) {
        String result = text;
        if (removeAccents) {
            // NFD splits accented letters into a base letter plus combining marks, and \p{M}
            // removes those marks. đ and Đ are letters of their own with no decomposition, so they
            // are mapped to d and D by hand.
            result = Normalizer.normalize(result, Normalizer.Form.NFD).replaceAll("\\p{M}", "")
                    .replace('đ', 'd').replace('Đ', 'D');
        }
        // Lowercasing uses the default locale, so the result can differ between device languages.
        if (lowerCase) result = result.toLowerCase(Locale.getDefault());
        return result;
    }

    public static void openUrl(Context context, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // NEW_TASK lets the activity start even when the given context is not an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // A URL with no handler is logged instead of thrown, so callers don't need a try
            // block. shareText has no such catch.
            Logger.error("openUrl " + url, e);
        }
    }

    public static void shareText(Context context, String text, String subject, String chooserTitle) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        intent.putExtra(Intent.EXTRA_TEXT, text);
        Intent chooser = Intent.createChooser(intent, chooserTitle);
        chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(chooser);
    }

    public static void vibrate(Context context) {
        Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        if (vibrator == null) return;
        // From API 26 the one-shot VibrationEffect is used; older versions take the same 30 ms as
        // a plain duration.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            vibrator.vibrate(VibrationEffect.createOneShot(30, VibrationEffect.DEFAULT_AMPLITUDE));
        } else {
            vibrator.vibrate(30);
        }
    }

    public static boolean hasOverlayPermission(Context context) {
        // Below API 23 the overlay permission comes with the install, so true is returned without
        // asking Settings.
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.canDrawOverlays(context);
    }
}
