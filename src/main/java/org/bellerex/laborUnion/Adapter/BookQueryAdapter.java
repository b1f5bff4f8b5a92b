/*
 * Shows one row per Book from the list handed to the constructor, with name, author, publisher,
 * place and a state label. The label's text, background, colour and clickability come from the
 * book's state string. Only the first state branch leaves the label clickable. A tap on a
 * clickable label goes to the OnItemClickListener with its position. updateItem then sets that
 * book to the state string of the fourth branch and refreshes the list, so the label turns
 * non-clickable.
 */
package org.bellerex.laborUnion.Adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import org.bellerex.laborUnion.R;
import org.bellerex.laborUnion.Web.Model.Book;

public class BookQueryAdapter extends RecyclerView.Adapter<BookQueryAdapter.BookQueryHolder>{

    private Context context;
    private List<Book> bookList;
    private OnItemClickListener onItemClickListener;

    public BookQueryAdapter(Context context, List<Book> bookList) {
        this.context = context;
        this.bookList = bookList;
    }

    public BookQueryAdapter.BookQueryHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        BookQueryHolder bookQueryHolder = new BookQueryHolder(LayoutInflater.from(parent.getContext())
            .inflate(R.layout.bookqueryfragment_recyclerviewitem,null));
        return bookQueryHolder;
    }

    public void onBindViewHolder(final BookQueryHolder holder, int position) {
        // The listener is set before the state branches because setOnClickListener makes the view
        // clickable. The branches below then turn clicks back off for states that cannot be acted
        // on. The position is read when the tap happens.
        holder.bookStateTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int pos = holder.getLayoutPosition();
                onItemClickListener.onItemClick(view,pos);
            }
        });

        Book book = bookList.get(position);

        holder.bookNameTV.setText(book.getName());
        holder.bookAuthorTV.setText(book.getAuthor());
        holder.bookPressTV.setText(book.getPublisher());
        holder.bookLocationTV.setText(book.getPlace());
        String state = book.getState();

        // Each known state string maps to a label text, a background, a text colour and
        // clickability. Only this branch uses an image background and keeps the label clickable.
        // The other three use a white background and disable clicks.
        if(state.equals("在库")){
            holder.bookStateTV.setText("可借阅");
            holder.bookStateTV.setBackgroundResource(R.mipmap.carrysimple_canborrow);
            holder.bookStateTV.setTextColor(context.getResources().getColor(R.color.red));
            holder.bookStateTV.setClickable(true);
        }else if(state.equals("借出")){
            holder.bookStateTV.setText("已借出");
            holder.bookStateTV.setBackgroundColor(context.getResources().getColor(R.color.white));
            holder.bookStateTV.setTextColor(context.getResources().getColor(R.color.textcolor_green00b21d));
            holder.bookStateTV.setClickable(false);
        }else if(state.equals("禁止借阅")){
            holder.bookStateTV.setText("禁外借");
            holder.bookStateTV.setBackgroundColor(context.getResources().getColor(R.color.white));
            holder.bookStateTV.setTextColor(context.getResources().getColor(R.color.textcolor_red930114));
            holder.bookStateTV.setClickable(false);
        }
        else if(state.equals("预约中")){
            holder.bookStateTV.setText("预约中");
            holder.bookStateTV.setBackgroundColor(context.getResources().getColor(R.color.white));
            holder.bookStateTV.setTextColor(context.getResources().getColor(R.color.textcolor_blue2d7ae3));
            holder.bookStateTV.setClickable(false);
        }
    }

    public int getItemCount() {
        return bookList.size();
    }

    /**
     * Changes the Book in place to the same state string the fourth branch in onBindViewHolder
     * matches. The remove and add at the same index keep the list order. notifyDataSetChanged then
     * rebinds every row. The list is the one passed to the constructor, so the caller's list sees
     * the change too.
     */
    public void updateItem(int position){
        Book book = bookList.get(position);
        book.setState("预约中");
        bookList.remove(position);
        bookList.add(position,book);
        notifyDataSetChanged();
    }

    /**
     * Finds the row views once per inflated item, so rebinding a recycled row needs no further
     * lookups.
     */
    class BookQueryHolder extends RecyclerView.ViewHolder{

        ImageView bookPictureImage;
        TextView bookNameTV;
        TextView bookStateTV;
        TextView bookAuthorTV;
        TextView bookPressTV;
        TextView bookLocationTV;

        public BookQueryHolder(View itemView) {
            super(itemView);

            bookPictureImage = (ImageView) itemView.findViewById(R.id.BookQueryFragment_RecyclerViewItem_BookPicture);
            bookNameTV = (TextView) itemView.findViewById(R.id.BookQueryFragment_RecyclerViewItem_BookName);
            bookStateTV = (TextView) itemView.findViewById(R.id.BookQueryFragment_RecyclerViewItem_BookState);
            bookAuthorTV = (TextView) itemView.findViewById(R.id.BookQueryFragment_RecyclerViewItem_BookAuthor);
            bookPressTV = (TextView) itemView.findViewById(R.id.BookQueryFragment_RecyclerViewItem_BookPress);
            bookLocationTV = (TextView) itemView.findViewById(R.id.BookQueryFragment_RecyclerViewItem_BookLocation);
        }
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener {
        /**
         * Receives the tapped state label and its layout position.
         */
        void onItemClick(View itemView, int position);
    }
}
