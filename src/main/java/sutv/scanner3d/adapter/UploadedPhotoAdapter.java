/*
 * Lists uploaded photos and videos with a thumbnail, a short name, a date, a delete button and a
 * video marker. Glide loads each image from the local file when one is found, and otherwise from
 * the download URL. Tapping a thumbnail opens a full-screen StfalconImageViewer over the whole
 * list, starting at that row. Whether the delete button shows, and whether it works, depends on
 * the listener, isLocked and isPublic; setLocked redraws every row to apply a new lock state.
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
import android.widget.TextView;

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
import java.text.Format;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import sutv.scanner3d.R;
import sutv.scanner3d.listener.OnDeletePhotoListener;
import sutv.scanner3d.model.Photo;
import sutv.scanner3d.util.Utils;

public class UploadedPhotoAdapter extends RecyclerView.Adapter<UploadedPhotoAdapter.ViewHolder> {
    Context context;
    List<Photo> list = new ArrayList<>();
    /**
     * When true, the delete button stays visible but is disabled and has no click handler.
     */
    boolean isLocked;
    /**
     * When true, the delete button is hidden even when a listener is set.
     */
    boolean isPublic;
    OnDeletePhotoListener onDeletePhotoListener;

    public UploadedPhotoAdapter(Context context, List<Photo> list, boolean isLocked, boolean isPublic) {
        this.context = context;
        this.list = list;
        this.isLocked = isLocked;
        this.isPublic = isPublic;
    }

    public void setOnDeletePhotoListener(OnDeletePhotoListener onDeletePhotoListener) {
        this.onDeletePhotoListener = onDeletePhotoListener;
    }

    public void setLocked(boolean isLocked) {
        this.isLocked = isLocked;
        // Rebinds every row so each delete button picks up the new lock state.
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public UploadedPhotoAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.item_uploaded_photo, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        Photo photo = list.get(position);
        if (photo == null)
            return;

        holder.name.setText(Utils.getFileShortName(photo.getFileName()));

        // A new spinner is created for each bind and shown as the placeholder while Glide loads.
        // It is started so that it animates.
        CircularProgressDrawable progressDrawable = new CircularProgressDrawable(context);
        progressDrawable.setStrokeWidth(5f);
        progressDrawable.setCenterRadius(24f);
        progressDrawable.start();

        File f = Utils.existingFile(photo.getLocalFilePath());
        // The download URL is used when the local path is empty or existingFile returns null. A
        // failed load shows no_image, and both branches round the corners by 5 pixels.
        if (TextUtils.isEmpty(photo.getLocalFilePath()) || f == null) {
            Glide.with(context).load(photo.getDownloadUrl())
                    .error(R.drawable.no_image)
                    .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                    .transition(DrawableTransitionOptions.withCrossFade())
                    .placeholder(progressDrawable)
                    .apply(RequestOptions.bitmapTransform(new RoundedCorners(5))).into(holder.image);
        } else {
            Glide.with(context).load(f)
                    .error(R.drawable.no_image)
                    .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                    .transition(DrawableTransitionOptions.withCrossFade())
                    .placeholder(progressDrawable)
                    .apply(RequestOptions.bitmapTransform(new RoundedCorners(5))).into(holder.image);
        }
        // The current position is stored on the view so the tap handler opens the viewer at this
        // row. The tag is rewritten on every bind, so a recycled view opens at its current row.
        holder.image.setTag(position);
        holder.image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The viewer pages through the whole list. Each page uses the same
                // local-file-or-URL choice as the thumbnail, with a larger white spinner and no
                // rounded corners.
                new StfalconImageViewer.Builder<>(context, list, new ImageLoader<Photo>() {
                    @Override
                    public void loadImage(ImageView imageView, Photo image) {
                        File f = Utils.existingFile(image.getLocalFilePath());
                        CircularProgressDrawable circularProgressDrawable = new CircularProgressDrawable(context);
                        circularProgressDrawable.setStrokeWidth(10f);
                        circularProgressDrawable.setCenterRadius(50f);
                        circularProgressDrawable.setColorFilter(ContextCompat.getColor(context, R.color.white), PorterDuff.Mode.SRC_IN);
                        circularProgressDrawable.start();
                        if (TextUtils.isEmpty(image.getLocalFilePath()) || f == null) {
                            Glide.with(context).load(image.getDownloadUrl())
                                    .error(R.drawable.no_image)
                                    .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                                    .transition(DrawableTransitionOptions.withCrossFade())
                                    .placeholder(circularProgressDrawable)
                                    .into(imageView);
                        } else {
                            Glide.with(context).load(f)
                                    .error(R.drawable.no_image)
                                    .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                                    .transition(DrawableTransitionOptions.withCrossFade())
                                    .placeholder(circularProgressDrawable)
                                    .into(imageView);
                        }
                    }
                }).withStartPosition((Integer) v.getTag())
                        .show();
            }
        });

        Format formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        holder.date.setText(formatter.format(photo.getCreated()));

        // Example: with a listener set, isLocked true and isPublic false, the button is visible
        // but disabled and does nothing. With no listener, the button is always hidden.
        if (onDeletePhotoListener != null) {
            if (isLocked) {
                holder.delete.setEnabled(false);
                // Clearing the tag and the handler stops a recycled row from reporting a photo it
                // showed earlier.
                holder.delete.setTag(null);
                holder.delete.setOnClickListener(null);
            } else {
                holder.delete.setEnabled(true);
                // The tag carries the photo, so a tap reports the photo bound to this row now.
                holder.delete.setTag(photo);
                holder.delete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (onDeletePhotoListener != null)
                            onDeletePhotoListener.onClicked((Photo) v.getTag());
                    }
                });
            }
            holder.delete.setVisibility(isPublic ? View.GONE : View.VISIBLE);
        } else {
            holder.delete.setVisibility(View.GONE);
        }

        // The video marker is based on the local file path only.
        holder.videoType.setVisibility(Utils.isVideoFile(photo.getLocalFilePath()) ? View.VISIBLE : View.GONE);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.holder)
        LinearLayout holder;
        @BindView(R.id.image)
        ImageView image;
        @BindView(R.id.name)
        TextView name;
        @BindView(R.id.date)
        TextView date;
        @BindView(R.id.delete)
        ImageView delete;
        @BindView(R.id.videoType)
        ImageView videoType;

        ViewHolder(View v) {
            super(v);
            // Fills the six @BindView fields from the row view through the matching binding class.
            ButterKnife.bind(this, v);
        }

    }
}
