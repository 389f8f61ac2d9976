/*
 * Write-only request body holding a name, a public flag and a device token; setters fill it and
 * nothing here reads it back.
 */
package sutv.scanner3d.model.request;

public class SaveCapturedObject {
    private String name;
    private boolean isPublic;
    private String deviceToken;

    public void setName(String name) {
        this.name = name;
    }

    public void setPublic(boolean aPublic) {
        isPublic = aPublic;
    }

    public void setDeviceToken(String deviceToken) {
        this.deviceToken = deviceToken;
    }
}
