/*
 * Event object pairing a created Photo with the local file path it came from, so a receiver can
 * tell which file the Photo belongs to.
 */
package sutv.scanner3d.event;

import sutv.scanner3d.model.Photo;

public class CreatePhotoSucceededEvent {
    /**
     * The path string is kept as given; null is not rejected.
     */
    private String originalFilePath;
    private Photo photo;

    public CreatePhotoSucceededEvent(String originalFilePath, Photo photo) {
        this.originalFilePath = originalFilePath;
        this.photo = photo;
    }

    public String getOriginalFilePath() {
        return originalFilePath;
    }

    public void setOriginalFilePath(String originalFilePath) {
        this.originalFilePath = originalFilePath;
    }

    public Photo getPhoto() {
        return photo;
    }

    public void setPhoto(Photo photo) {
        this.photo = photo;
    }
}
