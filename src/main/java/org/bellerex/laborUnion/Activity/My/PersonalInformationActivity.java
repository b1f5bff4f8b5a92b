/*
 * Shows the signed-in user's profile from the locally cached record and lets the user rename
 * themselves, replace the avatar, bind a phone number, or sign out. Every click is routed through
 * widgetClick, and the avatar and phone flows leave for other screens and come back through
 * onActivityResult under request codes 1 to 4. Network calls go through WebClient with a Handler
 * whose callback parses the JSON reply with Gson and updates the views. Response code "0" means
 * success and "4001" sends the user to LoginActivity. A successful phone bind re-fetches the
 * account info, which refreshes the views and rewrites the cache that initData reads the next time
 * the screen opens.
 */
package org.bellerex.laborUnion.Activity.My;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;

import java.io.ByteArrayOutputStream;
import java.io.File;

import jp.wasabeef.glide.transformations.CropCircleTransformation;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.bellerex.laborUnion.Activity.BaseActivity.BaseActivity;
import org.bellerex.laborUnion.Activity.HomePage.HomePageActivity;
import org.bellerex.laborUnion.Activity.Login.LoginActivity;
import org.bellerex.laborUnion.Application.MainApp;
import org.bellerex.laborUnion.CommonBaseData.CacheData;
import org.bellerex.laborUnion.R;
import org.bellerex.laborUnion.Tools.ActivityContainer;
import org.bellerex.laborUnion.Tools.AuthorizeUtils;
import org.bellerex.laborUnion.Tools.EditTextCursor;
import org.bellerex.laborUnion.Tools.MatchTool;
import org.bellerex.laborUnion.Tools.ToastUtils;
import org.bellerex.laborUnion.View.MyDialog;
import org.bellerex.laborUnion.View.SelectPortraitUploadDialog;
import org.bellerex.laborUnion.Web.Model.ApplyResponseModel;
import org.bellerex.laborUnion.Web.Model.PersonalInformation;
import org.bellerex.laborUnion.Web.Model.PersonalInformationModel;
import org.bellerex.laborUnion.Web.Model.UploadPortrait;
import org.bellerex.laborUnion.Web.Model.UploadPortraitModel;
import org.bellerex.laborUnion.Web.Net.Net;
import org.bellerex.laborUnion.Web.WebClient;

public class PersonalInformationActivity extends BaseActivity {
    private ImageView backImage;
    private ImageView portraitImage;
    private ImageButton sumbitPortraitBtn;
    private TextView nameTV;
    private TextView phoneTV;
    private TextView realNameTV;
    private TextView labourUnionTV;
    private TextView enterSocietyTV;
    private Button quitBtn;
    private View editNameView;
    private EditText nameET;
    private TextView sureTV;
    private TextView cancelTV;
    /**
     * Built in initView around the inflated edit-name layout, so nameET, sureTV and cancelTV are
     * its children rather than views of the activity layout.
     */
    private MyDialog editNameDialog;

    /**
     * Shared by the uploadPortait and uploadPersonInformation callbacks. It is assigned in
     * initData, so those callbacks rely on initData having run. bindAccount and
     * getPersonalInformation create their own instances instead.
     */
    private Gson gson;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.personal_information);
        AuthorizeUtils.verifyStoragePermissions(this);
        // initData writes into the TextView and ImageView fields, so those fields must already
        // have been assigned by initView when it runs.
        initData();
    }

    /**
     * Fills the screen from the cached PersonalInformation without any request. When nothing is
     * cached, for example after sign-out clears it, every view keeps the text it already had.
     */
    protected void initData() {
        gson = new Gson();
        //获取保存的用户信息，不必从网络请求
        PersonalInformation personalInformation = CacheData.getPersonalInformation(MainApp.getContext());
        if (personalInformation != null) {
            nameTV.setText(personalInformation.getName());
            // The stored avatar value goes through MatchTool.getPictureRightFormat before Glide
            // loads it, and CropCircleTransformation draws it as a circle.
            Glide.with(this).load(MatchTool.getPictureRightFormat(personalInformation.getAvatar())).bitmapTransform(new CropCircleTransformation(this)).into(portraitImage);
            String phone = personalInformation.getMobile();
            if (!TextUtils.isEmpty(phone)) {
                phoneTV.setText(phone);
            }
            //未绑定手机时才可点击去绑定
            if (phoneTV.getText().toString().equals("未绑定")) {
                phoneTV.setClickable(true);
            } else {
                phoneTV.setClickable(false);
            }
            String realName = personalInformation.getRealName();
            if (TextUtils.isEmpty(realName)) {
                realNameTV.setText("未实名");
            } else {
                realNameTV.setText(realName);
            }
            String deptname = personalInformation.getDeptname();
            if (TextUtils.isEmpty(deptname)) {
                labourUnionTV.setText("暂无分会");
            } else {
                labourUnionTV.setText(deptname);
            }
            String associationNames = personalInformation.getAssociationNames();
            if (!TextUtils.isEmpty(associationNames)) {
                // The first comma-separated entry is shown. For example "a,b,c" shows "a".
                String[] associationNameArray = associationNames.split(",");
                // String.split drops trailing empty strings, so an input of "," yields a
                // zero-length array and lands here, while ",b" yields ["", "b"] and shows an empty
                // label.
                if (associationNameArray.length > 0) {
                    enterSocietyTV.setText(associationNameArray[0]);
                } else {
                    enterSocietyTV.setText("暂无协会");
                }
            } else {
                enterSocietyTV.setText("暂无协会");
            }
        }
    }

    @Override
    protected void initView() {
        backImage = findViewById(R.id.PersonalInformation_back);
        portraitImage = findViewById(R.id.PersonalInformation_Portrait);
        sumbitPortraitBtn = findViewById(R.id.PersonalInformation_SumbitPortraitButton);
        nameTV = findViewById(R.id.PersonalInformation_Name);
        phoneTV = findViewById(R.id.PersonalInformation_phone);
        realNameTV = findViewById(R.id.PersonalInformation_RealName);
        labourUnionTV = findViewById(R.id.PersonalInformation_LabourUnion);
        enterSocietyTV = findViewById(R.id.PersonalInformation_EnterSociety);
        quitBtn = findViewById(R.id.PersonalInformation_QuitButton);

        // The view is inflated with a null parent because MyDialog, not the activity layout, hosts
        // it.
        editNameView = LayoutInflater.from(this).inflate(R.layout.fragment_my_edit_name_dialog, null);
        nameET = editNameView.findViewById(R.id.MyFragment_EditNameDialog_NameEditText);
        sureTV = editNameView.findViewById(R.id.MyFragment_EditNameDialog_Sure);
        cancelTV = editNameView.findViewById(R.id.MyFragment_EditNameDialog_Cancel);
        editNameDialog = new MyDialog(this, 0, 0, editNameView, R.style.dialog);
        // Because the dialog is not cancelable, back and outside taps do not close it, and only
        // the Sure and Cancel handlers in widgetClick dismiss it.
        editNameDialog.setCancelable(false);
    }

    @Override
    protected void setOnClick() {
        // Every listener is this activity, so each tap ends up in the widgetClick switch, keyed by
        // view id.
        backImage.setOnClickListener(this);
        nameTV.setOnClickListener(this);
        sumbitPortraitBtn.setOnClickListener(this);
        phoneTV.setOnClickListener(this);
        quitBtn.setOnClickListener(this);
        nameET.setOnClickListener(this);
        sureTV.setOnClickListener(this);
        cancelTV.setOnClickListener(this);
    }

    @Override
    protected void widgetClick(View v) {
        switch (v.getId()) {
            case R.id.PersonalInformation_back:
                Intent intent = new Intent();
                // The back arrow returns result code 2 with an empty Intent, the same result
                // onKeyDown sets for the hardware back key.
                setResult(2, intent);
                finish();
                break;
            case R.id.PersonalInformation_SumbitPortraitButton:
                // Opens the portrait picker. Its outcomes are expected back in onActivityResult as
                // request codes 1 to 3.
                SelectPortraitUploadDialog.get(this);
                break;
            case R.id.PersonalInformation_Name:
                // The field is cleared on every open, so text from an earlier edit never
                // reappears.
                nameET.setText("");
                editNameDialog.show();
                break;
            case R.id.MyFragment_EditNameDialog_NameEditText:
                EditTextCursor.getEditTextCursor(nameET);
                break;
            case R.id.MyFragment_EditNameDialog_Sure:
                String name = nameET.getText().toString();
                // An empty entry leaves the dialog open and only shows a toast. A non-empty one
                // closes the dialog first and then posts it as the "name" form field.
                if (!TextUtils.isEmpty(name)) {
                    if (editNameDialog != null && editNameDialog.isShowing()) {
                        editNameDialog.dismiss();
                    }
                    RequestBody formBody = new FormBody.Builder()
                            .add("name", name)
                            .build();
                    // The name is passed along so the success callback can write it to nameTV. The
                    // avatar path passes "" to avoid doing that.
                    uploadPersonInformation(formBody, name);
                } else {
                    ToastUtils.show(this, "请输入你想要的名字");
                }
                break;
            case R.id.MyFragment_EditNameDialog_Cancel:
                if (editNameDialog != null && editNameDialog.isShowing()) {
                    editNameDialog.dismiss();
                }
                break;
            case R.id.PersonalInformation_phone:
                Intent phoneIntent = new Intent(this, BindPhoneActivity.class);
                // Request code 4 comes back in onActivityResult, which reads the "account" and
                // "code" extras and calls bindAccount.
                startActivityForResult(phoneIntent, 4);
                break;
            case R.id.PersonalInformation_QuitButton:
                // Sign-out clears the login token, the cached profile and the empid before closing
                // every tracked activity. HomePageActivity then restarts with Index 1, and because
                // the token is now empty, later getPersonalInformation calls do nothing.
                CacheData.setLoginToken(MainApp.getContext(), "");
                CacheData.setPersonalInformation(MainApp.getContext(), null);
                CacheData.setEmpid(MainApp.getContext(), "");
                ActivityContainer.getInstance().finishAllActivity();
                Intent myFragmentIntent = new Intent(PersonalInformationActivity.this, HomePageActivity.class);
                myFragmentIntent.putExtra("Index", 1);
                startActivity(myFragmentIntent);
                break;
            default:
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        //结果码不等于取消时候
        if (resultCode != RESULT_CANCELED) {
            // Code 1 is checked before the null test on data, so it proceeds even when the result
            // carries no Intent. It crops the file HeadPortrait.jpg from the root of external
            // storage.
            if (requestCode == 1) {
                File picture = new File(Environment.getExternalStorageDirectory() + "/HeadPortrait.jpg");
                SelectPortraitUploadDialog.startPhotoZoom(this, Uri.fromFile(picture));
            }
            // Codes 2, 3 and 4 all read from the returned Intent, so they are skipped entirely
            // when it is null.
            if (data != null) {
                // 读取相册缩放图片
                if (requestCode == 2) {
                    SelectPortraitUploadDialog.startPhotoZoom(this, data.getData());
                }

                // 处理结果
                if (requestCode == 3) {
                    Bundle extras = data.getExtras();
                    if (extras != null) {
                        // The cropped image arrives as a Bitmap under the "data" extra.
                        Bitmap photo = extras.getParcelable("data");
                        //将图片转化为byte
                        ByteArrayOutputStream photoStream = new ByteArrayOutputStream();
                        // It is re-encoded as JPEG at quality 100 into memory before being written
                        // to a file, because uploadPortait sends a File.
                        photo.compress(Bitmap.CompressFormat.JPEG, 100, photoStream);
                        byte[] photoArray = photoStream.toByteArray();
                        //将byte转化为文件
                        String path = Environment.getExternalStorageDirectory() + "/HeadPortrait.jpg";
                        // The same HeadPortrait.jpg path used for the camera capture is
                        // overwritten with the cropped image, and that file is what gets uploaded.
                        File file = SelectPortraitUploadDialog.getFileFromBytes(photoArray, path);
                        uploadPortait(file);
                    }
                }
                if (requestCode == 4) {
                    String phone = data.getStringExtra("account");
                    String code = data.getStringExtra("code");
                    // The binding form sends the phone as "account", the verification code as
                    // "code" and the fixed type "MOBILE".
                    RequestBody formBody = new FormBody.Builder()
                            .add("account", phone)
                            .add("code", code)
                            .add("type", "MOBILE")
                            .build();
                    bindAccount(phone, formBody);
                }
                // The superclass is only called on the branch where the result was not canceled
                // and data is non-null.
                super.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The hardware back key reports result code 2 and finishes the activity, matching the back
        // arrow, and the key event is still passed to the superclass afterwards.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Intent intent = new Intent();
            setResult(2, intent);
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    private void uploadPortait(File file) {
        MultipartBody.Builder builder = new MultipartBody.Builder()
                //设置类型
                .setType(MultipartBody.FORM)
                .addFormDataPart("album", "avatar")
                .addFormDataPart(
                        "upfile", "HeadPortrait.jpg",
                        RequestBody.create(MediaType.parse("image/*"), file));
        RequestBody requestBody = builder.build();
        // An indeterminate dialog that blocks the screen during the upload. Both the reply branch
        // (what 0) and the error branch (what 1) dismiss it.
        final ProgressDialog progressDialog = ProgressDialog.show(this, "请稍等...", "上传头像中...", true);
        // The Handler binds to the calling thread's Looper, which is the main thread here, so the
        // callback can update views directly. It treats what 0 as a reply body and what 1 as error
        // text that is shown as a toast.
        WebClient.post(Net.COMMON_URL + "/common/upload/app", requestBody, new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                String message = (String) msg.obj;
                switch (msg.what) {
                    case 0:
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                        if (MatchTool.isJsonRight(PersonalInformationActivity.this, message, true)) {
                            try {
                                UploadPortraitModel uploadPortraitModel = gson.fromJson(message, UploadPortraitModel.class);
                                ToastUtils.show(PersonalInformationActivity.this, uploadPortraitModel.getMsg());
                                // The server message is always toasted, but the new avatar is
                                // applied only when the code is "0".
                                if (uploadPortraitModel.getCode().equals("0")) {
                                    UploadPortrait uploadPortrait = uploadPortraitModel.getData();
                                    String url = uploadPortrait.getUrl();
                                    // The uploaded picture is shown immediately from its returned
                                    // URL, before the profile update confirms the change.
                                    Glide.with(PersonalInformationActivity.this).load(MatchTool.getPictureRightFormat(url)).bitmapTransform(new CropCircleTransformation(PersonalInformationActivity.this)).into(portraitImage);
                                    RequestBody formBody = new FormBody.Builder()
                                            .add("avatar", url)
                                            .build();
                                    // Uploading only stores the file. The returned URL still has
                                    // to be saved to the account as "avatar" through updateInfo,
                                    // and the empty name keeps nameTV unchanged.
                                    uploadPersonInformation(formBody, "");
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        break;
                    case 1:
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                        ToastUtils.show(PersonalInformationActivity.this, message);
                        break;
                    default:
                        break;
                }
                return false;
            }
        }));
    }

    /**
     * Posts a profile change form and shows the server message. On code "0" it refreshes the home
     * page's copy of the user info, and if a name was given it also updates nameTV.
     */
    private void uploadPersonInformation(RequestBody formBody, final String name) {
        WebClient.postAuthorization(Net.APP + "account/updateInfo", formBody, new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                String message = (String) msg.obj;
                // Only what 0 is handled here. Any other value, including network errors, falls to
                // default and shows nothing.
                switch (msg.what) {
                    case 0:
                        if (MatchTool.isJsonRight(PersonalInformationActivity.this, message, true)) {
                            try {
                                ApplyResponseModel applyResponseModel = gson.fromJson(message, ApplyResponseModel.class);
                                ToastUtils.show(PersonalInformationActivity.this, applyResponseModel.getMsg());
                                String code = applyResponseModel.getCode();
                                if (code.equals("0")) {
                                    // An empty name means the call came from the avatar path, so
                                    // the name label is left alone.
                                    if (!TextUtils.isEmpty(name)) {
                                        nameTV.setText(name);
                                    }
                                    //更新个人信息
                                    HomePageActivity.getInstance().getPersonalInformation();
                                } else if (code.equals("4001")) {
                                    ToastUtils.show(PersonalInformationActivity.this, applyResponseModel.getMsg());
                                    // Code 4001 is treated as an expired session, so the user is
                                    // sent to LoginActivity after the message is shown.
                                    startActivity(LoginActivity.class);
                                } else {
                                    ToastUtils.show(PersonalInformationActivity.this, applyResponseModel.getMsg());
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        break;
                    default:
                        break;
                }
                return false;
            }
        }));
    }

    //绑定手机
    public void bindAccount(final String phone, RequestBody requestBody) {
        final Gson gson = new Gson();
        final ProgressDialog progressDialog = ProgressDialog.show(this, "请稍等...", "绑定中...", true);
        WebClient.postAuthorization(Net.APP + "account/bind", requestBody, new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                String message = (String) msg.obj;
                switch (msg.what) {
                    case 0:
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                        if (MatchTool.isJsonRight(PersonalInformationActivity.this, message, true)) {
                            try {
                                ApplyResponseModel applyResponseModel = gson.fromJson(message, ApplyResponseModel.class);
                                ToastUtils.show(PersonalInformationActivity.this, applyResponseModel.getMsg());
                                String code = applyResponseModel.getCode();
                                if (code.equals("0")) {
                                    // The number is shown right away. The follow-up
                                    // getPersonalInformation then sets the label again and makes
                                    // it non-clickable, because the text no longer reads 未绑定.
                                    phoneTV.setText(phone);
                                    getPersonalInformation();
                                } else if (code.equals("4001")) {
                                    ToastUtils.show(PersonalInformationActivity.this, applyResponseModel.getMsg());
                                    startActivity(LoginActivity.class);
                                } else {
                                    ToastUtils.show(PersonalInformationActivity.this, applyResponseModel.getMsg());
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        break;
                    case 1:
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                        ToastUtils.show(PersonalInformationActivity.this, message);
                        break;
                    default:
                        break;
                }
                return false;
            }
        }));
    }

    /**
     * Fetches account info with the stored token and applies the same view rules as initData. On
     * code "0" it also saves the record and its empid to CacheData, so the next initData starts
     * from fresh data.
     */
    public void getPersonalInformation() {
        String loginToken = CacheData.getLoginToken(MainApp.getContext());
        // With no token, for example after sign-out, no request is made and the screen keeps what
        // it shows.
        if (!TextUtils.isEmpty(loginToken)) {
            final Gson gson = new Gson();
            WebClient.GetAuthorization(Net.APP + "account/info", new Handler(new Handler.Callback() {
                @Override
                public boolean handleMessage(Message msg) {
                    String message = (String) msg.obj;
                    switch (msg.what) {
                        case 0:
                            // Unlike the other callbacks, this one passes false as the third
                            // argument to isJsonRight.
                            if (MatchTool.isJsonRight(PersonalInformationActivity.this, message, false)) {
                                try {
                                    PersonalInformationModel personInforModel = gson.fromJson(message, PersonalInformationModel.class);
                                    String code = personInforModel.getCode();
                                    if (code.equals("0")) {
                                        PersonalInformation personalInformation = personInforModel.getData();
                                        // A "0" reply with no data object changes neither the
                                        // views nor the cache.
                                        if (personalInformation != null) {
                                            nameTV.setText(personalInformation.getName());
                                            Glide.with(PersonalInformationActivity.this).load(MatchTool.getPictureRightFormat(personalInformation.getAvatar())).bitmapTransform(new CropCircleTransformation(PersonalInformationActivity.this)).into(portraitImage);
                                            String phone = personalInformation.getMobile();
                                            if (!TextUtils.isEmpty(phone)) {
                                                phoneTV.setText(phone);
                                            }
                                            //未绑定手机时才可点击去绑定
                                            if (phoneTV.getText().toString().equals("未绑定")) {
                                                phoneTV.setClickable(true);
                                            } else {
                                                phoneTV.setClickable(false);
                                            }
                                            String realName = personalInformation.getRealName();
                                            if (TextUtils.isEmpty(realName)) {
                                                realNameTV.setText("未实名");
                                            } else {
                                                realNameTV.setText(realName);
                                            }
                                            String deptname = personalInformation.getDeptname();
                                            if (TextUtils.isEmpty(deptname)) {
                                                labourUnionTV.setText("暂无分会");
                                            } else {
                                                labourUnionTV.setText(deptname);
                                            }
                                            String associationNames = personalInformation.getAssociationNames();
                                            if (!TextUtils.isEmpty(associationNames)) {
                                                String[] associationNameArray = associationNames.split(",");
                                                if (associationNameArray.length > 0) {
                                                    enterSocietyTV.setText(associationNameArray[0]);
                                                } else {
                                                    enterSocietyTV.setText("暂无协会");
                                                }
                                            } else {
                                                enterSocietyTV.setText("暂无协会");
                                            }
                                            // The cache is written only after every view has been
                                            // updated from the same record, so the screen and the
                                            // stored copy match.
                                            CacheData.setPersonalInformation(MainApp.getContext(), personalInformation);
                                            CacheData.setEmpid(MainApp.getContext(), personalInformation.getEmpid());
                                        }
                                    } else if (code.equals("4001")) {
                                        ToastUtils.show(PersonalInformationActivity.this, personInforModel.getMsg());
                                        startActivity(LoginActivity.class);
                                    } else {
                                        // Any code other than "0" and "4001" shows a fixed
                                        // refresh-failed toast rather than the server's message.
                                        ToastUtils.show(PersonalInformationActivity.this, "刷新个人信息失败");
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                            break;
                        case 1:
                            // A transport error (what 1) shows the same fixed refresh-failed toast
                            // instead of the error text.
                            ToastUtils.show(PersonalInformationActivity.this, "刷新个人信息失败");
                            break;
                        default:
                            break;
                    }
                    return false;
                }
            }));
        }
    }
}
