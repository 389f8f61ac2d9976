/*
 * Event object with no data; its class alone tells receivers that an account switch succeeded.
 */
package sutv.scanner3d.event;

public class SwitchAccountSucceededEvent {
    public SwitchAccountSucceededEvent() {
    }
}
