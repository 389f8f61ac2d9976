package sutv.scanner3d.biz;

import me.rosuh.filepicker.filetype.FileType;

import sutv.scanner3d.R;
import sutv.scanner3d.util.Utils;

/**
 * Lets the file picker list images ending in .jpg, .jpeg or .png, plus any name Utils.isVideoFile
 * accepts. The name is lowercased first, so "IMG.JPG" matches too.
 */
public class PhotoFileType implements FileType {
    @Override
    public boolean verify(String s) {
        String name = s.toLowerCase();
        return name.endsWith(".jpg") || name.endsWith(".jpeg") || name.endsWith(".png") || Utils.isVideoFile(name);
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
