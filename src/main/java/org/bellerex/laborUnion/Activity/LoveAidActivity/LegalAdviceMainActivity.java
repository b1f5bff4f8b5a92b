/*
 * Hosts two tabs in one frame, legal advice and advisory replies, switched by a radio group, and
 * hands out the replies button through a static getter. initData picks the starting tab from the
 * "legal" intent extra; checking a button fires onCheckedChanged, which needs the manager and the
 * listener that setOnClick sets up beforehand. Each fragment is created once and found again by
 * its tag, so switching tabs hides and shows existing instances instead of rebuilding them.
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
import org.bellerex.laborUnion.Fragment.AdvisoryReplyFragment;
import org.bellerex.laborUnion.Fragment.LegalAdviceFragment;
import org.bellerex.laborUnion.R;

/**
 * 法律援助
 */

public class LegalAdviceMainActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener{
    private ImageView backImage;
    private RadioGroup radioGroup;
    private RadioButton legalAdviceBtn;
    /**
     * Static so that getAdvisoryReplyBtn can return it without an instance; it holds the button
     * that initView bound most recently.
     */
    private static RadioButton advisoryReplyBtn;
    private FragmentManager manager;
    /**
     * Tag strings that tie each fragment to its tab; onCheckedChanged uses the same values to add
     * the fragments and to find them again.
     */
    private String legalAdviceFragmentTag = "LegalAdviceFragment";
    private String advisoryReplyFragmentTag = "AdvisoryReplyFragment";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_legal_advice_main);

        initData();
    }

    private void initData() {
        String legalStr = getIntent().getStringExtra("legal");
        // Only an extra equal to "legal" opens the advisory replies tab; a missing or different
        // value opens legal advice.
        if (!TextUtils.isEmpty(legalStr) && legalStr.equals("legal")){
            advisoryReplyBtn.setChecked(true);
        }else {
            legalAdviceBtn.setChecked(true);
        }
    }

    @Override
    protected void initView() {
        backImage = findViewById(R.id.LegalAdviceMainActivity_Back);
        radioGroup = findViewById(R.id.LegalAdviceMainActivity_RadioGroup);
        legalAdviceBtn = findViewById(R.id.LegalAdviceMainActivity_LegalAdviceRadioButton);
        advisoryReplyBtn = findViewById(R.id.LegalAdviceMainActivity_AdvisoryReplyRadioButton);
    }

    @Override
    protected void setOnClick() {
        manager = getSupportFragmentManager();
        backImage.setOnClickListener(this);
        radioGroup.setOnCheckedChangeListener(this);
    }

    public static RadioButton getAdvisoryReplyBtn(){
        return advisoryReplyBtn;
    }

    @Override
    protected void widgetClick(View v) {
        switch (v.getId()){
            case R.id.LegalAdviceMainActivity_Back:
                finish();
                break;
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup radioGroup, @IdRes int id) {
        // Every fragment already present is hidden first, and then only the chosen one is added or
        // shown, so exactly one of the two is visible after the commit.
        FragmentTransaction transaction = manager.beginTransaction();
        Fragment legalAdviceFragment = manager.findFragmentByTag(legalAdviceFragmentTag);
        Fragment advisoryReplyFragment = manager.findFragmentByTag(advisoryReplyFragmentTag);
        //先隐藏所有fragment
        if (legalAdviceFragment != null) {
            transaction.hide(legalAdviceFragment);
        }
        if (advisoryReplyFragment != null) {
            transaction.hide(advisoryReplyFragment);
        }
        switch (id) {
            case R.id.LegalAdviceMainActivity_LegalAdviceRadioButton: {
                // The first visit adds the fragment under its tag; later visits only show it
                // again, so it keeps its state between switches.
                if (legalAdviceFragment == null) {
                    legalAdviceFragment = new LegalAdviceFragment();
                    transaction.add(R.id.LegalAdviceMainActivity_FrameLayout, legalAdviceFragment, legalAdviceFragmentTag);
                } else {
                    transaction.show(legalAdviceFragment);
                }
            }
            break;
            case R.id.LegalAdviceMainActivity_AdvisoryReplyRadioButton: {
                if (advisoryReplyFragment == null) {
                    advisoryReplyFragment = new AdvisoryReplyFragment();
                    transaction.add(R.id.LegalAdviceMainActivity_FrameLayout, advisoryReplyFragment, advisoryReplyFragmentTag);
                } else {
                    transaction.show(advisoryReplyFragment);
                }
            }
            break;
        }
        // commitAllowingStateLoss lets the switch go through even after the activity state has
        // been saved, at the cost of that change being lost if the state is restored.
        transaction.commitAllowingStateLoss();
    }
}
