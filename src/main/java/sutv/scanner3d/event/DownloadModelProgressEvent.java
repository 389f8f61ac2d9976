/*
 * Reports download progress for one model, identified by its id, as a percentage.
 */
package sutv.scanner3d.event;

public class DownloadModelProgressEvent {
    private String modelId;
    private int percent;

    public DownloadModelProgressEvent(String modelId, int percent) {
        this.modelId = modelId;
        this.percent = percent;
    }

    public String getModelId() {
        return modelId;
    }

    public int getPercent() {
        return percent;
    }
}
