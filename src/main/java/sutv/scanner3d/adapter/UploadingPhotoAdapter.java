/*
 * Shows items that are uploading or have finished uploading. Each row has a thumbnail from the
 * local file path, a short name, a rate text, a progress bar and one of three status indicators.
 * The delete button appears only for succeeded uploads, and a tap on it goes to
 * OnDeleteUploadedPhotoListener. The adapter reads the caller's list directly, so the caller must
 * notify the adapter after changing items.
 */
package sutv.scanner3d.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.CircularProgressDrawable;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;

import java.util.ArrayList;
import java.util.List;

import sutv.scanner3d.R;
import sutv.scanner3d.constant.UploadingStatus;
import sutv.scanner3d.listener.OnDeleteUploadedPhotoListener;
import sutv.scanner3d.model.UploadingPhoto;
import sutv.scanner3d.util.Utils;

public class UploadingPhotoAdapter extends RecyclerView.Adapter<UploadingPhotoAdapter.ViewHolder> {
    Context context;
    List<UploadingPhoto> list = new ArrayList<>();
    OnDeleteUploadedPhotoListener onDeleteUploadedPhotoListener;

    public UploadingPhotoAdapter(Context context, List<UploadingPhoto> list) {
        this.context = context;
        this.list = list;
    }

    public void setOnDeleteUploadedPhotoListener(OnDeleteUploadedPhotoListener onDeleteUploadedPhotoListener) {
        this.onDeleteUploadedPhotoListener = onDeleteUploadedPhotoListener;
    }

    @NonNull
    @Override
    public UploadingPhotoAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.item_uploading_photo, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        UploadingPhoto photo = list.get(position);
        if (photo == null)
            return;

        holder.name.setText(Utils.getFileShortName(photo.getFileName()));

        CircularProgressDrawable progressDrawable = new CircularProgressDrawable(context);
        progressDrawable.setStrokeWidth(5f);
        progressDrawable.setCenterRadius(24f);
        progressDrawable.start();

        // The thumbnail always loads from the item's local path, with a spinner placeholder and
        // corners rounded by 5 pixels.
        Glide.with(context).load(photo.getFilePath())
                .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                .transition(DrawableTransitionOptions.withCrossFade())
                .placeholder(progressDrawable)
                .apply(RequestOptions.bitmapTransform(new RoundedCorners(5))).into(holder.image);

        holder.uploadStatus.setText(photo.getUploadRate());
        // The bar shows the item's progress percent, and the status text shows its upload rate
        // string.
        holder.uploadProgress.setProgress(photo.getProgressPercent());
        // PROCESSING shows only the spinner, SUCCEEDED shows only the delete icon, and any other
        // status shows only the failed icon. Each branch sets all three views, so a recycled row
        // never keeps a stale indicator.
        if (UploadingStatus.PROCESSING == photo.getStatus()) {
            holder.delete.setVisibility(View.GONE);
            holder.failed.setVisibility(View.GONE);
            holder.progress.setVisibility(View.VISIBLE);
        } else {
            holder.progress.setVisibility(View.GONE);
            if (UploadingStatus.SUCCEEDED == photo.getStatus()) {
                holder.failed.setVisibility(View.GONE);
                holder.delete.setVisibility(View.VISIBLE);
            } else {
                holder.delete.setVisibility(View.GONE);
                holder.failed.setVisibility(View.VISIBLE);
            }
        }

        // The tag and the handler are set for every status. A delete button set to GONE receives
        // no taps, so deleting is only possible after success.
        holder.delete.setTag(photo);
        holder.delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is checked at tap time, so a tap before a listener is set does
                // nothing.
                if (onDeleteUploadedPhotoListener != null)
                    onDeleteUploadedPhotoListener.onClicked((UploadingPhoto) v.getTag());
            }
        });

        // The video marker is decided from the same local path used for the thumbnail.
        holder.videoType.setVisibility(Utils.isVideoFile(photo.getFilePath()) ? View.VISIBLE : View.GONE);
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
        @BindView(R.id.uploadStatus)
        TextView uploadStatus;
        @BindView(R.id.uploadProgress)
        ProgressBar uploadProgress;
        @BindView(R.id.progress)
        ProgressBar progress;
        @BindView(R.id.delete)
        ImageView delete;
        @BindView(R.id.failed)
        ImageView failed;
        @BindView(R.id.videoType)
        ImageView videoType;

        ViewHolder(View v) {
            super(v);
            // Fills the nine @BindView fields from the row view through the matching binding
            // class.
            ButterKnife.bind(this, v);

        }
    }
}
