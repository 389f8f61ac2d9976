/*
 * Opens a URL in another app, or sets up an in-app WebView. openOnWeb sends a VIEW intent and
 * shows the general error toast when no app can handle it. getHtml5WebView turns on JavaScript,
 * DOM storage, playback without a tap and wide-viewport layout on the given view, then returns
 * that same view.
 */
package sutv.scanner3d.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebSettings;
import android.webkit.WebView;

import sutv.scanner3d.R;

public class WebViewUtils {
    public static void openOnWeb(Context context, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        if (!(context instanceof Activity)) {
            // Starting an activity from a context that is not an Activity needs NEW_TASK, or
            // Android throws.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Utils.showToastMessage(context, context.getString(R.string.message_general_error));
        }
    }

    public static WebView getHtml5WebView(Activity activity, WebView webView) {
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setMediaPlaybackRequiresUserGesture(false);
        settings.setLoadWithOverviewMode(true);
        settings.setUseWideViewPort(true);
        return webView;
    }
}
