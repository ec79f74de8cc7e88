/*
 * Static helpers shared by the screens: percentage and time arithmetic on millisecond values, text
 * for player states and durations, intents for sharing, feedback and rating, an ad request, a
 * network check, and the folder and file name for recordings. buildRecordingPath depends on
 * getRecordingDirectory and the shared file timestamp format. The share actions all go through
 * createShareIntent, where a null station means the app itself is shared.
 */
package fm.webradio.mobile.android.util;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;

import fm.webradio.mobile.android.model.RadioStation;
import fm.webradio.mobile.android.thailand.R;

import java.io.File;
import java.io.IOException;
import java.util.Date;

public class RadioUtils {
    /**
     * Works in whole seconds. For 50 percent of 125,900 ms it uses 125 s, gets 62.5, truncates
     * that to 62 and returns 62,000 ms.
     */
    public static int percentOfDuration(int percent, int duration) {
        int seconds = duration / 1000;

        return (int) ((percent / 100.0) * seconds) * 1000;
    }

    /**
     * Both values are cut to whole seconds first, so 30,500 of 120,000 ms gives 30 / 120, which is
     * 25. When the duration is under one second the divisor is 0, giving 0 for a zero position and
     * Integer.MAX_VALUE otherwise.
     */
    public static int percentOfPosition(long position, long duration) {
        int currentPosition  = (int) (position / 1000);
        int progressDuration = (int) (duration / 1000);

        return Double.valueOf((currentPosition / (double) progressDuration) * 100).intValue();
    }

    public static long getMediaDuration(Context context, String path) {
        // MediaPlayer.create returns null when the source cannot be prepared; its duration is then
        // unknown, -1, as getDuration gives for a live stream.
        MediaPlayer mediaPlayer = MediaPlayer.create(context, Uri.parse(path));
        if (mediaPlayer == null) {
            return -1;
        }
        // The duration is in milliseconds and is read before the player is released.
        long duration           = mediaPlayer.getDuration();
        mediaPlayer.release();

        return duration;
    }

    public static Intent createShareIntent(Context context, RadioStation radio) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");

        String message = "";

        // A station gives a message that names it, while null gives the general app message. Both
        // carry a store link built from the package name.
        if (radio != null) {
            String appName     = context.getString(R.string.app_name);
            String downloadUrl = String.format("https://market.android.com/details?id=%s", context.getPackageName());

            message = context.getString(R.string.app_sharing_listening_radio_message, radio.getName(), appName, downloadUrl);
        }
        else {
            String appName     = context.getString(R.string.app_name);
            String downloadUrl = String.format("https://market.android.com/details?id=%s", context.getPackageName());

            message = context.getString(R.string.app_sharing_listening_message, appName, downloadUrl);
        }

        intent.putExtra(Intent.EXTRA_TEXT, message);

        return intent;
    }

    public static AdRequest createAdRequest() {
        // A plain request with no extra options.
        return new AdRequest.Builder().build();
    }

    /**
     * Splits milliseconds into hours, minutes and seconds, padding each to two digits and printing
     * hours only when nonzero. For example, 3,725,000 gives 01:02:05 and 65,000 gives 01:05.
     */
    public static String formatDuration(long time) {
        StringBuilder builder = new StringBuilder();

        int hours   = (int) (time / (3600 * 1000));
        time        = time % (3600 * 1000);
        // The cast applies to time before the division; after the modulo, time is below 3,600,000,
        // so it fits in an int.
        int minutes = (int) time / (60 * 1000);
        int seconds = (int) (time % (60 * 1000) / 1000);

        if (hours > 0) {
            // Hours
            builder.append((hours < 10) ? "0" : "")
                    .append(hours)
                    .append(":");
        }

        builder.append((minutes < 10) ? "0" : "")
                .append(minutes)
                .append(":")
                .append((seconds < 10) ? "0" : "")
                .append(seconds);

        return builder.toString();
    }

    public static String buildRecordingPath(Context context, RadioStation radio, Date date) throws IOException {
        String prefix = RadioUtils.getRecordingDirectory(context);
        // Spaces and the characters that file names can't hold (a slash among them) are replaced,
        // so the file stays in the recording folder.
        String name   = radio.getName().replaceAll("[ /\\\\:*?\"<>|]", "_");

        String time = DateFormats.fileTimestampFormat.format(date);

        // A name such as Rock FM becomes Rock_FM, and the path ends
        // <directory>/Rock_FM-<timestamp>.mp3, with the timestamp in yyyyMMdd_HHmmss form.
        return new StringBuffer(prefix)
                .append("/")
                .append(name)
                .append("-")
                .append(time)
                .append(".mp3")
                .toString();
    }

    public static String getPlayerStateText(Context context, boolean isPlayWhenReady, int playbackState) {
        String text = "";
        // A null context, or a state other than 1 to 4, yields an empty string.
        if (context != null) {
            // Player states: 1 idle, 2 buffering, 3 ready, 4 ended
            switch (playbackState) {
                case 4: {
                    text = context.getString(R.string.media_player_state_ended);
                } break;

                case 2: {
                    text = context.getString(R.string.media_player_state_buffering);
                } break;

                case 1: {
                    text =  context.getString(R.string.media_player_state_idle);
                } break;

                case 3: {
                    // The ready state shows a playing or a paused text, depending on whether
                    // play-when-ready is set.
                    text = context.getString((isPlayWhenReady) ? R.string.media_player_state_ready_play : R.string.media_player_state_ready_pause);
                } break;
            }
        }

        return text;
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo networkInfo = cm.getActiveNetworkInfo();

        // A null active network means there is no connection; a network that is still connecting
        // counts as available.
        return (networkInfo != null && networkInfo.isConnectedOrConnecting());
    }

    public static void showConnectionError(Context context) {
        Toast.makeText(context, context.getString(R.string.app_connection_error), Toast.LENGTH_LONG).show();
    }

    /*--------- Action methods ---------*/

    public static void shareRadio(Context context, RadioStation radio) {
        // Wrapping the intent in a chooser lets the user pick the target app each time.
        context.startActivity(Intent.createChooser(createShareIntent(context, radio), context.getString(R.string.action_share_label)));
    }

    public static Intent createDefaultShareIntent(Context context) {
        // Gives the same intent as a share with no station, for callers that start it themselves.
        return createShareIntent(context, null);
    }

    public static void shareApp(Context context) {
        shareRadio(context, null);
    }

    public static void sendFeedback(Context context) {
        // SENDTO with a mailto URI limits the handlers to email apps. With none installed,
        // startActivity throws ActivityNotFoundException and nothing is sent.
        Intent intent    = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:feedback@radioapp.example"));
        // The subject is filled with the app name and version, and the body stays empty.
        String appName   = context.getString(R.string.app_name);
        String appVersion = context.getString(R.string.app_version);
        String subject   = context.getString(R.string.app_feedback_message_subject, appName, appVersion);
        String body      = "";

        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        intent.putExtra(Intent.EXTRA_TEXT, body);

        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    public static void rateApp(Context context) {
        // No exception is caught here, so on a device with nothing to open the store link,
        // ActivityNotFoundException reaches the caller.
        Intent rateIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(String.format("https://market.android.com/details?id=%s", context.getPackageName())));
        context.startActivity(rateIntent);
    }

    /**
     * Retrieves recording directory
     */
    public static String getRecordingDirectory(Context context) throws IOException {
        // Storage must be mounted read-write; any other state throws.
        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            throw new IOException("Unable to access device SDCard.");
        }

        // The folder is named after the package and sits at the external storage root.
        File directory = new File(Environment.getExternalStorageDirectory(), context.getPackageName());

        // mkdirs runs only when the folder is missing, and a false result from it becomes an
        // IOException.
        if (!directory.exists() && !directory.mkdirs()) {
            throw new IOException("Failed to create directory.");
        }

        return directory.getPath();
    }
}
