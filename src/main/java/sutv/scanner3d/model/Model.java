/*
 * Mutable record of one item, holding identifiers, a file name and extension, a download URL,
 * integer type and status codes, a creation time and a download progress value. Every field is
 * read and written through a plain accessor with no checks. Unset references stay null and unset
 * ints stay 0.
 */
package sutv.scanner3d.model;

import java.util.Date;

public class Model {
    private String id;
    private String ext;
    private String downloadUrl;
    private String fileName;
    private int type;
    private int status;
    /**
     * The same Date object is stored and handed back, so a change made to the result of getCreated
     * also shows here.
     */
    private Date created;
    private int downloadPercent;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getExt() {
        return ext;
    }

    public void setExt(String ext) {
        this.ext = ext;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public Date getCreated() {
        return created;
    }

    public void setCreated(Date created) {
        this.created = created;
    }

    public int getDownloadPercent() {
        return downloadPercent;
    }

    public void setDownloadPercent(int downloadPercent) {
        this.downloadPercent = downloadPercent;
    }
}
