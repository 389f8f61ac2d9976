/*
 * Immutable request holding a package name, a subscription id and a purchase token, all fixed by
 * the constructor and without getters.
 */
package sutv.scanner3d.model.request;

public class VerifyPurchaseSubscriptionRequest {
    private String packageName;
    private String subscriptionId;
    private String purchaseToken;

    public VerifyPurchaseSubscriptionRequest(String packageName, String subscriptionId, String purchaseToken) {
        this.packageName = packageName;
        this.subscriptionId = subscriptionId;
        this.purchaseToken = purchaseToken;
    }
}
