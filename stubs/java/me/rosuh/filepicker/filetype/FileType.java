// Stand-in for me.rosuh:AndroidFilePicker's FileType (not served here): decides which file names can be picked.
package me.rosuh.filepicker.filetype;

public interface FileType {
    boolean verify(String fileName);

    String getFileType();

    int getFileIconResId();
}
