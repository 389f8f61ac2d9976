/*
 * Event object wrapping the upload library's UploadInfo for a finished upload. Unlike the success
 * and failure events, it carries no server response or error.
 */
package sutv.scanner3d.event;

import net.gotev.uploadservice.data.UploadInfo;

public class UploadCompletedEvent {
    private UploadInfo uploadInfo;

    public UploadCompletedEvent(UploadInfo uploadInfo) {
        this.uploadInfo = uploadInfo;
    }

    public UploadInfo getUploadInfo() {
        return uploadInfo;
    }

    public void setUploadInfo(UploadInfo uploadInfo) {
        this.uploadInfo = uploadInfo;
    }
}
