/*
 * Event object with no data; its class alone is the signal that notification permission is needed.
 */
package sutv.scanner3d.event;

public class PostNotificationsPermissionRequiredEvent {
    public PostNotificationsPermissionRequiredEvent() {
    }
}
