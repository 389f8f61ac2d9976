/*
 * Mutable record of one photo or video. It holds its id, the id of the captured object it belongs
 * to, its file name, a local path, a download URL, a creation time and a video flag. Accessors do
 * no checks. capturedObjectId has only a getter, so code here can read it but never set it.
 */
package sutv.scanner3d.model;

import java.util.Date;

public class Photo {
    private String id;
    private String capturedObjectId;
    private String fileName;
    private String localFilePath;
    private String downloadUrl;
    private Date created;
    /**
     * Utils.getVideoCount counts the photos whose flag is true.
     */
    private boolean video;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCapturedObjectId() {
        return capturedObjectId;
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

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public Date getCreated() {
        return created;
    }

    public void setCreated(Date created) {
        this.created = created;
    }

    public boolean isVideo() {
        return video;
    }

    public void setVideo(boolean video) {
        this.video = video;
    }
}
