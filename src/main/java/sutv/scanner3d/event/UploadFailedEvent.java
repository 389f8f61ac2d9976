/*
 * Event object pairing an upload's UploadInfo with the Throwable that ended it. It is also the
 * base class of CreatePhotoFailedEvent, which adds nothing of its own.
 */
package sutv.scanner3d.event;

import net.gotev.uploadservice.data.UploadInfo;

public class UploadFailedEvent {
    private UploadInfo uploadInfo;
    /**
     * The cause of the failure, kept as passed in; it can be any Throwable, and null is not
     * rejected.
     */
    private Throwable throwable;

    public UploadFailedEvent(UploadInfo uploadInfo, Throwable throwable) {
        this.uploadInfo = uploadInfo;
        this.throwable = throwable;
    }

    public UploadInfo getUploadInfo() {
        return uploadInfo;
    }

    public void setUploadInfo(UploadInfo uploadInfo) {
        this.uploadInfo = uploadInfo;
    }

    public Throwable getThrowable() {
        return throwable;
    }

    public void setThrowable(Throwable throwable) {
        this.throwable = throwable;
    }
}
