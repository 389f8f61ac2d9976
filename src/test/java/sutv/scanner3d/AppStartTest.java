package sutv.scanner3d;

import static org.junit.Assert.assertEquals;
import static sutv.scanner3d.TestSupport.idleUntil;
import static sutv.scanner3d.TestSupport.next;

import android.view.View;
import android.widget.TextView;

import backend.BackendStandIn;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import sutv.scanner3d.biz.AppService;

/**
 * Each test starts at SplashActivity against the server from TestSupport.server() and checks which
 * screen follows and what token state is kept.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
    private BackendStandIn server;

    @Before
    public void setUp() {
        server = TestSupport.server();
    }

    /**
     * First-start path: splash hands over to onboarding, and finishing onboarding opens
     * MainActivity. A null view is enough for onDonePressed here.
     */
    private MainActivity startThroughOnboarding() {
        OnBoardingActivity onBoarding = next(Robolectric.buildActivity(SplashActivity.class).setup().get(), OnBoardingActivity.class);
        onBoarding.onDonePressed(null);
        return next(onBoarding, MainActivity.class);
    }

    @Test
    public void firstStartRegistersTheDefaultAccountAndShowsItsObjectsAfterOnboarding() {
        // The default device account exists before start, so the app's login finds it. The other
        // user's public object must stay out of this list.
        String userId = server.createUser("device1@3d-scanner", "device1").get("id").getAsString();
        server.createObject(userId, "Old chair", false);
        server.createObject(userId, "New lamp", false);
        server.createObject(server.createUser("other@example.com", "secret").get("id").getAsString(), "Not mine", true);

        MainActivity main = startThroughOnboarding();
        idleUntil(() -> main.loading.getVisibility() == View.GONE);
        assertEquals(2, main.recyclerView.getAdapter().getItemCount());
        // RecyclerView creates child views only after measure and layout; without them
        // getChildAt(0) returns null. "New lamp" was created last and is expected first.
        main.recyclerView.measure(0, 0);
        main.recyclerView.layout(0, 0, 1000, 2000);
        assertEquals("New lamp", ((TextView) main.recyclerView.getChildAt(0).findViewById(R.id.name)).getText().toString());
    }

    @Test
    public void secondStartSkipsOnboardingKeepsTheTokenAndShowsTheEmptyView() {
        // After onboarding is done once, the next splash must go straight to MainActivity.
        startThroughOnboarding();
        AppService appService = App.getInstance().getAppService();
        String token = appService.getAccessToken();
        assertEquals("device1@3d-scanner", server.rows("users").get(0).get("email").getAsString());

        MainActivity main = next(Robolectric.buildActivity(SplashActivity.class).setup().get(), MainActivity.class);
        idleUntil(() -> main.loading.getVisibility() == View.GONE);
        assertEquals(token, appService.getAccessToken());
        // The store is written through: a saved value is read back as is. A single row in the
        // tokens table shows the second start did not log in again.
        appService.saveAccessToken("t0");
        assertEquals("t0", appService.getAccessToken());
        assertEquals(1, server.rows("tokens").size());
        assertEquals(View.VISIBLE, main.noObject.getVisibility());
    }

    @Test
    public void aRefusedTokenLeadsToANewLogin() {
        String userId = server.createUser("device1@3d-scanner", "device1").get("id").getAsString();
        AppService appService = App.getInstance().getAppService();
        // "t999" was never issued by the server, so it is refused. The app logs in again, keeps
        // the one new token and restores the user.
        appService.saveAccessToken("t999");
        appService.saveUserId(userId);

        next(Robolectric.buildActivity(SplashActivity.class).setup().get(), OnBoardingActivity.class);
        assertEquals(server.rows("tokens").get(0).get("id").getAsString(), appService.getAccessToken());
        assertEquals(userId, App.getInstance().getUser().getId());
    }
}
