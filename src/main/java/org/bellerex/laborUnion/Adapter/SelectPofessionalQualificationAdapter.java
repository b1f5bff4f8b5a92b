/*
 * Renders a list of strings as a single-choice list, where a check image is visible only on the
 * row that is currently selected. The caller provides a list of maps kept parallel to the strings,
 * and the map at index i holds row i's selected flag under key i. onBindViewHolder reads that flag
 * to set the image's visibility. The row click handler forwards the click to onItemClickListener,
 * clears all the flags, sets the clicked row's flag and calls notifyDataSetChanged to rebind every
 * row. Because the listener is called without a check, setOnItemClickListener must run before the
 * user can tap.
 */
package org.bellerex.laborUnion.Adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.HashMap;
import java.util.List;

import org.bellerex.laborUnion.R;

public class SelectPofessionalQualificationAdapter extends RecyclerView.Adapter<SelectPofessionalQualificationAdapter.SelectBranchHolder> {

    private Context context;
    private List<String> professionalQualificationList;
    // 保存每一个item的选中状态
    private List<HashMap<Integer, Boolean>> hashMapList;
    private OnItemClickListener onItemClickListener;

    public SelectPofessionalQualificationAdapter(Context context, List<String> professionalQualificationList, List<HashMap<Integer, Boolean>> hashMapList) {
        this.context = context;
        this.professionalQualificationList = professionalQualificationList;
        this.hashMapList = hashMapList;
    }

    @Override
    public SelectBranchHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing a null root means the layout_ attributes in the item XML are not resolved
        // against the RecyclerView.
        SelectBranchHolder selectBranchHolder = new SelectBranchHolder(LayoutInflater.from(context)
                .inflate(R.layout.association_apply_select_branch_recyclerviewitem, null));
        return selectBranchHolder;
    }

    @Override
    public void onBindViewHolder(final SelectBranchHolder holder, final int position) {
        // Holds the map for the position being bound, which the click handler below sets to true.
        final HashMap<Integer, Boolean> hashMap = hashMapList.get(position);
        holder.relativeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int pos = holder.getLayoutPosition();
                onItemClickListener.onItemClick(holder.itemView, pos);
                // 假如有一个item被选中的话，我们就更改所有的item的Map<Integer, Boolean>  让他们都是false
                for (int i = 0; i < hashMapList.size(); i++) {
                    hashMapList.get(i).put(i, false);
                }
                hashMap.put(pos, true);
                // 刷新数据
                notifyDataSetChanged();
            }
        });

        // The flag is unboxed, so every map must be seeded with a value under its own position
        // before the list is shown.
        if (hashMap.get(position)) {
            holder.checkImage.setVisibility(View.VISIBLE);
        } else {
            holder.checkImage.setVisibility(View.INVISIBLE);
        }

        holder.nameTV.setText(professionalQualificationList.get(position));
    }

    @Override
    public int getItemCount() {
        return professionalQualificationList.size();
    }

    class SelectBranchHolder extends RecyclerView.ViewHolder {

        RelativeLayout relativeLayout;
        TextView nameTV;
        ImageView checkImage;

        public SelectBranchHolder(View itemView) {
            super(itemView);
            relativeLayout = (RelativeLayout) itemView.findViewById(R.id.AssociationApply_SelectBranchRecyclerViewItem_RelativeLayout);
            nameTV = (TextView) itemView.findViewById(R.id.AssociationApply_SelectBranchRecyclerViewItem_Name);
            checkImage = (ImageView) itemView.findViewById(R.id.AssociationApply_SelectBranchRecyclerViewItem_CheckImageView);
        }
    }

    /**
     * 实现点击监听
     */
    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }
}
