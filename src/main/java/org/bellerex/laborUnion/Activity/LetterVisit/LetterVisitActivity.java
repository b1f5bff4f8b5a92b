/*
 * Shows a screen with a back button and two radio buttons, each switching the shared content area
 * to its own fragment. The fragment manager and listeners are set up in setOnClick, and checking
 * the first button there makes onCheckedChanged create the problem-report fragment as the default
 * page. Fragments are created once, tagged, and then only hidden or shown, so each keeps its state
 * while the other is visible. The reply button is held statically so other classes can reach it
 * through getReplyLetterBtn.
 */
package org.bellerex.laborUnion.Activity.LetterVisit;

import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import org.bellerex.laborUnion.Activity.BaseActivity.BaseActivity;
import org.bellerex.laborUnion.Fragment.ProblemReflectFragment;
import org.bellerex.laborUnion.Fragment.ReplyLetterFragment;
import org.bellerex.laborUnion.R;
import org.bellerex.laborUnion.View.MyRadioButton;

public class LetterVisitActivity
        extends BaseActivity
        implements RadioGroup.OnCheckedChangeListener
{
    private ImageView backImage;
    private RadioGroup radioGroup;
    /**
     * Static, so each new instance of this activity overwrites them and getReplyLetterBtn returns
     * the button of the most recently initialised screen.
     */
    private static MyRadioButton problemReflectBtn , replyLetterBtn;
    private FragmentManager manager;
    /**
     * These tags are how onCheckedChanged finds an already added fragment again instead of
     * creating a second copy.
     */
    private String problemReflectFragmentTag = "ProblemReflectFragment";
    private String replyLetterFragmentTag = "ReplyLetterFragment";

    protected void onCreate( Bundle savedInstanceState )
    {
        super.onCreate( savedInstanceState );
        setContentView( R.layout.letter_visit );
    }

    protected void initView()
    {
        backImage = (ImageView) findViewById( R.id.LetterVisit_Back );
        radioGroup = (RadioGroup) findViewById( R.id.LetterVisit_RadioGroup );
        problemReflectBtn = (MyRadioButton) findViewById( R.id.LetterVisit_ProblemReflectRadioButton );
        replyLetterBtn = (MyRadioButton) findViewById( R.id.LetterVisit_ReplyLetterRadioButton );
    }

    public static RadioButton getReplyLetterBtn()
    {
        return replyLetterBtn;
    }

    protected void setOnClick()
    {
        // Must be assigned before setChecked below, because checking a button fires
        // onCheckedChanged, which calls manager.beginTransaction.
        manager = getSupportFragmentManager();
        backImage.setOnClickListener( this );
        radioGroup.setOnCheckedChangeListener( this );
        problemReflectBtn.setChecked( true );   //默认问题反映界面
    }

    protected void widgetClick( View v )
    {
        switch ( v.getId() ){
            case R.id.LetterVisit_Back:
                finish();
                break;
        }
    }

    @Override
    public void onCheckedChanged( RadioGroup radioGroup ,@IdRes int checkId )
    {
        // Both fragments are hidden first and then only the selected one is added or shown, so
        // exactly one is visible after the commit. For example, switching back to the first tab
        // finds its tag, hides the reply fragment and shows the existing problem fragment.
        FragmentTransaction transaction = manager.beginTransaction();
        Fragment problemReflectFragment = manager.findFragmentByTag( problemReflectFragmentTag );
        Fragment replyLetterFragment = manager.findFragmentByTag( replyLetterFragmentTag );
        if(problemReflectFragment != null) transaction.hide(problemReflectFragment);
        if(replyLetterFragment != null) transaction.hide(replyLetterFragment);
        switch ( checkId ){
            case R.id.LetterVisit_ProblemReflectRadioButton:
                if ( problemReflectFragment == null ){
                    problemReflectFragment = new ProblemReflectFragment();
                    transaction.add( R.id.LetterVisit_Content ,problemReflectFragment ,problemReflectFragmentTag );
                }else {
                    transaction.show( problemReflectFragment );
                }
                break;

            case R.id.LetterVisit_ReplyLetterRadioButton:
                if ( replyLetterFragment == null ){
                    replyLetterFragment = new ReplyLetterFragment();
                    transaction.add( R.id.LetterVisit_Content ,replyLetterFragment ,replyLetterFragmentTag );
                }else {
                    transaction.show( replyLetterFragment );
                }
                break;
        }
        // Unlike commit, this does not throw if the activity state was already saved, but the
        // change can then be lost on restore.
        transaction.commitAllowingStateLoss();
    }
}
