/*
 * Request body posted by APIService.requestModel: an int model type, a list of integer extension
 * codes and a device token. The accessors do no checks, and the setter stores the given list
 * reference, so later changes to that list show through the getter.
 */
package sutv.scanner3d.model.request;

import java.util.List;

public class RequestModel {
    private int requestModelType;
    private List<Integer> requestModelExts;
    private String deviceToken;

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

    public String getDeviceToken() {
        return deviceToken;
    }

    public void setDeviceToken(String deviceToken) {
        this.deviceToken = deviceToken;
    }
}
