/*
 * Three states an upload can be in: processing, succeeded or failed.
 */
package sutv.scanner3d.constant;

public enum UploadingStatus {
    PROCESSING,
    SUCCEEDED,
    FAILED
}
