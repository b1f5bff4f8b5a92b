/*
 * Collects a book request (title, author, optional publisher) from three text fields, shows the
 * cached user's real name and the current time, and posts the form to the "book/apply" endpoint
 * with WebClient.postAuthorization. initView must bind the views before initData and setOnClick
 * use them. A tap on submit goes from onClick to bookApply. Its Handler callback closes the
 * progress dialog and turns the server's JSON code into a toast, a switch of the book-query
 * button, or a jump to the login screen. The inputs are cleared each time the fragment becomes
 * visible again.
 */
package org.bellerex.laborUnion.Fragment;

import android.app.ProgressDialog;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;

import okhttp3.FormBody;
import okhttp3.RequestBody;

import org.bellerex.laborUnion.Activity.CarrySimple.LibraryBooksInquiryActivity;
import org.bellerex.laborUnion.Activity.Login.LoginActivity;
import org.bellerex.laborUnion.Application.MainApp;
import org.bellerex.laborUnion.CommonBaseData.CacheData;
import org.bellerex.laborUnion.Fragment.BaseFragment.BaseFragment;
import org.bellerex.laborUnion.R;
import org.bellerex.laborUnion.Tools.EditTextCursor;
import org.bellerex.laborUnion.Tools.MatchTool;
import org.bellerex.laborUnion.Tools.ToastUtils;
import org.bellerex.laborUnion.Tools.ToolUtils;
import org.bellerex.laborUnion.Web.Model.ApplyResponseModel;
import org.bellerex.laborUnion.Web.Model.PersonalInformation;
import org.bellerex.laborUnion.Web.Net.Net;
import org.bellerex.laborUnion.Web.WebClient;

/**
 * 我要读书Fragment
 */

public class IWantReadBookFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Input fields for title, author and publisher; only the first two are required before a
     * request is sent.
     */
    private EditText bookNameET, authorET, pressET;
    /**
     * Read-only labels filled once in initData from the cached user and the clock.
     */
    private TextView petitionerTV, aTimeTV;
    private Button sumbitBtn;
    /**
     * Created in initData and reused to parse each apply response.
     */
    private Gson gson;


    @Override
    protected void initData() {
        gson = new Gson();
        // When no cached personal information exists, both labels keep their layout text.
        PersonalInformation userInfo = CacheData.getPersonalInformation(MainApp.getContext());
        if (null != userInfo) {
            petitionerTV.setText(userInfo.getRealName());
            // The time is read once here, so it is not refreshed when the fragment is shown again
            // later.
            aTimeTV.setText(ToolUtils.getCurrent());
        }
    }

    @Override
    protected void initView(View view) {
        bookNameET = (EditText) view.findViewById(R.id.IWantReadBookFragment_BookNameEditText);
        authorET = (EditText) view.findViewById(R.id.IWantReadBookFragment_AuthorEditText);
        pressET = (EditText) view.findViewById(R.id.IWantReadBookFragment_PressEditText);
        petitionerTV = (TextView) view.findViewById(R.id.IWantReadBookFragment_Petitioner);
        aTimeTV = (TextView) view.findViewById(R.id.IWantReadBookFragment_ATime);
        sumbitBtn = (Button) view.findViewById(R.id.IWantReadBookFragment_SumbitButton);
    }

    @Override
    protected void setOnClick() {
        bookNameET.setOnClickListener(this);
        authorET.setOnClickListener(this);
        pressET.setOnClickListener(this);
        sumbitBtn.setOnClickListener(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_iwantreadbook;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Each reshow clears the three inputs so a new request starts empty; the applicant labels
        // are left as they were.
        if (!hidden) {
            bookNameET.setText("");
            authorET.setText("");
            pressET.setText("");
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.IWantReadBookFragment_BookNameEditText:
                // Tapping an input only hands it to EditTextCursor; the submit button alone
                // triggers a request.
                EditTextCursor.getEditTextCursor(bookNameET);
                break;
            case R.id.IWantReadBookFragment_AuthorEditText:
                EditTextCursor.getEditTextCursor(authorET);
                break;
            case R.id.IWantReadBookFragment_PressEditText:
                EditTextCursor.getEditTextCursor(pressET);
                break;
            case R.id.IWantReadBookFragment_SumbitButton:
                bookApply();
                break;
        }
    }


    /**
     * 读书申请接口
     */
    private void bookApply() {
        String bookName = bookNameET.getText().toString();
        String bookAuthor = authorET.getText().toString();
        String press = pressET.getText().toString();
        // Title is checked before author, so with both empty only the title toast appears; the
        // publisher is not checked and is sent as an empty string when blank.
        if (TextUtils.isEmpty(bookName)) {
            ToastUtils.show(getFragmentContext(),"书名未输入");
        } else if (TextUtils.isEmpty(bookAuthor)) {
            ToastUtils.show(getFragmentContext(),"作者未输入");
        } else {
            // The form keys name, author and publisher are the fields posted to the endpoint.
            RequestBody body = new FormBody.Builder()
                    .add("name", bookName)
                    .add("author", bookAuthor)
                    .add("publisher", press)
                    .build();
            // This indeterminate dialog stays up until the callback below dismisses it.
            final ProgressDialog progressDialog = ProgressDialog.show(getFragmentContext(), "请稍等...", "申请中...", true);
            // The Handler is created on the thread running onClick, so handleMessage runs on that
            // same thread and can show toasts.
            WebClient.postAuthorization(Net.APP + "book/apply", body, new Handler(new Handler.Callback() {
                @Override
                public boolean handleMessage(Message message) {
                    // Both branches treat obj as a String: a response body for what 0, and text
                    // shown directly for what 1.
                    String result = (String) message.obj;
                    switch (message.what) {
                        case 0:
                            if (progressDialog != null && progressDialog.isShowing()) {
                                progressDialog.dismiss();
                            }
                            // Parsing is attempted only when MatchTool.isJsonRight accepts the
                            // body.
                            if (MatchTool.isJsonRight(getFragmentContext(),result,true)){
                               try {
                                   ApplyResponseModel applyResponseModel = gson.fromJson(result,ApplyResponseModel.class);
                                   String code = applyResponseModel.getCode();
                                   // Example: a body with code "0" gives a success toast and
                                   // checks the book-query button from
                                   // LibraryBooksInquiryActivity's static getter; "4001" shows the
                                   // server message and opens LoginActivity; any other code, such
                                   // as "500", only shows the message.
                                   if (code.equals("0")){
                                       ToastUtils.show(getFragmentContext(),"申请成功");
                                       LibraryBooksInquiryActivity.getBookQueryBtn().setChecked(true);
                                   }else if (code.equals("4001")){
                                       ToastUtils.show(getFragmentContext(),applyResponseModel.getMsg());
                                       startActivity(LoginActivity.class);
                                   }else {
                                       ToastUtils.show(getFragmentContext(),applyResponseModel.getMsg());
                                   }
                               }catch (Exception e){
                                   // Exceptions from parsing or branching are only printed, so in
                                   // that case the user sees no toast.
                                   e.printStackTrace();
                               }
                            }
                            break;
                        case 1:
                            if (progressDialog != null && progressDialog.isShowing()) {
                                progressDialog.dismiss();
                            }
                            ToastUtils.show(getFragmentContext(),result);
                            break;
                    }
                    // Returning false lets the Handler's own handleMessage run as well after this
                    // callback.
                    return false;
                }
            }));
        }
    }
}
