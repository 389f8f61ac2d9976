/*
 * Event object with no data; its class alone tells receivers that a purchase happened.
 */
package sutv.scanner3d.event;

public class AppPurchasedEvent {
    public AppPurchasedEvent() {
    }
}
