/*
 * Mutable holder of one device token string, which is null until setDeviceToken is called.
 */
package sutv.scanner3d.model.request;

public class UpdateUserDeviceToken {
    private String deviceToken;

    public String getDeviceToken() {
        return deviceToken;
    }

    public void setDeviceToken(String deviceToken) {
        this.deviceToken = deviceToken;
    }
}
