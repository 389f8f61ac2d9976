/*
 * Event object carrying only the string id of a deleted captured object, not the object itself.
 */
package sutv.scanner3d.event;

public class DeleteObjectSucceededEvent {
    private String capturedObjectId;

    public DeleteObjectSucceededEvent(String capturedObjectId) {
        this.capturedObjectId = capturedObjectId;
    }

    public String getCapturedObjectId() {
        return capturedObjectId;
    }

    public void setCapturedObjectId(String capturedObjectId) {
        this.capturedObjectId = capturedObjectId;
    }
}
