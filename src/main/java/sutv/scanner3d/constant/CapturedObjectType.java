/*
 * Integer codes 0 to 4 for the captured object types PREVIEW, REDUCED, MEDIUM, FULL and RAW.
 */
package sutv.scanner3d.constant;

public class CapturedObjectType {
    public static final int PREVIEW = 0;
    public static final int REDUCED = 1;
    public static final int MEDIUM = 2;
    public static final int FULL = 3;
    public static final int RAW = 4;
}
