/*
 * Mutable request body for one photo or video to attach to a captured object. It holds the
 * object's id, the file's URL, its file name, its local path and a video flag. Accessors do no
 * checks. The fields mirror Photo's, except that url stands where Photo has downloadUrl and there
 * is no id or creation time.
 */
package sutv.scanner3d.model.request;

public class CreateCapturedObjectPhoto {
    private String capturedObjectId;
    private String url;
    private String fileName;
    private String localFilePath;
    private boolean video;

    public String getCapturedObjectId() {
        return capturedObjectId;
    }

    public void setCapturedObjectId(String capturedObjectId) {
        this.capturedObjectId = capturedObjectId;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getLocalFilePath() {
        return localFilePath;
    }

    public void setLocalFilePath(String localFilePath) {
        this.localFilePath = localFilePath;
    }

    public boolean isVideo() {
        return video;
    }

    public void setVideo(boolean video) {
        this.video = video;
    }
}
