/*
 * Shows a list of Model entries in a RecyclerView, with one item_model row per entry. Each row
 * shows either a processing panel (status text, progress, optional cancel) or a completed panel
 * (name, date, and view, embed, download and delete buttons), depending on the model's status.
 * Button clicks go to listeners given through the setters, and a click with no listener set does
 * nothing. setDownloadModelProgress stores a percent on matching models and redraws their rows.
 * setSelectedPosition moves a highlight and redraws the old and new rows. The list is kept by
 * reference, so the caller's later changes show once the adapter is notified.
 */
package sutv.scanner3d.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.text.Format;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import sutv.scanner3d.R;
import sutv.scanner3d.constant.CapturedObjectStatus;
import sutv.scanner3d.constant.CapturedObjectType;
import sutv.scanner3d.constant.ModelExt;
import sutv.scanner3d.listener.OnCancelModelListener;
import sutv.scanner3d.listener.OnDeleteModelListener;
import sutv.scanner3d.listener.OnDownloadModelListener;
import sutv.scanner3d.listener.OnViewModelListener;
import sutv.scanner3d.model.Model;
import sutv.scanner3d.util.Utils;

public class ModelAdapter extends RecyclerView.Adapter<ModelAdapter.ViewHolder> {

    /**
     * Row holder whose widget fields are all filled by ButterKnife when it is constructed.
     */
    class ViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.holder)
        LinearLayout holder;
        @BindView(R.id.image)
        ImageView image;
        @BindView(R.id.type)
        TextView type;
        @BindView(R.id.name)
        TextView name;
        @BindView(R.id.date)
        TextView date;
        @BindView(R.id.view)
        ImageView view;
        @BindView(R.id.embed)
        ImageView embed;
        @BindView(R.id.percentHolder)
        RelativeLayout percentHolder;
        @BindView(R.id.percentText)
        TextView percentText;
        @BindView(R.id.progress)
        ProgressBar progress;
        @BindView(R.id.download)
        ImageView download;
        @BindView(R.id.delete)
        ImageView delete;
        @BindView(R.id.completedModelHolder)
        LinearLayout completedModelHolder;
        @BindView(R.id.processingModelHolder)
        LinearLayout processingModelHolder;
        @BindView(R.id.status)
        TextView status;
        @BindView(R.id.cancel)
        ImageView cancel;
        @BindView(R.id.progressHolder)
        RelativeLayout progressHolder;

        ViewHolder(View view) {
            super(view);
            // Fills every annotated field through the generated binding class. onBindViewHolder
            // relies on all of them being non-null.
            ButterKnife.bind(this, view);
        }

    }

    Context context;

    /**
     * The empty list is replaced by the constructor argument. A null argument would make
     * getItemCount throw.
     */
    List<Model> list = new ArrayList<>();
    /**
     * -1 means no row is highlighted. onBindViewHolder compares it with each bound position.
     */
    int selectedPosition = -1;
    /**
     * When true, onBindViewHolder hides the delete button on every row.
     */
    boolean isPublic;

    OnViewModelListener onViewModelListener;
    /**
     * The embed button reuses the view-listener type, so it receives the same Model argument as
     * the view button.
     */
    OnViewModelListener onEmbedModelListener;
    OnDownloadModelListener onDownloadModelListener;
    OnDeleteModelListener onDeleteModelListener;
    OnCancelModelListener onCancelModelListener;

    public ModelAdapter(Context context, List<Model> list, int selectedPosition, boolean isPublic) {
        this.context = context;
        this.list = list;
        this.selectedPosition = selectedPosition;
        this.isPublic = isPublic;
    }

    /**
     * Scans the whole list and updates every row whose id matches, not just the first. An empty id
     * or an empty list does nothing. Example: id "a" at rows 2 and 5 with percent 40 sets both
     * models to 40 and redraws rows 2 and 5. Those rows then show "40%" in place of the download
     * button, while 0 or 100 brings the button back.
     */
    public void setDownloadModelProgress(String id, int percent) {
        if (!TextUtils.isEmpty(id) && list.size() > 0) {
            for (int i = 0; i < list.size(); i++) {
                // Calling equals on the argument means a model with a null id simply never
                // matches.
                if (id.equals(list.get(i).getId())) {
                    list.get(i).setDownloadPercent(percent);
                    notifyItemChanged(i);
                }
            }
        }
    }

    public void setOnViewModelListener(OnViewModelListener onViewModelListener) {
        this.onViewModelListener = onViewModelListener;
    }

    public void setOnEmbedModelListener(OnViewModelListener onEmbedModelListener) {
        this.onEmbedModelListener = onEmbedModelListener;
    }

    public void setOnDownloadModelListener(OnDownloadModelListener onDownloadModelListener) {
        this.onDownloadModelListener = onDownloadModelListener;
    }

    public void setOnDeleteModelListener(OnDeleteModelListener onDeleteModelListener) {
        this.onDeleteModelListener = onDeleteModelListener;
    }

    public void setOnCancelModelListener(OnCancelModelListener onCancelModelListener) {
        this.onCancelModelListener = onCancelModelListener;
    }

    /**
     * Redraws both the old and the new highlighted rows so the old highlight is cleared. Example:
     * previous 3, new 7 stores 7 and refreshes rows 3 and 7. If nothing was selected (-1) or the
     * same row is chosen again, the previous index is replaced by -1 and only the new position is
     * a real row to refresh. Passing -1 from 3 clears the highlight on row 3.
     */
    public void setSelectedPosition(int selectedPosition) {

        int previousPosition = this.selectedPosition;
        if (previousPosition != -1 && selectedPosition != previousPosition) {
            this.selectedPosition = selectedPosition;
        } else {
            previousPosition = -1;
            this.selectedPosition = selectedPosition;
        }

        notifyItemChanged(previousPosition);
        notifyItemChanged(selectedPosition);

    }

    public int getSelectedPosition() {
        return this.selectedPosition;
    }

    @Override
    @NonNull
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflates with the parent so the layout params resolve, but passes false so RecyclerView
        // itself attaches the row.
        View view = LayoutInflater.from(context).inflate(R.layout.item_model, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {

        // A null entry returns early, which leaves a recycled row showing whatever it was last
        // bound to.
        final Model model = list.get(position);

        if (model == null) {
            return;
        }

        // Type image
        int icon = R.drawable.baseline_sd_24;
        // The SD icon stays for PREVIEW and for any type other than MEDIUM and FULL. MEDIUM uses
        // the HD icon and FULL uses the high-quality icon.
        if (CapturedObjectType.PREVIEW != model.getType()) {
            if (CapturedObjectType.MEDIUM == model.getType()) {
                icon = R.drawable.baseline_hd_24;
            } else if (CapturedObjectType.FULL == model.getType()) {
                icon = R.drawable.baseline_high_quality_24;
            }
        }
        holder.image.setImageResource(icon);
        // Type text
        holder.type.setText(model.getExt());

        // These four statuses use the processing panel. Any other status falls through to the
        // completed panel.
        if (CapturedObjectStatus.REQUESTED == model.getStatus() || CapturedObjectStatus.PROCESSING == model.getStatus() || CapturedObjectStatus.FAILED == model.getStatus() || CapturedObjectStatus.CANCELLED == model.getStatus()) {

            holder.completedModelHolder.setVisibility(View.GONE);
            holder.processingModelHolder.setVisibility(View.VISIBLE);

            if (CapturedObjectStatus.REQUESTED == model.getStatus()) {
                holder.status.setText(R.string.text_requested);
            } else if (CapturedObjectStatus.PROCESSING == model.getStatus()) {
                holder.status.setText(R.string.text_processing);
            } else if (CapturedObjectStatus.FAILED == model.getStatus()) {
                holder.status.setText(R.string.text_failed);
            } else if (CapturedObjectStatus.CANCELLED == model.getStatus()) {
                holder.status.setText(R.string.text_cancelled);
            }

            // REQUESTED shows progress and the cancel button. FAILED and CANCELLED hide the
            // progress area. PROCESSING shows progress but hides cancel.
            if (CapturedObjectStatus.REQUESTED == model.getStatus()) {
                holder.progressHolder.setVisibility(View.VISIBLE);
                holder.cancel.setVisibility(View.VISIBLE);
                // The cancel listener reports the row index stored here at bind time, not the
                // Model itself.
                holder.cancel.setTag(position);
                holder.cancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (null != onCancelModelListener) {
                            onCancelModelListener.onClicked((Integer) view.getTag());
                        }
                    }
                });
            } else if (CapturedObjectStatus.FAILED == model.getStatus() || CapturedObjectStatus.CANCELLED == model.getStatus()) {
                holder.progressHolder.setVisibility(View.GONE);
            } else {
                holder.progressHolder.setVisibility(View.VISIBLE);
                holder.cancel.setVisibility(View.GONE);
            }
        } else {

            holder.processingModelHolder.setVisibility(View.GONE);
            holder.completedModelHolder.setVisibility(View.VISIBLE);

            // Name
            final String fileName = model.getFileName();
            // The displayed name is shortened from the stored file name by Utils.getFileShortName.
            final String name = Utils.getFileShortName(fileName);
            // Name text
            holder.name.setText(name);
            // Date
            final Format formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            // Date text
            holder.date.setText(formatter.format(model.getCreated()));

            // Only GLB or GLTF extensions, in any letter case, enable the view button.
            if (ModelExt.GLB.equalsIgnoreCase(model.getExt()) || ModelExt.GLTF.equalsIgnoreCase(model.getExt())) {
                // View button
                holder.view.setTag(model);
                // The click reads the Model from the tag at click time, so rebinding the row with
                // a new model redirects the click.
                holder.view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (null != onViewModelListener) {
                            onViewModelListener.onClicked((Model) view.getTag());
                        }
                    }
                });
                holder.view.setEnabled(true);

            } else {
                // Tag, listener and enabled state are all reset because a recycled row may still
                // carry a previous model's view handler.
                holder.view.setTag(null);
                holder.view.setOnClickListener(null);
                holder.view.setEnabled(false);
            }

            // Embed button
            holder.embed.setTag(model);
            // Embed, download and delete use the same tag-then-listener pattern, and are bound for
            // every completed model regardless of extension.
            holder.embed.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (null != onEmbedModelListener) {
                        onEmbedModelListener.onClicked((Model) view.getTag());
                    }
                }
            });

            // Download button
            holder.download.setTag(model);
            holder.download.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (null != onDownloadModelListener) {
                        onDownloadModelListener.onClicked((Model) view.getTag());
                    }
                }
            });

            // Delete button
            holder.delete.setTag(model);
            holder.delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (null != onDeleteModelListener) {
                        onDeleteModelListener.onClicked((Model) view.getTag());
                    }
                }
            });

            // Percent
            if (model.getDownloadPercent() > 0 && model.getDownloadPercent() < 100) {
                // A percent strictly between 0 and 100 replaces the download button with its text.
                // Example: 55 shows "55%", while 0 or 100 shows the button.
                holder.download.setVisibility(View.GONE);
                holder.percentText.setText(model.getDownloadPercent() + "%");
                holder.percentHolder.setVisibility(View.VISIBLE);
            } else {
                holder.percentHolder.setVisibility(View.GONE);
                holder.download.setVisibility(View.VISIBLE);
            }
        }

        // Selected
        if (-1 != this.selectedPosition && this.selectedPosition == position) {
            // The highlight applies only when a selection exists and equals this row's position.
            holder.holder.setBackgroundColor(ContextCompat.getColor(context, R.color.yellowLight50));
        } else {
            // Transparent is set explicitly so a recycled row loses any highlight it had before.
            holder.holder.setBackgroundColor(ContextCompat.getColor(context, android.R.color.transparent));
        }

        // Delete
        holder.delete.setVisibility(isPublic ? View.GONE : View.VISIBLE);

    }

    @Override
    public int getItemCount() {
        // Counts null entries too, which then bind as unchanged rows.
        return list.size();
    }

}
