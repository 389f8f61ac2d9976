/*
 * Single-method callback that hands its implementer one UploadingPhoto.
 */
package sutv.scanner3d.listener;

import sutv.scanner3d.model.UploadingPhoto;

public interface OnDeleteUploadedPhotoListener {
    void onClicked(UploadingPhoto photo);
}
