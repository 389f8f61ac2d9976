/*
 * Shows captured objects in a RecyclerView with a name search. Each row shows a quality icon, a
 * model extension, a name and a creation time. The adapter keeps the full list and a filtered
 * list. Binding and counting read only the filtered list, and the Filter from getFilter replaces
 * it after matching names against the query. Tapping a row passes the chosen GLB or GLTF model of
 * that object to the registered OnViewModelListener.
 */
package sutv.scanner3d.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.text.Format;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import sutv.scanner3d.R;
import sutv.scanner3d.constant.CapturedObjectType;
import sutv.scanner3d.constant.ModelExt;
import sutv.scanner3d.listener.OnViewModelListener;
import sutv.scanner3d.model.CapturedObject;
import sutv.scanner3d.model.Model;

public class SearchedObjectAdapter extends RecyclerView.Adapter<SearchedObjectAdapter.ViewHolder> implements Filterable {
    Context context;
    /**
     * The full source list; the filter always searches this list.
     */
    List<CapturedObject> list = new ArrayList<>();
    /**
     * The rows that are actually shown, swapped out by publishResults.
     */
    List<CapturedObject> listFiltered = new ArrayList<>();
    OnViewModelListener onViewModelListener;

    public SearchedObjectAdapter(Context context, List<CapturedObject> list) {
        this.context = context;
        this.list = list;
        // Both fields refer to the same list object until a non-empty query replaces listFiltered.
        this.listFiltered = list;
    }

    public void setOnViewModelListener(OnViewModelListener onViewModelListener) {
        this.onViewModelListener = onViewModelListener;
    }

    @NonNull
    @Override
    public SearchedObjectAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.item_searched_object, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull SearchedObjectAdapter.ViewHolder holder, int position) {
        // position indexes the filtered list, not the full one.
        CapturedObject capturedObject = listFiltered.get(position);
        if (capturedObject == null) {
            return;
        }

        // Pick the GLB/GLTF model with the highest type
        Model model = null;
        if (null != capturedObject.getModels() && capturedObject.getModels().size() > 0) {
            for (int i = 0; i < capturedObject.getModels().size(); i++) {
                // A model is considered only if nothing has been picked yet or its type is greater
                // than the current pick. It is kept only if its extension is GLB or GLTF, ignoring
                // case. Example: for [type 2 GLB, type 3 OBJ, type 1 GLTF], the GLB is picked
                // first. The OBJ is then rejected by extension, and the GLTF fails the type test,
                // so the type 2 GLB wins.
                if (null == model || model.getType() < capturedObject.getModels().get(i).getType()) {
                    if (null != capturedObject.getModels().get(i) && (ModelExt.GLB.equalsIgnoreCase(capturedObject.getModels().get(i).getExt()) || ModelExt.GLTF.equalsIgnoreCase(capturedObject.getModels().get(i).getExt()))) {
                        model = capturedObject.getModels().get(i);
                    }
                }
            }
        }

        // The default icon is used when no model was picked, or when the picked type is PREVIEW or
        // any type other than MEDIUM and FULL.
        int resourceId = R.drawable.baseline_sd_24;

        if (null != model) {
            if (CapturedObjectType.PREVIEW != model.getType()) {
                if (CapturedObjectType.MEDIUM == model.getType()) {
                    resourceId = R.drawable.baseline_hd_24;
                } else if (CapturedObjectType.FULL == model.getType()) {
                    resourceId = R.drawable.baseline_high_quality_24;
                }
            }

            // The extension text is written only when a model was picked.
            holder.type.setText(model.getExt());
        }

        holder.image.setImageResource(resourceId);

        holder.name.setText(capturedObject.getName());

        // Uses a 24-hour year-month-day pattern in the default locale.
        Format formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        holder.date.setText(formatter.format(capturedObject.getCreated()));

        // The tag carries the picked model, or null, to the click handler. A null tag makes the
        // tap do nothing.
        holder.holder.setTag(model);
        holder.holder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onViewModelListener != null && null != v.getTag()) {
                    onViewModelListener.onClicked((Model) v.getTag());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return listFiltered.size();
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {
                // An empty query restores the full list object itself. Otherwise a new list is
                // built from rows whose name contains the query, ignoring case; for example, "Cup"
                // matches "teacup".
                String searchString = charSequence.toString();
                List<CapturedObject> filteredList;
                if (searchString.isEmpty()) {
                    filteredList = list;
                } else {
                    List<CapturedObject> tempFilteredList = new ArrayList<>();
                    for (CapturedObject row : list) {
                        // case-insensitive name match
                        if (row.getName().toLowerCase().contains(searchString.toLowerCase())) {
                            tempFilteredList.add(row);
                        }
                    }

                    filteredList = tempFilteredList;
                }

                FilterResults filterResults = new FilterResults();
                filterResults.values = filteredList;

                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // For an empty query, the list passed to the constructor comes back here. This
                // cast therefore needs that list to be an ArrayList.
                listFiltered = (ArrayList<CapturedObject>) results.values;
                // The rows can change in any way, so the whole list is redrawn.
                notifyDataSetChanged();
            }
        };
    }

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

        ViewHolder(View v) {
            super(v);
            // Fills the five @BindView fields from the row view through the matching binding
            // class.
            ButterKnife.bind(this, v);
        }

    }
}
