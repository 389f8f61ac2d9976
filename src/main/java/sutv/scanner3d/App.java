/*
 * Holds process-wide state for the app: a static instance set in onCreate, the shared AppService,
 * the signed-in User and a premium flag. Activities and fragments reach these through getInstance,
 * which returns null until onCreate has run. onCreate also registers a global upload observer that
 * passes every upload request's events to a GlobalUploadObserver built with the app service and
 * the API client.
 */
package sutv.scanner3d;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.work.Configuration;

import com.android.billingclient.api.BillingClient;

import io.reactivex.disposables.CompositeDisposable;

import net.gotev.uploadservice.observer.request.GlobalRequestObserver;

import sutv.scanner3d.biz.AppService;
import sutv.scanner3d.model.User;
import sutv.scanner3d.network.ApiUtils;

public class App extends Application implements Configuration.Provider {
    private static App instance;
    private AppService appService;
    private User user;
    private boolean premium;

    public static App getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        appService = new AppService(this);
        // Premium starts true when the billing client reports any existing purchase;
        // BottomSheetPurchaseFragment later sets it to true after a verified purchase.
        premium = !BillingClient.getInstance().queryPurchases().isEmpty();
        new GlobalRequestObserver(this, new GlobalUploadObserver(new CompositeDisposable(), appService, ApiUtils.getAPIService()));
    }

    @NonNull
    @Override
    public Configuration getWorkManagerConfiguration() {
        return new Configuration.Builder().build();
    }

    public AppService getAppService() {
        return appService;
    }

    public boolean isPremium() {
        return premium;
    }

    public void setPremium(boolean premium) {
        this.premium = premium;
    }

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }
}
