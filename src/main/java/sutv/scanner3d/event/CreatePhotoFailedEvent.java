/*
 * Subtype of UploadFailedEvent for photo creation that adds no fields and passes both values to
 * the parent unchanged.
 */
package sutv.scanner3d.event;

import net.gotev.uploadservice.data.UploadInfo;

public class CreatePhotoFailedEvent extends UploadFailedEvent {
    public CreatePhotoFailedEvent(UploadInfo uploadInfo, Throwable throwable) {
        super(uploadInfo, throwable);
    }
}
