/*
 * Startup screen that signs the device in before moving on. With no stored access token it
 * registers an account built from the device's ANDROID_ID and then logs in; with a token it
 * verifies it and falls back to logging in if verification fails. Every success path ends in
 * loadUser, which stores the refreshed User in App and opens MainActivity or OnBoardingActivity.
 * Each request runs on the io scheduler, delivers its callbacks on the main thread and is tracked
 * in BaseActivity's disposables, so nothing reaches this screen after it is destroyed.
 */
package sutv.scanner3d;

import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import sutv.scanner3d.model.AccessToken;
import sutv.scanner3d.model.User;
import sutv.scanner3d.model.request.LoginCredentials;
import sutv.scanner3d.model.request.RefreshUser;
import sutv.scanner3d.model.request.RegisterInfo;
import sutv.scanner3d.model.response.RegisterErrorResponse;
import sutv.scanner3d.util.GsonHelper;
import sutv.scanner3d.util.Utils;

public class SplashActivity extends BaseActivity {
    /**
     * ANDROID_ID, read in onCreate before any request; it is the local part of the default email,
     * the second argument of both RegisterInfo and LoginCredentials, and the device id in
     * RefreshUser.
     */
    private String deviceId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        deviceId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);

        // TextUtils.isEmpty covers both null and "", so a device with no saved token starts from
        // registration.
        if (TextUtils.isEmpty(mAppService.getAccessToken())) {
            registerDefaultAccount();
        } else {
            subscribe(mAPIService.verifyAccessToken(mAppService.getAccessToken(), mAppService.getUserId(), mAppService.getAccessToken()),
                    new DisposableObserver<AccessToken>() {
                        @Override
                        public void onNext(AccessToken accessToken) {
                            loadUser();
                        }

                        @Override
                        public void onError(Throwable e) {
                            // Any verification error leads to a fresh login with the device
                            // credentials rather than to a message.
                            login();
                        }

                        @Override
                        public void onComplete() {
                        }
                    });
        }
    }

    /**
     * Shared plumbing for every request on this screen: work on io, results on the main thread,
     * and the disposable added to mDisposables so onDestroy clears it.
     */
    private <T> void subscribe(Observable<T> observable, DisposableObserver<T> observer) {
        mDisposables.add(observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(observer));
    }

    private String getDefaultEmail() {
        // The email depends only on the device, so registration and every later login use the same
        // one; ANDROID_ID "abc123" gives "abc123@3d-scanner".
        return deviceId + "@3d-scanner";
    }

    private void registerDefaultAccount() {
        subscribe(mAPIService.register(new RegisterInfo(getDefaultEmail(), deviceId)), new DisposableObserver<User>() {
            @Override
            public void onNext(User user) {
                login();
            }

            @Override
            public void onError(Throwable e) {
                // An error body whose detail codes contain an "email" key is handled like a
                // successful registration and moves on to login; any other failure, including a
                // body that cannot be parsed, shows a toast and leaves the user on this screen.
                RegisterErrorResponse response = GsonHelper.getErrorResponseFromException(e);
                if (response != null && response.getError() != null && response.getError().getDetails() != null
                        && response.getError().getDetails().getCodes() != null
                        && response.getError().getDetails().getCodes().containsKey("email")) {
                    login();
                } else {
                    Utils.showToastMessage(SplashActivity.this, e);
                }
            }

            @Override
            public void onComplete() {
            }
        });
    }

    private void login() {
        subscribe(mAPIService.login(new LoginCredentials(getDefaultEmail(), deviceId)), new DisposableObserver<AccessToken>() {
            @Override
            public void onNext(AccessToken accessToken) {
                // loadUser reads the access token and user id back from AppService, so the login
                // result is saved before it is called.
                mAppService.saveLoggedInUserInfo(accessToken);
                mAppService.saveUserEmail(getDefaultEmail());
                loadUser();
            }

            @Override
            public void onError(Throwable e) {
                Utils.showToastMessage(SplashActivity.this, e);
            }

            @Override
            public void onComplete() {
            }
        });
    }

    private void loadUser() {
        RefreshUser refreshUser = new RefreshUser();
        refreshUser.setDeviceId(deviceId);
        // Premium comes from App, where it was set at launch from existing purchases.
        refreshUser.setPremium(App.getInstance().isPremium());
        subscribe(mAPIService.refresh(mAppService.getAccessToken(), mAppService.getUserId(), refreshUser), new DisposableObserver<User>() {
            @Override
            public void onNext(User user) {
                App.getInstance().setUser(user);
                startActivity(new Intent(SplashActivity.this,
                        mAppService.getOnBoardingFinished() ? MainActivity.class : OnBoardingActivity.class));
                finish();
            }

            @Override
            public void onError(Throwable e) {
                // There is no retry here; after a failed refresh the user stays on the splash
                // screen with the toast.
                Utils.showToastMessage(SplashActivity.this, e);
            }

            @Override
            public void onComplete() {
            }
        });
    }
}
