/*
 * Event object holding the UploadingPhoto whose deletion succeeded. The constructor and the setter
 * keep the reference without copying it.
 */
package sutv.scanner3d.event;

import sutv.scanner3d.model.UploadingPhoto;

public class DeleteUploadingPhotoSucceededEvent {
    private UploadingPhoto uploadingPhoto;

    public DeleteUploadingPhotoSucceededEvent(UploadingPhoto uploadingPhoto) {
        this.uploadingPhoto = uploadingPhoto;
    }

    public UploadingPhoto getUploadingPhoto() {
        return uploadingPhoto;
    }

    public void setUploadingPhoto(UploadingPhoto uploadingPhoto) {
        this.uploadingPhoto = uploadingPhoto;
    }
}
