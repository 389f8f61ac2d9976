/*
 * Event object that names a captured object only by its string id, together with its new status. A
 * receiver gets the id to match on, not the object itself.
 */
package sutv.scanner3d.event;

public class CapturedObjectStatusChangedEvent {
    private String capturedObjectId;
    /**
     * Stored as a plain int with no range check, so any value given to the constructor or the
     * setter is kept.
     */
    private int status;

    public CapturedObjectStatusChangedEvent(String capturedObjectId, int status) {
        this.capturedObjectId = capturedObjectId;
        this.status = status;
    }

    public String getCapturedObjectId() {
        return capturedObjectId;
    }

    public void setCapturedObjectId(String capturedObjectId) {
        this.capturedObjectId = capturedObjectId;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
