/*
 * Sends a legal consultation, a subject and a body of text, to the "legalAdvice/advisory" endpoint
 * through WebClient.postAuthorization and reports the outcome. initView binds the two inputs and
 * the submit button before setOnClick registers this fragment as their listener. A tap on submit
 * runs legalAdvice, whose Handler callback closes the progress dialog. It then maps the JSON code
 * to a toast, a switch of the advisory-reply button, or the login screen. The inputs are emptied
 * whenever the fragment is shown again.
 */
package org.bellerex.laborUnion.Fragment;

import android.app.ProgressDialog;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.google.gson.Gson;

import okhttp3.FormBody;
import okhttp3.RequestBody;

import org.bellerex.laborUnion.Activity.Login.LoginActivity;
import org.bellerex.laborUnion.Activity.LoveAidActivity.LegalAdviceMainActivity;
import org.bellerex.laborUnion.Fragment.BaseFragment.BaseFragment;
import org.bellerex.laborUnion.R;
import org.bellerex.laborUnion.Tools.EditTextCursor;
import org.bellerex.laborUnion.Tools.MatchTool;
import org.bellerex.laborUnion.Tools.ToastUtils;
import org.bellerex.laborUnion.Web.Model.ApplyResponseModel;
import org.bellerex.laborUnion.Web.Net.Net;
import org.bellerex.laborUnion.Web.WebClient;

/**
 * 法律咨询Fragment
 */

public class LegalAdviceFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Both fields must be non-empty before anything is sent.
     */
    private EditText themeET,inputContentET;
    private Button submitBtn;
    /**
     * Used only to parse the advisory response into ApplyResponseModel.
     */
    private Gson gson;

    @Override
    protected void initData() {
        gson = new Gson();
    }

    @Override
    protected void initView(View view) {
        // The view ids carry the OnlineConsultantFragment prefix from layout
        // fragment_onlineconsultation, so renaming them means editing that layout too.
        themeET = (EditText) view.findViewById(R.id.OnlineConsultantFragment_ThemeEditText);
        inputContentET = (EditText) view.findViewById(R.id.OnlineConsultantFragment_InputContentEditText);
        submitBtn = (Button) view.findViewById(R.id.OnlineConsultantFragment_SumbitButton);
    }

    @Override
    protected void setOnClick() {
        themeET.setOnClickListener(this);
        inputContentET.setOnClickListener(this);
        submitBtn.setOnClickListener(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_onlineconsultation;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Clearing on reshow means a half-typed question is discarded when the user leaves and
        // returns.
        if (!hidden) {
            themeET.setText("");
            inputContentET.setText("");
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.OnlineConsultantFragment_ThemeEditText:
                // Taps on the inputs only go to EditTextCursor; the submit button alone starts a
                // request.
                EditTextCursor.getEditTextCursor(themeET);
                break;
            case R.id.OnlineConsultantFragment_InputContentEditText:
                EditTextCursor.getEditTextCursor(inputContentET);
                break;
            case R.id.OnlineConsultantFragment_SumbitButton:
                legalAdvice();
                break;
        }
    }

    /**
     * 法律咨询接口
     */
    private void legalAdvice() {
        String theme = themeET.getText().toString();
        String inPutContent = inputContentET.getText().toString();
        // The subject is checked first, so with both fields empty only the subject toast shows.
        if (TextUtils.isEmpty(theme)) {
            ToastUtils.show(getFragmentContext(),"主题未输入");
        } else if (TextUtils.isEmpty(inPutContent)) {
            ToastUtils.show(getFragmentContext(),"内容未输入");
        } else {
            // The keys title and content are the form fields posted to the endpoint.
            RequestBody body = new FormBody.Builder()
                    .add("title", theme)
                    .add("content", inPutContent)
                    .build();
            final ProgressDialog progressDialog = ProgressDialog.show(getFragmentContext(), "请稍等...", "提交中...", true);
            // The Handler is built on the thread that handled the click, so the callback below
            // runs on that thread too.
            WebClient.postAuthorization(Net.APP + "legalAdvice/advisory", body, new Handler(new Handler.Callback() {
                @Override
                public boolean handleMessage(Message message) {
                    String result = (String) message.obj;
                    switch (message.what) {
                        case 0:
                            if (progressDialog != null && progressDialog.isShowing()) {
                                progressDialog.dismiss();
                            }
                            // The response is handled only when MatchTool.isJsonRight accepts it.
                            if (MatchTool.isJsonRight(getFragmentContext(),result,true)){
                              try {
                                  ApplyResponseModel applyResponseModel = gson.fromJson(result,ApplyResponseModel.class);
                                  String code = applyResponseModel.getCode();
                                  // Code "0" shows a success toast and checks the button from
                                  // LegalAdviceMainActivity's static getter; "4001" shows the
                                  // server message and opens LoginActivity; any other code only
                                  // shows the message.
                                  if (code.equals("0")){
                                      ToastUtils.show(getFragmentContext(),"提交成功");
                                      LegalAdviceMainActivity.getAdvisoryReplyBtn().setChecked(true);
                                  }else if (code.equals("4001")){
                                      ToastUtils.show(getFragmentContext(),applyResponseModel.getMsg());
                                      startActivity(LoginActivity.class);
                                  }else {
                                      ToastUtils.show(getFragmentContext(),applyResponseModel.getMsg());
                                  }
                              }catch (Exception e){
                                  // Failures while parsing or branching are printed only, and no
                                  // toast appears.
                                  e.printStackTrace();
                              }
                            }
                            break;
                        case 1:
                            if (progressDialog != null && progressDialog.isShowing()) {
                                progressDialog.dismiss();
                            }
                            // For what 1 the message object itself is the text shown to the user.
                            ToastUtils.show(getFragmentContext(),result);
                            break;
                    }
                    return false;
                }
            }));
        }
    }
}
