/*
 * Shows the membership agreement screen, which sits between the info screen and the application
 * form. The apply button's enabled state follows the checkbox through onCheckedChanged. On tap the
 * button moves on to InitiationInformationActivity only if the box is checked, and otherwise shows
 * a toast asking the user to read and tick the agreement.
 */
package org.bellerex.laborUnion.Activity.Initiation;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;

import org.bellerex.laborUnion.Activity.BaseActivity.BaseActivity;
import org.bellerex.laborUnion.R;
import org.bellerex.laborUnion.Tools.ToastUtils;

/**
 * 入会的协议
 */
public class InitiationAgreeActivity extends BaseActivity implements CompoundButton.OnCheckedChangeListener {
    private ImageView backImage;
    private CheckBox checkBox;
    private Button applyBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.initiation_agree);
    }

    @Override
    protected void initView() {
        backImage = (ImageView) findViewById(R.id.InitiationAgree_Back);
        checkBox = (CheckBox) findViewById(R.id.InitiationAgree_CheckBox);
        applyBtn = (Button) findViewById(R.id.InitiationAgree_ApplyInitatioinButton);
    }

    @Override
    protected void setOnClick() {
        backImage.setOnClickListener(this);
        // The checkbox uses the separate checked-change callback rather than the click dispatch in
        // widgetClick.
        checkBox.setOnCheckedChangeListener(this);
        applyBtn.setOnClickListener(this);
    }

    @Override
    protected void widgetClick(View v) {
        switch (v.getId()) {
            case R.id.InitiationAgree_Back:
                finish();
                break;
            case R.id.InitiationAgree_ApplyInitatioinButton:
                // The state is checked again here because nothing in this class sets the button's
                // initial enabled state; that comes from the layout.
                if (checkBox.isChecked()) {
                    startActivity(InitiationInformationActivity.class);
                } else {
                    ToastUtils.show(this, "请阅读协议后并勾选");
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Mirrors the tick onto the button: ticked enables it, unticked disables it.
        if (isChecked) {
            applyBtn.setEnabled(true);
        } else {
            applyBtn.setEnabled(false);
        }
    }
}
