/*
 * Routes taps on a menu of entries to the legal aid, charity mutual aid and EAP screens, or closes
 * the screen on back. Each of those three entries checks the cached profile for type MEMBER and
 * otherwise shows a members-only alert. The charity entry first requires a non-empty login token
 * and sends the user to the login screen when it is missing. The not-available entry has a
 * listener but does nothing.
 */
package org.bellerex.laborUnion.Activity.LoveAidActivity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.bellerex.laborUnion.Activity.BaseActivity.BaseActivity;
import org.bellerex.laborUnion.Activity.Login.LoginActivity;
import org.bellerex.laborUnion.Application.MainApp;
import org.bellerex.laborUnion.CommonBaseData.CacheData;
import org.bellerex.laborUnion.R;

/**
 * 爱心援助总界面
 */


public class LoveAidActivity extends BaseActivity {

    private ImageView backImage;  // 返回按钮
    private TextView legalAidTV, charityMutualAidTV, eapTV, notAvailableTV;

    /**
     * Read in setOnClick. Only loginToken is consulted, and only by the charity entry, which
     * reads it again on each tap so a login made from this screen counts at once.
     */
    private String loginToken = "";
    private String empid = "";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_love_aid);
    }


    @Override
    protected void initView() {

        backImage = (ImageView) findViewById(R.id.LoveAidActivity_Back);
        legalAidTV = (TextView) findViewById(R.id.LoveAidActivity_LegalAid);
        charityMutualAidTV = (TextView) findViewById(R.id.LoveAidActivity_CharityMutualAid);
        eapTV = (TextView) findViewById(R.id.LoveAidActivity_EAP);
        notAvailableTV = (TextView) findViewById(R.id.LoveAidActivity_NotAvailable);

    }

    @Override
    protected void setOnClick() {
        loginToken = CacheData.getLoginToken(MainApp.getContext());
        empid = CacheData.getEmpid(MainApp.getContext());

        backImage.setOnClickListener(this);
        legalAidTV.setOnClickListener(this);
        charityMutualAidTV.setOnClickListener(this);
        eapTV.setOnClickListener(this);
        notAvailableTV.setOnClickListener(this);
    }

    @Override
    protected void widgetClick(View v) {
        switch (v.getId()) {
            case R.id.LoveAidActivity_Back:  // 返回按钮

                finish();
                break;

            case R.id.LoveAidActivity_LegalAid:  // 法律援助
                // The profile is fetched twice; the null test guards the second call. Putting the
                // MEMBER literal first makes a null type compare as false instead of throwing.
                if (CacheData.getPersonalInformation(LoveAidActivity.this) != null && "MEMBER".equals(CacheData.getPersonalInformation(LoveAidActivity.this).getType())) {
                    startActivity(LegalAidActivity.class);
                } else {
                    showSimpleAlertDialog("温馨提示", "只有工会会员才能使用");
                }

                break;

            case R.id.LoveAidActivity_CharityMutualAid:  // 互助慈善

                loginToken = CacheData.getLoginToken(MainApp.getContext());
                // Login is checked before membership, so a logged-out user is sent to login rather
                // than shown the members-only alert.
                if (TextUtils.isEmpty(loginToken)) {  // 没有登陆
                    startActivity(LoginActivity.class);
                } else {  // 已经登陆


                    if (CacheData.getPersonalInformation(LoveAidActivity.this) != null && "MEMBER".equals(CacheData.getPersonalInformation(LoveAidActivity.this).getType())) {
                        startActivity(CharityMutualAidActivity.class);
                    } else {
                        showSimpleAlertDialog("温馨提示", "只有工会会员才能使用");
                    }

                }
                break;

            case R.id.LoveAidActivity_EAP:  // EAP
                if (CacheData.getPersonalInformation(LoveAidActivity.this) != null && "MEMBER".equals(CacheData.getPersonalInformation(LoveAidActivity.this).getType())) {
                    startActivity(EAPActivity.class);
                } else {
                    showSimpleAlertDialog("温馨提示", "只有工会会员才能使用");
                }
                break;

            case R.id.LoveAidActivity_NotAvailable:  // 暂未开放

                // A tap here is consumed with no effect.
                break;
        }
    }
}
