/*
 * Base activity that gives each subclass the AppService held by App, an API client and one
 * CompositeDisposable. Subscriptions added to it are cleared in onDestroy, so their callbacks stop
 * once the activity is gone.
 */
package sutv.scanner3d;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import io.reactivex.disposables.CompositeDisposable;

import sutv.scanner3d.biz.AppService;
import sutv.scanner3d.network.APIService;
import sutv.scanner3d.network.ApiUtils;

public abstract class BaseActivity extends AppCompatActivity {
    protected final CompositeDisposable mDisposables = new CompositeDisposable();
    protected AppService mAppService;
    protected APIService mAPIService;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mAppService = App.getInstance().getAppService();
        mAPIService = ApiUtils.getAPIService();
    }

    @Override
    protected void onDestroy() {
        mDisposables.clear();
        super.onDestroy();
    }
}
