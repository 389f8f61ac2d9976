/*
 * Mutable bean holding one photo's upload state: its id, the captured object it belongs to, a file
 * name and path, an upload rate, an integer progress percent and an UploadingStatus. Every field
 * has a plain getter and setter with no checks, so progressPercent can hold any int and any
 * reference field stays null until it is set.
 */
package sutv.scanner3d.model;

import sutv.scanner3d.constant.UploadingStatus;

public class UploadingPhoto {
    private String id;
    private String capturedObjectId;
    private String fileName;
    private String filePath;
    /**
     * The rate is kept as a String, so this class does no arithmetic or formatting on it.
     */
    private String uploadRate;
    private int progressPercent;
    private UploadingStatus status;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCapturedObjectId() {
        return capturedObjectId;
    }

    public void setCapturedObjectId(String capturedObjectId) {
        this.capturedObjectId = capturedObjectId;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getUploadRate() {
        return uploadRate;
    }

    public void setUploadRate(String uploadRate) {
        this.uploadRate = uploadRate;
    }

    public int getProgressPercent() {
        return progressPercent;
    }

    public void setProgressPercent(int progressPercent) {
        this.progressPercent = progressPercent;
    }

    public UploadingStatus getStatus() {
        return status;
    }

    public void setStatus(UploadingStatus status) {
        this.status = status;
    }
}
