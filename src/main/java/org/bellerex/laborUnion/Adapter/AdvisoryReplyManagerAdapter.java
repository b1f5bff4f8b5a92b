/*
 * RecyclerView adapter that lets staff read advisory questions and reply to those still
 * unanswered. Rows are split into answered and unanswered types by whether the answer is empty.
 * Answered rows show an expandable reply, and unanswered rows show a reply button that reveals an
 * input box and a submit button. Submitting posts the reply to the EAP or the legal-advice
 * endpoint, chosen by indentity. On a success code, updateItem writes the answer into the list
 * item so the row is rebuilt with the answered layout. Responses arrive through a Handler, which
 * dismisses the progress dialog and shows a toast.
 */
package org.bellerex.laborUnion.Adapter;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;

import java.util.List;

import okhttp3.FormBody;
import okhttp3.RequestBody;

import org.bellerex.laborUnion.Activity.Login.LoginActivity;
import org.bellerex.laborUnion.R;
import org.bellerex.laborUnion.Tools.MatchTool;
import org.bellerex.laborUnion.Tools.ToastUtils;
import org.bellerex.laborUnion.Tools.ToolUtils;
import org.bellerex.laborUnion.View.PhilExpandableTextView;
import org.bellerex.laborUnion.Web.Model.AdvisoryReply;
import org.bellerex.laborUnion.Web.Model.ApplyResponseModel;
import org.bellerex.laborUnion.Web.Net.Net;
import org.bellerex.laborUnion.Web.WebClient;

public class AdvisoryReplyManagerAdapter
        extends RecyclerView.Adapter<AdvisoryReplyManagerAdapter.AdvisoryReplyHolder> {
    private List<AdvisoryReply> advisoryReplyList;
    private static final int ANSWER = 0;
    private static final int NOT_ANSWER = 1;
    private Context context;
    /**
     * Selects the reply endpoint: "EAP" posts to eap/reply and "LegalAdvice" to legalAdvice/reply,
     * and any other value makes submit do nothing. It must not be null, because the submit click
     * calls equals on it.
     */
    private String indentity;
    /**
     * Shared by all rows. Each submit overwrites it with the item's user name when that name is
     * non-null; otherwise the value left by an earlier submit, or the initial value, is sent as
     * managerName.
     */
    private String userName = "";

    public AdvisoryReplyManagerAdapter(Context context, List<AdvisoryReply> advisoryReplyList,
                                       String indentity) {
        this.context = context;
        this.advisoryReplyList = advisoryReplyList;
        this.indentity = indentity;
    }


    /**
     * The unanswered type inflates the reply layout, which holds the input box and submit button,
     * rather than a display-only layout.
     */
    @Override
    public AdvisoryReplyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        AdvisoryReplyHolder advisoryReplyHolder = null;
        if (viewType == ANSWER) {
            advisoryReplyHolder = new AdvisoryReplyHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.legalaidactivity_recyclerviewitem_havereply,
                            parent, false),viewType);
        } else if (viewType == NOT_ANSWER) {
            advisoryReplyHolder = new AdvisoryReplyHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.legalaidactivity_recyclerviewitem_reply, parent, false),viewType);
        }
        return advisoryReplyHolder;
    }

    @Override
    public int getItemViewType(int position) {
        AdvisoryReply advisoryReply = advisoryReplyList.get(position);
        String answer = advisoryReply.getAnswer();
        // Null and empty answers both count as unanswered, which selects the layout with the reply
        // input.
        if (TextUtils.isEmpty(answer)) {
            return NOT_ANSWER;
        } else {
            return ANSWER;
        }
    }

    @Override
    public void onBindViewHolder(final AdvisoryReplyHolder holder, final int position) {
        final AdvisoryReply advisoryReply = advisoryReplyList.get(position);

        holder.titleTV.setText(advisoryReply.getTitle());
        holder.questionTV.setText(advisoryReply.getContent());
        holder.timeTV.setText(ToolUtils.setDate(advisoryReply.getCreateTime()));
        String answer = advisoryReply.getAnswer();
        // Reuses the getItemViewType test, so only the views the holder bound for this row type
        // are used here.
        if (!TextUtils.isEmpty(answer)) {
            holder.contentTV.setText(answer);
            //绑定展开按钮事件
            holder.button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //切换当前item的展开状态
                    boolean expanded = holder.contentTV.getExpandableStatus();
                    if (expanded == false) {
                        expanded = true;
                    } else {
                        expanded = false;
                    }
                    holder.contentTV.setExpandable(expanded);
                }
            });
        } else {//还未回复

            //把整个回复内容部分隐藏，只显示wantReplyBtn
            holder.replyRL.setVisibility(View.GONE);
            holder.wantReplyBtn.setVisibility(View.VISIBLE);

            holder.inputContentET.setText("");
            //绑定wantReplyBtn事件
            holder.wantReplyBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //当点击事件发生时,把回复框可见，回复按钮不可见
                    holder.replyRL.setVisibility(View.VISIBLE);
                    holder.wantReplyBtn.setVisibility(View.GONE);
                }
            });

            //绑定submitButton事件
            holder.submitBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Values are read when the button is pressed, so the reply sent is whatever
                    // the box holds at that moment.
                    final String id = advisoryReply.getId();
                    final String inputContent = holder.inputContentET.getText().toString();
                    String name = advisoryReply.getUserName();
                    if (name != null) {
                        userName = name;
                    }
                    if (indentity.equals("EAP")) {
                        // position is the index captured when this row was bound; updateItem later
                        // uses it to find the item to mark as answered.
                        onlineCounsultationReply(id, inputContent, userName, position);
                    } else if (indentity.equals("LegalAdvice")) {
                        legalAdviceReply(id, inputContent, userName, position);
                    }
                }
            });
        }
    }

    private void legalAdviceReply(final String id, final String inputContent, String name, final int POSITION) {
        //参数: id, content, managerName
        if (TextUtils.isEmpty(inputContent)) {
            ToastUtils.show(context, "未输入回复内容");
        } else {//发起请求
            // The form carries the question id, the typed reply and the replier name passed in.
            RequestBody formBody_legalAdviceReply = new FormBody.Builder()
                    .add("id", id)
                    .add("content", inputContent)
                    .add("managerName", name)
                    .build();

            // Indeterminate dialog that stays up until the handler gets a result; both handled
            // message codes dismiss it before doing anything else.
            final ProgressDialog progressDialog = ProgressDialog.show(context, "请稍等...", "提交中...", true);
            // The Handler is created on the calling thread, which is the main thread inside a
            // click listener, so handleMessage runs there and can update views and show toasts.
            WebClient.postAuthorization(Net.APP + "legalAdvice/reply", formBody_legalAdviceReply, new Handler(new Handler.Callback() {
                @Override
                public boolean handleMessage(Message msg) {
                    String message = (String) msg.obj;
                    // what 0 carries a response body to parse, and what 1 carries a message that
                    // is shown as it is.
                    switch (msg.what) {
                        case 0:
                            if (progressDialog != null && progressDialog.isShowing()) progressDialog.dismiss();
                            // Only a body that isJsonRight accepts is parsed; otherwise nothing
                            // more happens after the dialog is dismissed.
                            if (MatchTool.isJsonRight(context, message, true)) {
                                try {
                                    Gson gson = new Gson();
                                    ApplyResponseModel applyResponseModel =
                                            gson.fromJson(message, ApplyResponseModel.class);
                                    //回复成功
                                    String CODE = applyResponseModel.getCode();
                                    // Code "0" stores the reply locally. "4001" shows the server
                                    // message and opens LoginActivity, and any other code only
                                    // shows the server message. A null code throws inside the try
                                    // and is caught, so nothing is shown in that case.
                                    if (CODE.equals("0")) {
                                        ToastUtils.show(context, "回复成功");
                                        //refresh item
                                        updateItem(inputContent, POSITION);
                                    } else if (CODE.equals("4001")) {
                                        ToastUtils.show(context, applyResponseModel.getMsg());
                                        Intent intent = new Intent(context, LoginActivity.class);
                                        context.startActivity(intent);
                                    } else {
                                        ToastUtils.show(context, applyResponseModel.getMsg());
                                    }
                                }catch (Exception e){e.printStackTrace();}
                            }
                            break;
                        case 1:
                            if (progressDialog != null && progressDialog.isShowing()) progressDialog.dismiss();
                            ToastUtils.show(context, message);
                            break;
                    }
                    // Returning false lets the Handler also run its own handleMessage, which does
                    // nothing for a plain Handler.
                    return false;
                }
            }));
        }
    }

    /**
     * Same flow as legalAdviceReply, except that it posts to eap/reply.
     */
    private void onlineCounsultationReply(final String id, final String inputContent, String name, final int POSITION) {
        //参数: id, content, managerName
        if (TextUtils.isEmpty(inputContent)) {
            ToastUtils.show(context, "未输入回复内容");
        } else {//发起请求
            RequestBody formBody_onlineCounsultationReply = new FormBody.Builder()
                    .add("id", id)
                    .add("content", inputContent)
                    .add("managerName", name)
                    .build();

            final ProgressDialog progressDialog = ProgressDialog.show(context, "请稍等...", "提交中...", true);
            WebClient.postAuthorization(Net.APP + "eap/reply", formBody_onlineCounsultationReply, new Handler(new Handler.Callback() {
                @Override
                public boolean handleMessage(Message msg) {
                    String message = (String) msg.obj;
                    switch (msg.what) {
                        case 0:
                            if (progressDialog != null && progressDialog.isShowing()) progressDialog.dismiss();
                            if (MatchTool.isJsonRight(context, message, true)) {
                                try {
                                    Gson gson = new Gson();
                                    ApplyResponseModel applyResponseModel =
                                            gson.fromJson(message, ApplyResponseModel.class);
                                    //回复成功
                                    String CODE = applyResponseModel.getCode();
                                    if (CODE.equals("0")) {
                                        ToastUtils.show(context, "回复成功");
                                        //refresh item
                                        updateItem(inputContent, POSITION);
                                    } else if (CODE.equals("4001")) {
                                        ToastUtils.show(context, applyResponseModel.getMsg());
                                        Intent intent = new Intent(context, LoginActivity.class);
                                        context.startActivity(intent);
                                    } else {
                                        ToastUtils.show(context, applyResponseModel.getMsg());
                                    }
                                }catch (Exception e){e.printStackTrace();}
                            }
                            break;
                        case 1:
                            if (progressDialog != null && progressDialog.isShowing()) progressDialog.dismiss();
                            ToastUtils.show(context, message);
                            break;
                    }
                    return false;
                }
            }));
        }
    }

    @Override
    public int getItemCount() {
        return advisoryReplyList.size();
    }

    /**
     * Fields for the other row type stay null. Answered rows bind contentTV and button, and
     * unanswered rows bind the reply button, the input container, the input box and the submit
     * button.
     */
    class AdvisoryReplyHolder extends RecyclerView.ViewHolder {
        TextView titleTV;
        TextView questionTV;
        TextView timeTV;
        PhilExpandableTextView contentTV;
        ImageView button;

        Button wantReplyBtn;//我要回复
        RelativeLayout replyRL;
        EditText inputContentET;
        Button submitBtn;

        public AdvisoryReplyHolder(View itemView, int viewType) {
            super(itemView);

            titleTV = (TextView) itemView.findViewById(R.id.LegalAidActivityRecyclerViewItem_Title);
            questionTV = (TextView) itemView.findViewById(R.id.LegalAidActivityRecyclerViewItem_Question);
            timeTV = (TextView) itemView.findViewById(R.id.LegalAidActivityRecyclerViewItem_Time);
            if (viewType == ANSWER) {
                contentTV = (PhilExpandableTextView) itemView
                        .findViewById(R.id.LegalAidActivityRecyclerViewItem_Content);
                button = (ImageView) itemView
                        .findViewById(R.id.LegalAidActivityRecyclerViewItem_ExtendImageButton);
            } else if (viewType == NOT_ANSWER) {
                wantReplyBtn = (Button) itemView
                        .findViewById(R.id.LegalAidActivityRecyclerViewItem_IWantReply);
                replyRL = (RelativeLayout) itemView
                        .findViewById(R.id.LegalAidActivityRecyclerViewItem_ReplyOrSubmitRelativeLayout);
                inputContentET = (EditText) itemView
                        .findViewById(R.id.LegalAidActivityRecyclerViewItem_InputContentEditText);
                submitBtn = (Button) itemView
                        .findViewById(R.id.LegalAidActivityRecyclerViewItem_SubmitButton);
            }

        }
    }

    /**
     * 更新数据
     */
    public void updateItem(String content, int position) {
        // Edits the item in place, then removes it and re-inserts it at the same index, so the
        // list order is unchanged. notifyDataSetChanged makes RecyclerView call getItemViewType
        // again, which now returns ANSWER for this row because its answer is no longer empty. The
        // row is therefore rebuilt with the answered layout and shows the reply text. position
        // must still be a valid index, or get throws.
        AdvisoryReply advisoryReply = advisoryReplyList.get(position);
        advisoryReply.setAnswer(content);
        advisoryReplyList.remove(position);
        advisoryReplyList.add(position, advisoryReply);
        notifyDataSetChanged();
    }

}
