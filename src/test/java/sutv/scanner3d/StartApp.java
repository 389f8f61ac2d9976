package sutv.scanner3d;

import static sutv.scanner3d.TestSupport.idleUntil;
import static sutv.scanner3d.TestSupport.next;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import backend.BackendStandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The start command (see README): runs the app on the server stand-in and prints each screen it shows. */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    @Test
    public void start() {
        BackendStandIn server = TestSupport.server();
        // The account uses the same credentials that logIn uses, but is only registered here; the
        // app itself is not logged in.
        String userId = server.createUser("device1@3d-scanner", "device1").get("id").getAsString();
        server.createObject(userId, "Teapot", false);

        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        print(splash);
        OnBoardingActivity onBoarding = next(splash, OnBoardingActivity.class);
        print(onBoarding);
        // Passing null ends onboarding the way the done button would.
        onBoarding.onDonePressed(null);
        MainActivity main = next(onBoarding, MainActivity.class);
        idleUntil(() -> main.loading.getVisibility() == View.GONE);
        // Lays out the list at a fixed 1080x1920 so its rows exist as child views when the tree is
        // printed.
        main.recyclerView.measure(0, 0);
        main.recyclerView.layout(0, 0, 1080, 1920);
        print(main);
    }

    private static void print(Activity activity) {
        System.out.println("== " + activity.getClass().getSimpleName() + ": " + activity.getTitle());
        print(activity.getWindow().getDecorView());
    }

    /**
     * Walks the view tree depth-first and prints each non-empty text. A view that is not visible
     * is skipped together with its whole subtree.
     */
    private static void print(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("   " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
