/*
 * Tells the file picker which files count as 3D models by how the name ends: only ".glb" in AR
 * view mode, otherwise ".gltf" or ".glb".
 */
package sutv.scanner3d.biz;

import me.rosuh.filepicker.filetype.FileType;

import sutv.scanner3d.R;

public class ModelFileType implements FileType {
    private boolean isArView;

    public ModelFileType(boolean isArView) {
        this.isArView = isArView;
    }

    @Override
    public boolean verify(String s) {
        // The match is case-sensitive, so a name ending in ".GLB" is rejected.
        if (isArView) return s.endsWith(".glb");
        return s.endsWith(".gltf") || s.endsWith(".glb");
    }

    @Override
    public String getFileType() {
        return "";
    }

    @Override
    public int getFileIconResId() {
        return R.drawable.ic_unknown_file_picker;
    }
}
