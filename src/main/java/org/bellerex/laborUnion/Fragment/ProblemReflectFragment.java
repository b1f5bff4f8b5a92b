/*
 * Lets the user post a question, with a theme and a body, to the qa/create endpoint. The two text
 * fields and the send button share one onClick switch; the button runs askQuestion. askQuestion
 * validates the input, shows a progress dialog and sends the form through postAuthorization. The
 * reply is handled on the main thread by a Handler callback. On code 0 it checks the reply-letter
 * button through LetterVisitActivity's static accessor. The fields are cleared each time the
 * fragment becomes visible again.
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

import org.bellerex.laborUnion.Activity.LetterVisit.LetterVisitActivity;
import org.bellerex.laborUnion.Activity.Login.LoginActivity;
import org.bellerex.laborUnion.Fragment.BaseFragment.BaseFragment;
import org.bellerex.laborUnion.R;
import org.bellerex.laborUnion.Tools.EditTextCursor;
import org.bellerex.laborUnion.Tools.MatchTool;
import org.bellerex.laborUnion.Tools.ToastUtils;
import org.bellerex.laborUnion.Web.Model.ApplyResponseModel;
import org.bellerex.laborUnion.Web.Net.Net;
import org.bellerex.laborUnion.Web.WebClient;

public class ProblemReflectFragment extends BaseFragment implements View.OnClickListener {

    private EditText inputThemeET; //输入的主题
    private EditText intputContentET; //输入的内容
    private Button sendBtn; //发送的

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_problem_reflect;
    }

    /**
     * There is nothing to prepare here, because askQuestion creates its own Gson for each request.
     */
    @Override
    protected void initData() {

    }

    @Override
    protected void initView(View view) {
        this.inputThemeET = (EditText)view.findViewById(R.id.ProblemReflectFragment_InputThemeEditText);
        this.intputContentET = (EditText)view.findViewById(R.id.ProblemReflectFragment_InputContentEditText);
        this.sendBtn = (Button)view.findViewById(R.id.ProblemReflectFragment_SendButton);
    }

    @Override
    protected void setOnClick() {
        this.inputThemeET.setOnClickListener(this);
        this.intputContentET.setOnClickListener(this);
        this.sendBtn.setOnClickListener(this);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Runs when a show transaction makes the fragment visible again, so a previously sent
        // question does not stay in the fields.
        if(hidden == false){
            this.inputThemeET.setText("");
            this.intputContentET.setText("");
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){

            //输入主题
            case R.id.ProblemReflectFragment_InputThemeEditText:
                EditTextCursor.getEditTextCursor(this.inputThemeET);
                break;

            //输入要问的问题内容
            case R.id.ProblemReflectFragment_InputContentEditText:
                EditTextCursor.getEditTextCursor(this.intputContentET);
                break;

            //发表
            case R.id.ProblemReflectFragment_SendButton:

                askQuestion();

                break;
        }
    }


    /**
     * 发表问题
     */
    private void askQuestion(){
        String title = this.inputThemeET.getText().toString();
        String question = this.intputContentET.getText().toString();

        // The early returns keep the form and dialog from being created. The theme is checked
        // first, so with both fields empty only the theme message appears.
        if(TextUtils.isEmpty(title)){
            ToastUtils.show(this.getFragmentContext(),"输入的主题不能为空");
            return;
        }
        else if(TextUtils.isEmpty(question)){
            ToastUtils.show(this.getFragmentContext(),"输入的问题内容不能为空");
            return;
        }

        // The body goes out under the key question, while OnlineConsultationFragment sends its
        // body under content.
        RequestBody requestBody = new FormBody.Builder()
                .add("title",title)
                .add("question",question)
                .build();

        // Declared final so the anonymous callback below can capture it, as with the progress
        // dialog.
        final Gson gson = new Gson();

        //显示进度条
        final ProgressDialog progressDialog = ProgressDialog.show(this.getFragmentContext(),"请稍等...","发送中...",true);

        //请求申请信访服务
        WebClient.postAuthorization(Net.APP + "qa/create", requestBody, new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                String message = (String) msg.obj;
                switch (msg.what){

                    case 0: //请求成功

                        //关闭进度条
                        if(progressDialog != null && progressDialog.isShowing()){
                            // The dialog is closed before the response check, so it disappears
                            // even when the text is rejected or fails to parse.
                            progressDialog.dismiss();
                        }

                        if (MatchTool.isJsonRight(getFragmentContext(), message, true)){
                            try {
                                //解析数据
                                ApplyResponseModel applyResponseModel = gson.fromJson(message, ApplyResponseModel.class);
                                // A null code makes equals throw; the catch only prints the stack
                                // trace, so the user sees no message in that case.
                                String code = applyResponseModel.getCode();

                                if (code.equals("0")){ //申请成功
                                    ToastUtils.show(getFragmentContext(), "发送成功");
                                    LetterVisitActivity.getReplyLetterBtn().setChecked(true);



                                }else { //其它错误
                                    //重复登录
                                    if (code.equals("4001")){
                                        // Code 4001 shows the server message and opens the login
                                        // screen; any other non-zero code only shows the message.
                                        ToastUtils.show(getFragmentContext(), applyResponseModel.getMsg());
                                        startActivity(LoginActivity.class);
                                    }else {
                                        ToastUtils.show(getFragmentContext(), applyResponseModel.getMsg());
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        break;
                    // On failure, msg.obj is shown as the toast text after the dialog is closed;
                    // what values other than 0 and 1 do nothing.
                    case 1: //请求失败

                        //关闭进度条
                        if(progressDialog != null && progressDialog.isShowing()){
                            progressDialog.dismiss();
                        }
                        ToastUtils.show(getFragmentContext(), message);

                        break;
                }
                // Returning false lets the plain Handler's own handleMessage run too, which does
                // nothing.
                return false;
            }
        }));

    }
}
