package app.exit.dialog;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import java.io.File;

/**
 * 对话框资源: drawables, event counts, cached icons and links for ExitDialogView.
 */
public class DialogResources {

    /** The id of drawable name in the context's package, or 0 where there is none. */
    public static int getResourceId(Context context, String name) {
        return context.getResources().getIdentifier(name, "drawable", context.getPackageName());
    }

    /** Counts the event in the SharedPreferences named events. */
    public static void logEvent(Context context, String eventId) {
        SharedPreferences events = context.getSharedPreferences("events", Context.MODE_PRIVATE);
        events.edit().putInt(eventId, events.getInt(eventId, 0) + 1).commit();
    }

    /** count different random ints from min to max, both ends included. */
    public static int[] pickIndices(int min, int max, int count) {
        int[] values = new int[max - min + 1];
        for (int i = 0; i < values.length; i++) {
            values[i] = min + i;
        }
        int[] picked = new int[count];
        for (int i = 0; i < count; i++) {
            int j = i + RandomUtil.nextInt(values.length - i);
            picked[i] = values[j];
            values[j] = values[i];
        }
        return picked;
    }

    /** The cached icon: the file named key in the current activity's cache dir, or null. */
    public static Bitmap loadBitmap(String key) {
        File file = new File(ActivityHolder.activity.getCacheDir(), key);
        return file.isFile() ? BitmapFactory.decodeFile(file.getPath()) : null;
    }

    public static void openLink(Context context, String link) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /** Opens targetUrl with targetParam appended, for example a market URL and a package name. */
    public static void openAd(Context context, String targetUrl, String targetParam) {
        openLink(context, targetUrl + targetParam);
    }
}
