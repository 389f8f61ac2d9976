/*
 * Holds two read-only values, an int payment state and a long expiry time, which have getters but
 * no setters.
 */
package sutv.scanner3d.model;

public class PurchaseData {
    private int paymentState;
    private long expiryTimeMillis;

    public int getPaymentState() {
        return paymentState;
    }

    public long getExpiryTimeMillis() {
        return expiryTimeMillis;
    }
}
