// Stand-in for StfalconImageViewer's ImageLoader (not served here): loads one item's image into a view.
package com.stfalcon.imageviewer.loader;

import android.widget.ImageView;

public interface ImageLoader<T> {
    void loadImage(ImageView imageView, T image);
}
