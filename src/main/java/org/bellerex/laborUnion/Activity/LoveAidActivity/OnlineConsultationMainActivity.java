/*
 * Shows two tabs picked by a radio group, online consultation and advisory reply, each as a
 * fragment in one frame layout. onCreate sets the layout and calls initData, which checks one
 * button. That check fires onCheckedChanged, which hides every fragment it finds by tag and then
 * adds the chosen one the first time or shows it again later, so each fragment is created once and
 * kept. initData needs the buttons from initView, and the listener and fragment manager from
 * setOnClick, to be in place before it runs.
 */
package org.bellerex.laborUnion.Activity.LoveAidActivity;

import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import org.bellerex.laborUnion.Activity.BaseActivity.BaseActivity;
import org.bellerex.laborUnion.Fragment.OnlineAdvisoryReplyFragment;
import org.bellerex.laborUnion.Fragment.OnlineConsultationFragment;
import org.bellerex.laborUnion.R;

public class OnlineConsultationMainActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener{

    private FragmentManager manager;

    /**
     * Tags under which the two fragments are added; onCheckedChanged finds the fragments only
     * through these, so they must match the add calls.
     */
    private String onlineConsultationFragmentTag = "OnlineConsultationFragment", onlineAdvisoryReplyFragmentTag = "OnlineAdvisoryReplyFragment";
    private ImageView backImage;
    private RadioGroup radioGroup;
    private RadioButton onlineConsultationBtn;
    /**
     * Static so other classes can reach it through getAdvisoryReplyBtn without holding the
     * activity; every initView call overwrites it with the newest instance's button.
     */
    private static RadioButton advisoryReplyBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_online_consultation_main);
        initData();
    }

    private void initData() {
        String eap = getIntent().getStringExtra("eap");
        // Only the exact extra "eap" opens the reply tab; a missing, empty or other value falls
        // back to the consultation tab. The isEmpty check comes first so equals is never called on
        // null.
        if (!TextUtils.isEmpty(eap) && eap.equals("eap")){
            advisoryReplyBtn.setChecked(true);
        }else {
            onlineConsultationBtn.setChecked(true);
        }
    }

    @Override
    protected void initView() {
        backImage = findViewById(R.id.OnlineConsultantMainActivity_Back);
        radioGroup = findViewById(R.id.OnlineConsultantMainActivity_RadioGroup);
        onlineConsultationBtn = findViewById(R.id.OnlineConsultantMainActivity_OnlineConsultationRadioButton);
        advisoryReplyBtn = findViewById(R.id.OnlineConsultantMainActivity_AdvisoryReplyRadioButton);
    }

    @Override
    protected void setOnClick() {
        manager = getSupportFragmentManager();
        backImage.setOnClickListener(this);
        radioGroup.setOnCheckedChangeListener(this);
    }

    public static RadioButton getAdvisoryReplyBtn() {
        return advisoryReplyBtn;
    }

    @Override
    protected void widgetClick(View v) {
        switch (v.getId()){
            case R.id.OnlineConsultantMainActivity_Back:// 返回
                finish();
                break;
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup radioGroup, @IdRes int checkedId) {
        FragmentTransaction transaction = manager.beginTransaction();// 开启一个事务
        // The fragments are looked up by tag each time rather than kept in fields, so the lookup
        // also finds fragments the fragment manager restored after the activity was recreated.
        Fragment onlineConsultationFragment = manager.findFragmentByTag(onlineConsultationFragmentTag);
        Fragment onlineAdvisoryReplyFragment = manager.findFragmentByTag(onlineAdvisoryReplyFragmentTag);
        // 先隐藏所有的Fragment
        if (onlineConsultationFragment != null){
            transaction.hide(onlineConsultationFragment);
        }
        if (onlineAdvisoryReplyFragment != null){
            transaction.hide(onlineAdvisoryReplyFragment);
        }
        // Example: the first check of consultation finds neither fragment and adds it; switching
        // to reply hides consultation and adds reply; switching back hides both and shows
        // consultation again with its state kept.
        switch (checkedId){
            case R.id.OnlineConsultantMainActivity_OnlineConsultationRadioButton:// 在线咨询
                if (onlineConsultationFragment == null){
                    onlineConsultationFragment = new OnlineConsultationFragment();
                    transaction.add(R.id.OnlineConsultantMainActivity_FrameLayout, onlineConsultationFragment, onlineConsultationFragmentTag);
                }else{
                    transaction.show(onlineConsultationFragment);
                }
                break;
            case R.id.OnlineConsultantMainActivity_AdvisoryReplyRadioButton:// 咨询回复
                if (onlineAdvisoryReplyFragment == null){
                    onlineAdvisoryReplyFragment = new OnlineAdvisoryReplyFragment();
                    transaction.add(R.id.OnlineConsultantMainActivity_FrameLayout, onlineAdvisoryReplyFragment, onlineAdvisoryReplyFragmentTag);
                }else {
                    transaction.show(onlineAdvisoryReplyFragment);
                }
                break;
        }
        // Lets the switch go through even after the activity's state has been saved; this change
        // is then not part of that saved state.
        transaction.commitAllowingStateLoss();
    }
}
