/*
 * Offers the monthly premium subscription in a bottom sheet. Tapping buy starts the billing flow;
 * when it reports a purchase, the first one is checked by a verification request, and only an
 * active, unexpired result sets App's premium flag, posts AppPurchasedEvent and refreshes the
 * server-side user with premium set. The close button and both outcomes of that refresh dismiss
 * the sheet. Requests are tracked in the base fragment's mDisposables, and mAPIService and
 * mAppService come from the base class.
 */
package sutv.scanner3d.fragment;

import android.os.Bundle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.google.android.material.button.MaterialButton;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

import sutv.scanner3d.App;
import sutv.scanner3d.R;
import sutv.scanner3d.event.AppPurchasedEvent;
import sutv.scanner3d.model.PurchaseData;
import sutv.scanner3d.model.User;
import sutv.scanner3d.model.request.RefreshUser;
import sutv.scanner3d.model.request.VerifyPurchaseSubscriptionRequest;
import sutv.scanner3d.network.ApiUtils;
import sutv.scanner3d.util.Utils;

public class BottomSheetPurchaseFragment extends BaseBottomSheetDialogFragment {
    /**
     * The product id handed to launchBillingFlow.
     */
    public static final String PREMIUM_SUBSCRIPTION_ID = "premium_monthly";

    @BindView(R.id.close)
    ImageView close;
    @BindView(R.id.buy)
    MaterialButton buy;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.bs_purchase, container, false);
        ButterKnife.bind(this, view);

        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // dismissAllowingStateLoss still dismisses when the host's state has already been
                // saved, where a plain dismiss would throw.
                dismissAllowingStateLoss();
            }
        });

        buy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BillingClient.getInstance().launchBillingFlow(requireActivity(), PREMIUM_SUBSCRIPTION_ID,
                        new BillingClient.PurchasesUpdatedListener() {
                            @Override
                            public void onPurchasesUpdated(int responseCode, List<Purchase> purchases) {
                                // Only an OK response with at least one purchase goes on, and only
                                // the first purchase is verified; a cancelled, failed or empty
                                // result shows the not-completed message.
                                if (responseCode == BillingClient.OK && !purchases.isEmpty()) {
                                    verifyPurchase(purchases.get(0));
                                } else {
                                    Utils.showToastMessage(getActivity(), getString(R.string.message_purchase_not_completed));
                                }
                            }
                        });
            }
        });

        return view;
    }

    private void verifyPurchase(Purchase purchase) {
        // The verification call receives the package name, product id and purchase token of that
        // purchase.
        VerifyPurchaseSubscriptionRequest request = new VerifyPurchaseSubscriptionRequest(
                requireContext().getPackageName(), purchase.getProductId(), purchase.getPurchaseToken());
        // This request goes through ApiUtils.getSuTVApiService, not the base class's mAPIService.
        mDisposables.add(ApiUtils.getSuTVApiService().verifyPurchaseSubscription(request)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableObserver<PurchaseData>() {
                    @Override
                    public void onNext(PurchaseData purchaseData) {
                        // A purchase counts only with payment state 1 and an expiry time not yet
                        // passed; an expiry one minute ago is rejected even with payment state 1.
                        if (purchaseData.getPaymentState() != 1 || purchaseData.getExpiryTimeMillis() < System.currentTimeMillis()) {
                            Utils.showToastMessage(getActivity(), getString(R.string.message_purchase_not_completed));
                            return;
                        }
                        // The local flag and the event come before the server refresh, so the app
                        // acts as premium even if the refresh fails.
                        App.getInstance().setPremium(true);
                        EventBus.getDefault().post(new AppPurchasedEvent());
                        Utils.showToastMessage(getActivity(), getString(R.string.message_purchase_succeeded));
                        refreshUser();
                    }

                    @Override
                    public void onError(Throwable e) {
                        Utils.showToastMessage(getActivity(), e);
                    }

                    @Override
                    public void onComplete() {
                    }
                }));
    }

    private void refreshUser() {
        RefreshUser refreshUser = new RefreshUser();
        // Same RefreshUser shape as SplashActivity's loadUser, with premium forced to true because
        // this runs only after a verified purchase.
        refreshUser.setDeviceId(Settings.Secure.getString(requireContext().getContentResolver(), Settings.Secure.ANDROID_ID));
        refreshUser.setPremium(true);
        mDisposables.add(mAPIService.refresh(mAppService.getAccessToken(), mAppService.getUserId(), refreshUser)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableObserver<User>() {
                    @Override
                    public void onNext(User user) {
                        // The server's answer replaces the User held by App.
                        App.getInstance().setUser(user);
                        dismissAllowingStateLoss();
                    }

                    @Override
                    public void onError(Throwable e) {
                        Utils.showToastMessage(getActivity(), e);
                        // On failure the sheet still closes after the toast; the premium flag set
                        // earlier stays true.
                        dismissAllowingStateLoss();
                    }

                    @Override
                    public void onComplete() {
                    }
                }));
    }
}
