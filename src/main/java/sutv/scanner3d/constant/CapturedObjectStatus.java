/*
 * Integer codes for a captured object's state, from DEFAULT 0 to CANCELLED 5.
 */
package sutv.scanner3d.constant;

public class CapturedObjectStatus {
    public static final int DEFAULT = 0;
    public static final int REQUESTED = 1;
    public static final int COMPLETED = 2;
    public static final int PROCESSING = 3;
    public static final int FAILED = 4;
    public static final int CANCELLED = 5;
}
