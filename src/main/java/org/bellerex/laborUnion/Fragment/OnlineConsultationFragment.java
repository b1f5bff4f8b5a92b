/*
 * Collects a theme and a question body from two text fields and posts them as a form to the
 * eap/advisory endpoint. Clicks on all three views arrive at the single onClick switch: the fields
 * only get cursor handling there, while the button starts validation and the request. The reply
 * comes back through a Handler callback on the thread that built it. That callback closes the
 * progress dialog and reacts to the response code. Both fields are cleared each time the fragment
 * becomes visible again.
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
import org.bellerex.laborUnion.Activity.LoveAidActivity.OnlineConsultationMainActivity;
import org.bellerex.laborUnion.Fragment.BaseFragment.BaseFragment;
import org.bellerex.laborUnion.R;
import org.bellerex.laborUnion.Tools.EditTextCursor;
import org.bellerex.laborUnion.Tools.MatchTool;
import org.bellerex.laborUnion.Tools.ToastUtils;
import org.bellerex.laborUnion.Web.Model.ApplyResponseModel;
import org.bellerex.laborUnion.Web.Net.Net;
import org.bellerex.laborUnion.Web.WebClient;

public class OnlineConsultationFragment extends BaseFragment implements View.OnClickListener{

    private EditText themeET; //主题
    private EditText inputContentET; //输入的内容
    private Button submitBtn; //提交要咨询的问题

    /**
     * Created in initData and reused by every response callback in this fragment, so it has to be
     * set before the submit button is pressed.
     */
    private Gson gson;

    @Override
    protected void initData() {
        gson = new Gson();
    }

    @Override
    protected void initView(View view) {
        this.themeET = (EditText)view.findViewById(R.id.OnlineConsultantFragment_ThemeEditText);
        this.inputContentET = (EditText)view.findViewById(R.id.OnlineConsultantFragment_InputContentEditText);
        this.submitBtn = (Button)view.findViewById(R.id.OnlineConsultantFragment_SumbitButton);
    }

    @Override
    protected void setOnClick() {

        this.themeET.setOnClickListener(this);
        this.inputContentET.setOnClickListener(this);
        this.submitBtn.setOnClickListener(this);

    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_onlineconsultation;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // hidden is false when a show transaction makes this fragment visible again; clearing both
        // fields here keeps the last submitted question from reappearing.
        if(hidden == false){
            this.themeET.setText("");
            this.inputContentET.setText("");
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            //点击主题，输入主题
            case R.id.OnlineConsultantFragment_ThemeEditText:
                EditTextCursor.getEditTextCursor(this.themeET);
                break;

            //点击输入框，输入内容
            case R.id.OnlineConsultantFragment_InputContentEditText:
                EditTextCursor.getEditTextCursor(this.inputContentET);
                break;
            //点击提交按钮
            case R.id.OnlineConsultantFragment_SumbitButton:
                onlineConsultation();
                break;

        }
    }

    /**
     * 咨询
     */
    private void onlineConsultation(){
        //获取输入的主题
        String theme = this.themeET.getText().toString();
        String inputContent = this.inputContentET.getText().toString();

        // The theme is checked before the content, so with both empty only the theme warning
        // appears, and in either empty case no request or dialog is created.
        if(TextUtils.isEmpty(theme)){
            ToastUtils.show(this.getFragmentContext(),"主题未输入");
        }
        else if(TextUtils.isEmpty(inputContent)){
            ToastUtils.show(this.getFragmentContext(),"内容未输入");
        }
        else{

            // The theme goes to the server under the key title and the body under the key content.
            RequestBody requestBody = new FormBody.Builder()
                    .add("title",theme)
                    .add("content",inputContent)
                    .build();

            //显示进度条
            final ProgressDialog progressDialog = ProgressDialog.show(this.getFragmentContext(),"请稍等...","提交中...",true);

            // The Handler is built without a Looper argument from the click handler, so
            // handleMessage runs on the main thread. msg.what 0 is treated as success and 1 as
            // failure, and any other value is ignored; in both handled cases msg.obj is read as a
            // String.
            WebClient.postAuthorization(Net.APP + "eap/advisory", requestBody, new Handler(new Handler.Callback() {
                @Override
                public boolean handleMessage(Message msg) {
                    String message = (String) msg.obj;
                    switch (msg.what){

                        case 0: //请求成功

                            //关闭进度条
                            if(progressDialog != null && progressDialog.isShowing()){
                                // The dialog is closed before the body is checked, so it also goes
                                // away when the check rejects the text or parsing fails.
                                progressDialog.dismiss();
                            }
                            if (MatchTool.isJsonRight(getFragmentContext(), message, true)){

                                try{
                                    ApplyResponseModel applyResponseModel = gson.fromJson(message, ApplyResponseModel.class);
                                    String code = applyResponseModel.getCode();

                                    // A null code makes equals throw. That, or any Gson failure,
                                    // ends in the catch below, which only prints the stack trace
                                    // and shows no toast.
                                    if (code.equals("0")){ // 申请成功

                                        ToastUtils.show(getFragmentContext(), "提交成功");
                                        //跳转到已回复问题的总页面，且到那个页面，显示
                                        OnlineConsultationMainActivity.getAdvisoryReplyBtn().setChecked(true);

                                    }else {
                                        //token 过期
                                        if (code.equals("4001")){
                                            // Code 4001 shows the server's message and then opens
                                            // the login screen; every other non-zero code only
                                            // shows the message.
                                            ToastUtils.show(getFragmentContext(), applyResponseModel.getMsg());
                                            startActivity(LoginActivity.class);
                                        }
                                        //其它错误
                                        else {
                                            ToastUtils.show(getFragmentContext(), applyResponseModel.getMsg());

                                        }
                                    }
                                }catch (Exception e){
                                    e.printStackTrace();
                                }
                            }

                            break;
                        // On failure, msg.obj holds text that is shown as-is in the toast after
                        // the dialog is closed.
                        case 1: //请求失败

                            //关闭进度条
                            if(progressDialog != null && progressDialog.isShowing()){
                                progressDialog.dismiss();
                            }
                            //显示提示
                            ToastUtils.show(getFragmentContext(), message);

                            break;
                    }
                    // Returning false lets the Handler's own handleMessage run as well, which for
                    // a plain Handler does nothing.
                    return false;
                }
            }));

        }
    }


}
