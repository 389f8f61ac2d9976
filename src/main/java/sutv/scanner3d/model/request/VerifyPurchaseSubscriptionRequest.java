package sutv.scanner3d.model.request;

public class VerifyPurchaseSubscriptionRequest {
}
