/*
 * Event object holding the captured object for which a model request succeeded. The constructor
 * and the setter keep the reference as given.
 */
package sutv.scanner3d.event;

import sutv.scanner3d.model.CapturedObject;

public class RequestModelSucceededEvent {
    private CapturedObject capturedObject;

    public RequestModelSucceededEvent(CapturedObject capturedObject) {
        this.capturedObject = capturedObject;
    }

    public CapturedObject getCapturedObject() {
        return capturedObject;
    }

    public void setCapturedObject(CapturedObject capturedObject) {
        this.capturedObject = capturedObject;
    }
}
