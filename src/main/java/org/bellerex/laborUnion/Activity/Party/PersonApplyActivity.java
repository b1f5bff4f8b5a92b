/*
 * Hosts a two-tab screen for activity applications, in which a radio group switches one frame
 * between MyApplyFragment and ApplyListFragment. Each fragment is created on its first selection
 * and is only hidden or shown after that. The "type" intent extra chooses the title and is passed
 * to both fragments as their "type" argument. setOnClick needs the views that initView looked up,
 * and it checks the first tab last so that the listener, already registered, builds the first
 * fragment.
 */
package org.bellerex.laborUnion.Activity.Party;

import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import org.bellerex.laborUnion.Activity.BaseActivity.BaseActivity;
import org.bellerex.laborUnion.Fragment.ApplyListFragment;
import org.bellerex.laborUnion.Fragment.MyApplyFragment;
import org.bellerex.laborUnion.R;

public class PersonApplyActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener {

    private ImageView backImage;
    private TextView titleTV;
    private RadioGroup radioGroup;
    private RadioButton myApplyBtn;
    /**
     * Static, so getApplyListBtn can return it without an instance; each initView call overwrites
     * it with the button of the most recently initialized activity.
     */
    private static RadioButton applyListBtn;
    private FragmentManager manager;
    /**
     * The tags let onCheckedChanged find fragments the manager already holds instead of adding
     * second copies on later switches.
     */
    private String myApplyFragmentTag = "MyApplyFragment";
    private String applyListFragmentTag = "ApplyListFragment";
    private String type = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_person_apply);
    }

    @Override
    protected void initView() {
        backImage = findViewById(R.id.PersonApplyActivity_Back);
        titleTV = findViewById(R.id.PersonApplyActivity_Title);
        radioGroup = findViewById(R.id.PersonApplyActivity_RadioGroup);
        myApplyBtn = findViewById(R.id.PersonApplyActivity_MyApplyRadioButton);
        applyListBtn = findViewById(R.id.PersonApplyActivity_ApplyListRadioButton);
    }

    public static RadioButton getApplyListBtn() {
        return applyListBtn;
    }

    @Override
    protected void setOnClick() {
        // Only "DANG" and "TUAN" change the title; any other value keeps the title text set by the
        // layout.
        type = getIntent().getStringExtra("type");
        if (type.equals("DANG")) {
            titleTV.setText("党活动申请");
        } else if (type.equals("TUAN")) {
            titleTV.setText("团活动申请");
        }
        // The manager has to be assigned before setChecked below, because checking a button in a
        // RadioGroup calls onCheckedChanged right away, and that method uses the manager.
        manager = getSupportFragmentManager();
        backImage.setOnClickListener(this);
        radioGroup.setOnCheckedChangeListener(this);
        // The listener is already registered, so this check adds MyApplyFragment as the initial
        // tab.
        myApplyBtn.setChecked(true);
    }

    @Override
    protected void widgetClick(View v) {
        switch (v.getId()) {
            case R.id.PersonApplyActivity_Back:
                finish();
                break;
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {

        // Both known fragments are hidden first, and then only the selected one is added or shown,
        // so at most one is visible after the commit.
        FragmentTransaction transaction = manager.beginTransaction();
        Fragment myApplyFragment = manager.findFragmentByTag(myApplyFragmentTag);
        Fragment applyListFragment = manager.findFragmentByTag(applyListFragmentTag);
        if (myApplyFragment != null) {
            transaction.hide(myApplyFragment);
        }
        if (applyListFragment != null) {
            transaction.hide(applyListFragment);
        }
        // A fragment receives this bundle only when it is created; later switches just show it, so
        // the type it sees is fixed at its creation.
        Bundle bundle = new Bundle();
        bundle.putString("type", type);
        switch (checkedId) {
            case R.id.PersonApplyActivity_MyApplyRadioButton:
                if (myApplyFragment == null) {
                    myApplyFragment = new MyApplyFragment();
                    myApplyFragment.setArguments(bundle);
                    transaction.add(R.id.PersonApplyActivity_FrameLayout, myApplyFragment, myApplyFragmentTag);
                } else {
                    transaction.show(myApplyFragment);
                }
                break;
            case R.id.PersonApplyActivity_ApplyListRadioButton:
                if (applyListFragment == null) {
                    applyListFragment = new ApplyListFragment();
                    applyListFragment.setArguments(bundle);
                    transaction.add(R.id.PersonApplyActivity_FrameLayout, applyListFragment, applyListFragmentTag);
                } else {
                    transaction.show(applyListFragment);
                }
                break;
        }
        // commitAllowingStateLoss lets the switch commit even after the activity has saved its
        // state, and the change may then be missing if that state is restored.
        transaction.commitAllowingStateLoss();
    }
}
