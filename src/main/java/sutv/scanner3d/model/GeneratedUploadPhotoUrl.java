/*
 * A plain holder of one URL string, with a getter and a setter.
 */
package sutv.scanner3d.model;

public class GeneratedUploadPhotoUrl {
    private String url;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
