/*
 * Pairs each 3D model format's upper-case name, written without a leading dot, with an integer
 * code from USDZ 0 to OBJ 3.
 */
package sutv.scanner3d.constant;

public class ModelExt {
    public static final String USDZ = "USDZ";
    public static final int USDZ_NUM = 0;

    public static final String GLB = "GLB";
    public static final int GLB_NUM = 1;

    public static final String GLTF = "GLTF";
    public static final int GLTF_NUM = 2;

    public static final String OBJ = "OBJ";
    public static final int OBJ_NUM = 3;
}
