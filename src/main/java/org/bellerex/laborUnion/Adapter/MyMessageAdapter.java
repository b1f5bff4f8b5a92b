/*
 * Binds a list of MyMessage items into rows that show a read or unread icon, the update time and a
 * sentence built from the message's type, processed flag and title. The isLeader flag given at
 * construction decides three things: which read flag is shown (adminIsRead or read), whether the
 * delete icon is visible, and which flag update marks. Tapping a row passes its current layout
 * position to the listener set with setOnItemClickListener. Tapping the delete icon posts userId
 * and the message id to eap/delete, and the row is removed through delete only when the response
 * code is "0".
 */
package org.bellerex.laborUnion.Adapter;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;

import java.util.List;

import okhttp3.FormBody;
import okhttp3.RequestBody;

import org.bellerex.laborUnion.Activity.Login.LoginActivity;
import org.bellerex.laborUnion.R;
import org.bellerex.laborUnion.Tools.MatchTool;
import org.bellerex.laborUnion.Tools.ToastUtils;
import org.bellerex.laborUnion.Web.Model.ApplyResponseModel;
import org.bellerex.laborUnion.Web.Model.MyMessage;
import org.bellerex.laborUnion.Web.Net.Net;
import org.bellerex.laborUnion.Web.WebClient;

/**
 * 我的消息
 */

public class MyMessageAdapter extends RecyclerView.Adapter<MyMessageAdapter.MyMessageHolder> {

    /**
     * Used for the progress dialog, the toasts and starting LoginActivity from the delete
     * callback, so it must be an Activity-capable context.
     */
    private Context context;
    /**
     * Held by reference rather than copied, so delete and update change the caller's list in
     * place.
     */
    private List<MyMessage> myMessageList;
    private boolean isLeader;
    /**
     * Sent as the userId form field with every delete request made from a row.
     */
    private String userId = "";

    public MyMessageAdapter(Context context, List<MyMessage> myMessageList, String userId, boolean isLeader) {
        this.context = context;
        this.myMessageList = myMessageList;
        this.userId = userId;
        this.isLeader = isLeader;
    }

    @Override
    public MyMessageHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        MyMessageHolder myMessageHolder = new MyMessageHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.mymessage_recyclerviewitem, null));
        return myMessageHolder;
    }

    @Override
    public void onBindViewHolder(final MyMessageHolder holder, int position) {

        // Final so that the delete listener below can capture this message and send its id.
        final MyMessage myMessage = myMessageList.get(position);
        // INVISIBLE keeps the icon's space in the row, so leader and non-leader rows keep the same
        // layout while only non-leaders can tap delete.
        if (isLeader) {
            holder.deleteImage.setVisibility(View.INVISIBLE);
        } else {
            holder.deleteImage.setVisibility(View.VISIBLE);
        }
        // The position is read when the click happens rather than at bind time, so the listener
        // receives the row's place after any later removals; the listener must be set before a row
        // is tapped.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //获得当前所在的位置
                int pos = holder.getLayoutPosition();
                onItemClickListener.onItemClick(v, pos);
            }
        });
        // Captures the id of the message bound here and the position of this bind;
        // notifyDataSetChanged in delete rebinds every row, which refreshes the captured
        // positions.
        holder.deleteImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                deleteMyMessage(userId, myMessage.getId(), position);
            }
        });

        // Leaders see adminIsRead and other users see read, matching the flag that update sets for
        // the same isLeader value.
        if (isLeader) {
            if (myMessage.isAdminIsRead()) {
                holder.messageStateImage.setImageResource(R.mipmap.mymessage_readmessage);
            } else {
                holder.messageStateImage.setImageResource(R.mipmap.mymessage_noreadmessage);
            }
        } else {
            if (myMessage.isRead()) {
                holder.messageStateImage.setImageResource(R.mipmap.mymessage_readmessage);
            } else {
                holder.messageStateImage.setImageResource(R.mipmap.mymessage_noreadmessage);
            }
        }

        holder.timeTV.setText(myMessage.getUpdateTime());

        // type must not be null. Types other than LEGAL and EAP show no content text.
        String type = myMessage.getType();
        // Example: type "LEGAL", processed true and title "Wages" gives the sentence that the
        // legal consultation "Wages" has a reply; with processed false, the sentence says a member
        // asked the question "Wages" and asks the reader to go and reply.
        boolean isDeal = myMessage.isProcessed();
        String title = myMessage.getTitle();
        if (type.equals("LEGAL")) { //LEGAL是法律咨询，EAP是EAP咨询
            if (isDeal) {
                holder.contentTV.setText("您的法律咨询\"" + title + "\",已有回复");
            } else {
                holder.contentTV.setText("在法律咨询中，有会员向您提问了一个问题\"" + title + "\",请前往回复。");
            }
        } else if (type.equals("EAP")) {
            if (isDeal) {
                holder.contentTV.setText("您的EAP咨询\"" + title + "\",已有回复");
            } else {
                holder.contentTV.setText("在EAP中，有会员向您提问了一个问题\"" + title + "\",请前往回复。");
            }
        } else {
            holder.contentTV.setText("");
        }
    }

    @Override
    public int getItemCount() {
        return myMessageList.size();
    }

    /**
     * Looks up the four child views once per inflated row, so binding only sets their contents.
     */
    class MyMessageHolder extends RecyclerView.ViewHolder {

        ImageView messageStateImage; //状态：已读/未读
        TextView timeTV, contentTV; //时间，内容
        ImageView deleteImage;

        public MyMessageHolder(View itemView) {
            super(itemView);
            messageStateImage = (ImageView) itemView.findViewById(R.id.MyMessageActivity_MessageStateImageView);
            timeTV = (TextView) itemView.findViewById(R.id.MyMessageActivity_MessageTime);
            contentTV = (TextView) itemView.findViewById(R.id.MyMessageActivity_MessageContent);
            deleteImage = (ImageView) itemView.findViewById(R.id.MyMessageActivity_MessageDelete);
        }
    }

    // item点击事件的回调接口，由外部实现
    // itemView是layout的根布局
    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    /**
     * Stays null until setOnItemClickListener is called; row clicks call it without a null check.
     */
    private OnItemClickListener onItemClickListener;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }


    // 删除信息
    public void delete(int position) {
        myMessageList.remove(position);
        notifyDataSetChanged();
    }

    // 标记为已读
    public void update(int position) {
        // Takes the same object out and puts it back at the same index, so the list size and order
        // stay the same. Example: position 2 in a list of 5 is still one of 5 items and now shows
        // as read.
        MyMessage myMessage = myMessageList.get(position);
        myMessageList.remove(position);
        if (isLeader) {
            myMessage.setAdminIsRead(true);
        } else {
            myMessage.setRead(true);
        }
        myMessageList.add(position, myMessage);
        notifyDataSetChanged();
    }

    /**
     * 删除我的消息
     */
    private void deleteMyMessage(String userId, String id, final int position) {
        // Shows an indeterminate dialog that both the success branch and the failure branch
        // dismiss.
        final ProgressDialog progressDialog = ProgressDialog.show(context, "请稍等...", "删除中...", true);
        RequestBody requestBody = new FormBody.Builder()
                .add("userId", userId)
                .add("id", id)
                .build();
        // A Handler built without a Looper uses the current thread's Looper; when this runs from a
        // click that is the main thread, so the callback can touch views. what 0 carries the
        // response body in obj, and what 1 carries the text shown in the toast.
        WebClient.postAuthorization(Net.APP + "eap/delete", requestBody, new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                String responseContent = (String) msg.obj;
                switch (msg.what) {
                    case 0: // 成功
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                        // The body is parsed only when MatchTool.isJsonRight accepts it.
                        if (MatchTool.isJsonRight(context, responseContent, true)) {
                            try {
                                Gson gson = new Gson();
                                final ApplyResponseModel applyResponseModel = gson.fromJson(responseContent, ApplyResponseModel.class);
                                String code = applyResponseModel.getCode();
                                // "0" removes the row locally, "4001" shows the server message and
                                // opens the login screen, and any other code only shows the server
                                // message.
                                if (code.equals("0")) {
                                    delete(position);
                                    ToastUtils.show(context, "删除成功");
                                } else if (code.equals("4001")) {
                                    //重新登录
                                    ToastUtils.show(context, applyResponseModel.getMsg());
                                    context.startActivity(new Intent(context, LoginActivity.class));
                                } else {
                                    ToastUtils.show(context, applyResponseModel.getMsg());
                                }
                            } catch (Exception e) {
                                // Parse errors are printed and dropped, and the dialog has already
                                // been dismissed, so the screen is not left blocked.
                                e.printStackTrace();
                            }
                        }
                        break;

                    case 1:
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                        ToastUtils.show(context, responseContent);
                        break;
                }
                // Returning false lets the Handler's own handleMessage run after this callback, as
                // the Handler.Callback contract states.
                return false;
            }
        }));
    }

}
