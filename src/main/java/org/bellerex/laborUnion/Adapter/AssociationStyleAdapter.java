/*
 * Shows one row per Article from the list handed to the constructor, giving each row a thumbnail,
 * title, digest, read count and formatted show time. Rows are inflated into
 * AssociationStyleHolder, which finds its views once. onBindViewHolder fills them from the Article
 * at that position. A tap on a row's LinearLayout goes to the OnItemClickListener set through
 * setOnItemClickListener, which the handler calls directly, so it has to be set before the first
 * tap.
 */
package org.bellerex.laborUnion.Adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.util.List;

import org.bellerex.laborUnion.R;
import org.bellerex.laborUnion.Tools.MatchTool;
import org.bellerex.laborUnion.Tools.ToolUtils;
import org.bellerex.laborUnion.Web.Model.Article;

public class AssociationStyleAdapter extends RecyclerView.Adapter<AssociationStyleAdapter.AssociationStyleHolder>{

    private Context context;
    private List<Article> articleList;
    private OnItemClickListener onItemClickListener;

    public AssociationStyleAdapter(Context context, List<Article> articleList) {
        this.context = context;
        this.articleList = articleList;
    }

    public AssociationStyleAdapter.AssociationStyleHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        AssociationStyleHolder associationStyleHolder = new
                AssociationStyleHolder(LayoutInflater.from(context).inflate(R.layout.associationstyle_recyclerviewitem,null));
        return associationStyleHolder;
    }

    public void onBindViewHolder(final AssociationStyleAdapter.AssociationStyleHolder holder, int position) {
        // The position is read when the tap happens. The view passed to the callback is the
        // LinearLayout, not itemView.
        holder.linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int pos = holder.getLayoutPosition();
                onItemClickListener.onItemClick(holder.linearLayout, pos);
            }
        });
        Article article = articleList.get(position);

        // The big default picture shows while the image loads and when it fails, where the society
        // list uses the small one.
        Glide.with(context).load(MatchTool.getPictureRightFormat(article.getThumbnail()))
                .placeholder(R.mipmap.default_picture_big)
                .error(R.mipmap.default_picture_big)
                .into(holder.imageView);
        holder.titleTV.setText(article.getTitle());
        holder.associationNameTV.setText(article.getDigest());
        // The icon beside the count depends on whether the article has been read. For example, a
        // view count of 0 gets the zero-read icon, and 12 gets the normal read icon. The two
        // branches must stay paired, because a recycled row would otherwise keep the icon from its
        // last article.
        if(article.getViewCount()==0L){
            ToolUtils.setDrawableLeft(context,holder.readCountTV,R.mipmap.homepagefragment_zeroreadamount);
        }else{
            ToolUtils.setDrawableLeft(context,holder.readCountTV,R.mipmap.homepagefragment_readamount);
        }
        // Concatenating onto an empty string makes the count a String, so it is shown as digits
        // and not taken as a resource id.
        holder.readCountTV.setText(""+article.getViewCount());
        // The show time is turned into its string form before it goes to ToolUtils.setTimeFormat.
        holder.timeTV.setText(ToolUtils.setTimeFormat(""+article.getShowTime()));
    }

    public int getItemCount() {
        return articleList.size();
    }

    /**
     * Finds the row views once per inflated item. linearLayout is the view that takes clicks.
     */
    class AssociationStyleHolder extends RecyclerView.ViewHolder {

        ImageView imageView;
        TextView titleTV;
        TextView associationNameTV;
        TextView readCountTV;
        TextView timeTV;
        LinearLayout linearLayout;

        public AssociationStyleHolder(View itemView) {
            super(itemView);
            imageView = (ImageView) itemView.findViewById(R.id.AssociationStyleActivity_RecyclerViewItem_ImageView);
            titleTV = (TextView) itemView.findViewById(R.id.AssociationSTyleActivity_RecyclerViewItem_Title);
            associationNameTV = (TextView) itemView.findViewById(R.id.AssociationStyleActivity_RecyclerViewItem_AssocationName);
            readCountTV = (TextView) itemView.findViewById(R.id.AssociationStyleActivity_RecyclerViewItem_ReadCount);
            timeTV = (TextView) itemView.findViewById(R.id.AssociationStyleActivity_RecyclerViewItem_Time);
            linearLayout = (LinearLayout) itemView.findViewById(R.id.AssociationStyleActivity_RecyclerViewItem_LinearLayout);
        }
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener{
        /**
         * Receives the LinearLayout that was tapped and its layout position at tap time.
         */
        void onItemClick(View itemView, int position);
    }
}
