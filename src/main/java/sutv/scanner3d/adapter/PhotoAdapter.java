/*
 * Shows Photo entries as item_photo rows whose thumbnails Glide loads. A local file is used when
 * it exists, otherwise the download URL. Tapping a thumbnail opens a full-screen
 * StfalconImageViewer over the whole list, starting at the tapped row. The viewer loads each page
 * by the same local-or-remote rule, with a larger white spinner and no rounded corners. Each row
 * also shows a video icon for video files and hides its divider on every fifth position.
 */
package sutv.scanner3d.adapter;

import android.content.Context;
import android.graphics.PorterDuff;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.CircularProgressDrawable;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.stfalcon.imageviewer.StfalconImageViewer;
import com.stfalcon.imageviewer.loader.ImageLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import sutv.scanner3d.R;
import sutv.scanner3d.model.Photo;
import sutv.scanner3d.util.Utils;

public class PhotoAdapter extends RecyclerView.Adapter<PhotoAdapter.ViewHolder> {

    class ViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.holder)
        LinearLayout holder;
        @BindView(R.id.image)
        ImageView image;
        @BindView(R.id.divider)
        View divider;
        @BindView(R.id.videoType)
        ImageView videoType;

        ViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }

    }

    Context context;
    /**
     * Kept by reference and handed as-is to the full-screen viewer, so the viewer pages through
     * the same entries.
     */
    List<Photo> list = new ArrayList<>();

    public PhotoAdapter(Context context, List<Photo> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    @NonNull
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_photo, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        final Photo photo = list.get(position);

        // A null entry returns early, leaving a recycled row with its previous image and click
        // handler.
        if (photo == null) {
            return;
        }

        // A fresh spinner is built for every bind and started so it animates while it serves as
        // the Glide placeholder.
        final CircularProgressDrawable circularProgressDrawable = new CircularProgressDrawable(context);
        circularProgressDrawable.setStrokeWidth(5f);
        circularProgressDrawable.setCenterRadius(24f);
        circularProgressDrawable.start();

        // A null result is treated as "no usable local file", which sends the load to the download
        // URL.
        final File file = Utils.existingFile(photo.getLocalFilePath());

        // The remote URL is used when the local path is empty or no file was found.
        if (TextUtils.isEmpty(photo.getLocalFilePath()) || null == file) {
            // Both branches share the same options: the no_image drawable on error, a crossfade,
            // and 5-pixel rounded corners.
            Glide.with(context)
                    .load(photo.getDownloadUrl())
                    .error(R.drawable.no_image)
                    .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                    .transition(DrawableTransitionOptions.withCrossFade())
                    .placeholder(circularProgressDrawable)
                    .apply(RequestOptions.bitmapTransform(new RoundedCorners(5)))
                    .into(holder.image);
        } else {
            Glide.with(context)
                    .load(file)
                    .error(R.drawable.no_image)
                    .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                    .transition(DrawableTransitionOptions.withCrossFade())
                    .placeholder(circularProgressDrawable)
                    .apply(RequestOptions.bitmapTransform(new RoundedCorners(5)))
                    .into(holder.image);
        }

        // The bind-time position is stored on the view and read back at click time as the viewer's
        // start page.
        holder.image.setTag(position);
        holder.image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The viewer calls loadImage for each page it shows, using the same list as the
                // adapter.
                new StfalconImageViewer.Builder<>(context, list, new ImageLoader<Photo>() {
                    @Override
                    public void loadImage(ImageView view, Photo photo) {

                        // The local file is looked up again for each viewer page instead of
                        // reusing the thumbnail's lookup.
                        final File file = Utils.existingFile(photo.getLocalFilePath());

                        final CircularProgressDrawable circularProgressDrawable = new CircularProgressDrawable(context);
                        circularProgressDrawable.setStrokeWidth(10f);
                        circularProgressDrawable.setCenterRadius(50f);
                        // The viewer spinner is larger and tinted white with SRC_IN, so only its
                        // stroke takes the color.
                        circularProgressDrawable.setColorFilter(ContextCompat.getColor(context, R.color.white), PorterDuff.Mode.SRC_IN);
                        circularProgressDrawable.start();

                        if (TextUtils.isEmpty(photo.getLocalFilePath()) || null == file) {
                            // Full-screen loads skip the rounded-corner transform used for
                            // thumbnails.
                            Glide.with(context)
                                    .load(photo.getDownloadUrl())
                                    .error(R.drawable.no_image)
                                    .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                                    .transition(DrawableTransitionOptions.withCrossFade())
                                    .placeholder(circularProgressDrawable)
                                    .into(view);
                        } else {
                            Glide.with(context)
                                    .load(file)
                                    .error(R.drawable.no_image)
                                    .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                                    .transition(DrawableTransitionOptions.withCrossFade())
                                    .placeholder(circularProgressDrawable)
                                    .into(view);
                        }


                    }
                }).withStartPosition((Integer) view.getTag()).show();
            }
        });

        // Positions 0, 5, 10 and so on hide the divider, while positions 1 to 4, 6 to 9 and so on
        // show it.
        holder.divider.setVisibility(0 == position % 5 ? View.GONE : View.VISIBLE);

        // Whether the video icon shows depends only on the local file path, as judged by
        // Utils.isVideoFile.
        holder.videoType.setVisibility(Utils.isVideoFile(photo.getLocalFilePath()) ? View.VISIBLE : View.GONE);
    }

    @Override
    public int getItemCount() {
        // Counts null entries too, which then bind as unchanged rows.
        return list.size();
    }
}
