package sutv.scanner3d.model;

import java.util.Date;
import java.util.List;

/**
 * A captured object as the app reads it: its photos, generated models, requested model type and
 * extensions, owner, creation time and public flag.
 */
public class CapturedObject {
    private String id;
    private String name;
    private int status;
    private List<Photo> photos;
    private List<Model> models;
    private int requestModelType;
    /**
     * Extension codes of the models requested for this object; cancelling a request removes its
     * code, so [1, 3] can become [3].
     */
    private List<Integer> requestModelExts;
    private User user;
    private Date created;
    private boolean isPublic;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public List<Photo> getPhotos() {
        return photos;
    }

    public void setPhotos(List<Photo> photos) {
        this.photos = photos;
    }

    public List<Model> getModels() {
        return models;
    }

    public void setModels(List<Model> models) {
        this.models = models;
    }

    public int getRequestModelType() {
        return requestModelType;
    }

    public void setRequestModelType(int requestModelType) {
        this.requestModelType = requestModelType;
    }

    public List<Integer> getRequestModelExts() {
        return requestModelExts;
    }

    public void setRequestModelExts(List<Integer> requestModelExts) {
        this.requestModelExts = requestModelExts;
    }

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }

    public Date getCreated() {
        return created;
    }

    public void setCreated(Date created) {
        this.created = created;
    }

    /**
     * Reports the public flag; an object shared this way is listed to other users by
     * PublicActivity.
     */
    public boolean isPublic() {
        return isPublic;
    }
}
