/*
 * Retrofit interface for the second backend, built by ApiUtils.getSuTVApiService, with one POST
 * that verifies a purchase subscription and emits PurchaseData.
 */
package sutv.scanner3d.network;

import io.reactivex.Observable;

import retrofit2.http.Body;
import retrofit2.http.POST;

import sutv.scanner3d.model.PurchaseData;
import sutv.scanner3d.model.request.VerifyPurchaseSubscriptionRequest;

public interface SuTVApiService {
    @POST("/api/apps/purchase/verify-subscription")
    Observable<PurchaseData> verifyPurchaseSubscription(@Body VerifyPurchaseSubscriptionRequest request);
}
