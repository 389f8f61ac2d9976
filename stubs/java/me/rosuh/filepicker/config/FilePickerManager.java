// Stand-in for me.rosuh:AndroidFilePicker (not served here): opens FilePickerActivity over the files that the
// registered FileTypes accept; the picked paths come back through obtainData() when the caller's
// onActivityResult gets RESULT_OK.
package me.rosuh.filepicker.config;

import android.app.Activity;
import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

import me.rosuh.filepicker.FilePickerActivity;
import me.rosuh.filepicker.filetype.FileType;

public class FilePickerManager {
    public static final FilePickerManager INSTANCE = new FilePickerManager();

    private Activity activity;
    private boolean singleChoice;
    private List<? extends FileType> fileTypes = new ArrayList<>();
    private List<String> data = new ArrayList<>();

    public FilePickerManager from(Activity activity) {
        this.activity = activity;
        this.singleChoice = false;
        this.fileTypes = new ArrayList<>();
        return this;
    }

    public FilePickerManager enableSingleChoice() {
        singleChoice = true;
        return this;
    }

    /**
     * autoFilter is ignored here. In AndroidFilePicker it decides whether files matching no
     * registered type are hidden, while this stub always hides them.
     */
    public FilePickerManager registerFileType(List<? extends FileType> types, boolean autoFilter) {
        fileTypes = types;
        return this;
    }

    public void forResult(int requestCode) {
        activity.startActivityForResult(new Intent(activity, FilePickerActivity.class), requestCode);
    }

    public boolean isSingleChoice() {
        return singleChoice;
    }

    public boolean accepts(String fileName) {
        for (FileType fileType : fileTypes) {
            if (fileType.verify(fileName)) {
                return true;
            }
        }
        return fileTypes.isEmpty();
    }

    public void setData(List<String> data) {
        this.data = data;
    }

    public List<String> obtainData() {
        return data;
    }
}
