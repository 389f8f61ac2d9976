/*
 * Request body sent by APIService.refresh, carrying a device id and a premium flag through plain
 * accessors.
 */
package sutv.scanner3d.model.request;

public class RefreshUser {
    private String deviceId;
    private boolean isPremium;

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public boolean isPremium() {
        return isPremium;
    }

    public void setPremium(boolean premium) {
        isPremium = premium;
    }
}
