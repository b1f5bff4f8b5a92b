package org.bellerex.laborUnion.Adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.util.List;

import org.bellerex.laborUnion.R;
import org.bellerex.laborUnion.Tools.MatchTool;
import org.bellerex.laborUnion.Tools.ToolUtils;
import org.bellerex.laborUnion.Web.Model.MyCollect;

/**
 * Rows of the user's saved items: a picture, a title and a creation time. All rows use one layout.
 */
public class MyCollectAdapter extends RecyclerView.Adapter<MyCollectAdapter.NewsAdapterHolder> {
    private Context context;
    private List<MyCollect> myCollectList;

    public MyCollectAdapter(Context context, List<MyCollect> myCollectList) {
        this.context = context;
        this.myCollectList = myCollectList;
    }

    /**
     * Called when RecyclerView needs a new {@link ViewHolder} of the given type to represent
     * an item.
     * <p>
     * This new ViewHolder should be constructed with a new View that can represent the items
     * of the given type. You can either create a new View manually or inflate it from an XML
     * layout file.
     * <p>
     * The new ViewHolder will be used to display items of the adapter using
     * {@link #onBindViewHolder(ViewHolder, int, List)}. Since it will be re-used to display
     * different
     * items in the data set, it is a good idea to cache references to sub views of
     * the View to avoid unnecessary {@link View#findViewById(int)} calls.
     *
     * @param parent   The ViewGroup into which the new View will be added after it is bound to
     *                 an adapter position.
     * @param viewType The view type of the new View.
     * @return A new ViewHolder that holds a View of the given view type.
     * @see #getItemViewType(int)
     * @see #onBindViewHolder(ViewHolder, int)
     */
    @Override
    public NewsAdapterHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        NewsAdapterHolder myViewHolder = new NewsAdapterHolder(LayoutInflater.from(context).inflate(R.layout.mycollectadapter, parent, false));
        return myViewHolder;
    }

    /**
     * Called by RecyclerView to display the data at the specified position. This method
     * should update the contents of the {@link ViewHolder#itemView} to reflect the item at
     * the given position.
     * <p>
     * Note that unlike {@link ListView}, RecyclerView will not call this method
     * again if the position of the item changes in the data set unless the item itself is
     * invalidated or the new position cannot be determined. For this reason, you should only
     * use the <code>position</code> parameter while acquiring the related data item inside
     * this method and should not keep a copy of it. If you need the position of an item later
     * on (e.g. in a click listener), use {@link ViewHolder#getAdapterPosition()} which will
     * have the updated adapter position.
     * <p>
     * Override {@link #onBindViewHolder(ViewHolder, int, List)} instead if Adapter can
     * handle efficient partial bind.
     *
     * @param myViewHolder The ViewHolder which should be updated to represent the contents of the
     *                     item at the given position in the data set.
     * @param position     The position of the item within the adapter's data set.
     */
    @Override
    public void onBindViewHolder(final NewsAdapterHolder myViewHolder, int position) {
        // The listener is read at bind time. A listener set later applies only to rows bound after
        // that. Rows already on screen keep having no click handler until they are rebound.
        if (mOnItemClickLitener != null) {
            myViewHolder.relativeLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The click handler reads the holder's current layout position, so a row that
                    // has shifted since binding still reports the right index. The view passed to
                    // the listener is itemView, not the relativeLayout that was clicked.
                    int pos = myViewHolder.getLayoutPosition();
                    mOnItemClickLitener.onItemClick(myViewHolder.itemView, pos);
                }
            });
        }
        MyCollect myCollect = myCollectList.get(position);
        // The image address is passed through MatchTool.getPictureRightFormat first. The same
        // small default picture serves as the placeholder and as the error image. Unlike the
        // home-page adapter, the default Glide animation is kept.
        Glide.with(context).load(MatchTool.getPictureRightFormat(myCollect.getImgUrl()))
                .placeholder(R.mipmap.default_picture_small)
                .error(R.mipmap.default_picture_small)
                .into(myViewHolder.picture);
        myViewHolder.titleTV.setText(myCollect.getTitle());

        // The creation time goes to ToolUtils.setTimeFormat exactly as the model returns it.
        myViewHolder.timeTV.setText(ToolUtils.setTimeFormat(myCollect.getCreateTime()));
    }

    @Override
    public int getItemCount() {
        return myCollectList.size();
    }

    class NewsAdapterHolder extends RecyclerView.ViewHolder {
        RelativeLayout relativeLayout;
        ImageView picture;
        TextView titleTV;
        TextView timeTV;

        public NewsAdapterHolder(View itemView) {
            super(itemView);
            relativeLayout = (RelativeLayout) itemView.findViewById(R.id.MyCollectAdapter_RelativeLayout);
            picture = (ImageView) itemView.findViewById(R.id.MyCollectAdapter_Picture);
            titleTV = (TextView) itemView.findViewById(R.id.MyCollectAdapter_Title);
            timeTV = (TextView) itemView.findViewById(R.id.MyCollectAdapter_Time);
        }
    }

    public interface OnItemClickLitener {
        void onItemClick(View view, int position);
    }

    /**
     * This field and its setter use OperationBookAdapter.OnItemClickLitener. The
     * OnItemClickLitener declared in this class is not what the setter accepts.
     */
    private OperationBookAdapter.OnItemClickLitener mOnItemClickLitener;

    public void setOnItemClickLitener(OperationBookAdapter.OnItemClickLitener mOnItemClickLitener) {
        this.mOnItemClickLitener = mOnItemClickLitener;
    }

}
