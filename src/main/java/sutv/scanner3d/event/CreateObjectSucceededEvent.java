/*
 * Event object holding the captured object from a successful creation. The constructor and the
 * setter keep the reference as given.
 */
package sutv.scanner3d.event;

import sutv.scanner3d.model.CapturedObject;

public class CreateObjectSucceededEvent {
    private CapturedObject capturedObject;

    public CreateObjectSucceededEvent(CapturedObject capturedObject) {
        this.capturedObject = capturedObject;
    }

    public CapturedObject getCapturedObject() {
        return capturedObject;
    }

    public void setCapturedObject(CapturedObject capturedObject) {
        this.capturedObject = capturedObject;
    }
}
