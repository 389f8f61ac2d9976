/*
 * Event object carrying both the UploadInfo of a successful upload and the ServerResponse the
 * upload library received. The constructor takes the info first, even though the fields are
 * declared with the response first.
 */
package sutv.scanner3d.event;

import net.gotev.uploadservice.data.UploadInfo;
import net.gotev.uploadservice.network.ServerResponse;

public class UploadSuccessEvent {
    /**
     * The server's reply to the upload, kept as given so a receiver can read its status code or
     * body.
     */
    private ServerResponse serverResponse;
    private UploadInfo uploadInfo;

    public UploadSuccessEvent(UploadInfo uploadInfo, ServerResponse serverResponse) {
        this.uploadInfo = uploadInfo;
        this.serverResponse = serverResponse;
    }

    public UploadInfo getUploadInfo() {
        return uploadInfo;
    }

    public void setUploadInfo(UploadInfo uploadInfo) {
        this.uploadInfo = uploadInfo;
    }

    public ServerResponse getServerResponse() {
        return serverResponse;
    }

    public void setServerResponse(ServerResponse serverResponse) {
        this.serverResponse = serverResponse;
    }
}
