/*
 * Static helpers with no state of their own, each working only on its arguments. They show toasts,
 * including a server's error text, inspect file paths and shorten them for display, count videos,
 * restart the app, place a banner, check the storage permission, and build a user's display name
 * and round letter avatar.
 */
package sutv.scanner3d.util;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.text.TextUtils;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.amulyakhare.textdrawable.TextDrawable;
import com.google.android.gms.ads.AdView;

import io.reactivex.Observable;

import java.io.File;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Callable;

import sutv.scanner3d.SplashActivity;
import sutv.scanner3d.model.Photo;
import sutv.scanner3d.model.User;

public class Utils {
    /**
     * Matched against the end of the lowercased path. "CLIP.MOV" counts as a video, but
     * "clip.mov.bak" does not.
     */
    private static final String[] VIDEO_EXTENSIONS = {".mp4", ".mov", ".3gp", ".mkv", ".webm", ".avi"};
    private static final int SHORT_NAME_LENGTH = 30;

    public static void showToastMessage(Context context, Throwable throwable) {
        showToastMessage(context, GsonHelper.getErrorMessageFromException(throwable));
    }

    public static void showToastMessage(Context context, String message) {
        // Nothing is shown for a null context or an empty message, so the Throwable overload stays
        // silent when no text can be found.
        if (context != null && !TextUtils.isEmpty(message)) {
            Toast.makeText(context, message, Toast.LENGTH_LONG).show();
        }
    }

    public static boolean isVideoFile(String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        // Locale.US keeps lowercasing fixed. Under Turkish rules, "CLIP.AVI" would lower to a
        // dotless i and miss ".avi".
        String lowerPath = path.toLowerCase(Locale.US);
        for (String extension : VIDEO_EXTENSIONS) {
            if (lowerPath.endsWith(extension)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Gives the File only for a non-empty path that exists on disk; every other case gives null.
     */
    public static File existingFile(String path) {
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        File file = new File(path);
        return file.exists() ? file : null;
    }

    public static String getFileShortName(String fileName) {
        if (TextUtils.isEmpty(fileName)) {
            return "";
        }
        // lastIndexOf gives -1 when there is no slash, so adding 1 keeps the whole string.
        String name = fileName.substring(fileName.lastIndexOf('/') + 1);
        if (name.length() <= SHORT_NAME_LENGTH) {
            return name;
        }
        int half = SHORT_NAME_LENGTH / 2;
        // Keeps the first and last 15 characters around an ellipsis. A 40-character name keeps
        // characters 0 to 14 and 25 to 39, giving 31 characters.
        return name.substring(0, half) + "…" + name.substring(name.length() - half);
    }

    public static int getVideoCount(List<Photo> photos) {
        int count = 0;
        for (Photo photo : photos) {
            if (photo.isVideo()) {
                count++;
            }
        }
        return count;
    }

    public static void restartApp(Activity activity, Context context) {
        Intent intent = new Intent(context, SplashActivity.class);
        // NEW_TASK with CLEAR_TASK starts the splash screen in a fresh task and removes the old
        // back stack. finishAffinity then closes the given activity and the ones below it in its
        // task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);
        activity.finishAffinity();
    }

    /**
     * Only creates the AdView and puts it in place of whatever the container held. No ad size,
     * unit or request is set here.
     */
    public static AdView loadBanner(Activity activity, FrameLayout container) {
        AdView adView = new AdView(activity);
        container.removeAllViews();
        container.addView(adView);
        return adView;
    }

    /**
     * Returns true at once when the permission is granted. Otherwise it asks for the permission
     * with request code 1 and returns false, and the answer arrives later in the activity's
     * onRequestPermissionsResult.
     */
    public static boolean isStoragePermissionGranted(Activity activity) {
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED) {
            return true;
        }
        ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
        return false;
    }

    public static String getUserName(User user) {
        if (user == null) {
            return "";
        }
        // Missing parts become empty and trim drops the spare space. A first name "Ann" with no
        // last name gives "Ann".
        String name = ((TextUtils.isEmpty(user.getFirstName()) ? "" : user.getFirstName()) + " "
                + (TextUtils.isEmpty(user.getLastName()) ? "" : user.getLastName())).trim();
        // The email stands in only when both names are empty and the lowercased email does not end
        // in "@3d-scanner".
        if (TextUtils.isEmpty(name) && !TextUtils.isEmpty(user.getEmail())
                && !user.getEmail().toLowerCase(Locale.US).endsWith("@3d-scanner")) {
            name = user.getEmail();
        }
        return name;
    }

    public static Observable<TextDrawable> generateUserAvatarObservable(Context context, User user) {
        // fromCallable defers the work until subscription, so the drawable is built on whatever
        // scheduler the caller subscribes on.
        return Observable.fromCallable(new Callable<TextDrawable>() {
            @Override
            public TextDrawable call() {
                String name = getUserName(user);
                String initial = TextUtils.isEmpty(name) ? "?" : name.substring(0, 1).toUpperCase(Locale.US);
                // abs comes before % 360 because hashCode may be negative. One id always gives the
                // same hue. A null user gives an empty name, hash 0, hue 0 and the initial "?".
                float hue = Math.abs((user == null || user.getId() == null ? name : user.getId()).hashCode()) % 360;
                return TextDrawable.builder().buildRound(initial, Color.HSVToColor(new float[]{hue, 0.5f, 0.8f}));
            }
        });
    }
}
