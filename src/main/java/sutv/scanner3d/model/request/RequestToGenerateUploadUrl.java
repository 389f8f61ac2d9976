/*
 * Mutable holder of one file name, with a plain getter and a setter.
 */
package sutv.scanner3d.model.request;

public class RequestToGenerateUploadUrl {
    private String fileName;

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }
}
