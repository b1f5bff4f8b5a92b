/*
 * Shows the screen for an application that passed; its only interactive view is the back image,
 * which this activity listens to and which finishes the screen when clicked.
 */
package org.bellerex.laborUnion.Activity.Party;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import org.bellerex.laborUnion.Activity.BaseActivity.BaseActivity;
import org.bellerex.laborUnion.R;

public class ApplyPassActivity extends BaseActivity{

    private ImageView backImage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_apply_pass);
    }

    @Override
    protected void initView() {
            // The id belongs to activity_apply_pass, which onCreate sets as the content view.
            backImage=(ImageView)findViewById(R.id.ApplyPassActivity_Back);
    }

    @Override
    protected void setOnClick() {
            backImage.setOnClickListener(this);
    }

    @Override
    protected void widgetClick(View v) {
        switch (v.getId()){
            case R.id.ApplyPassActivity_Back:
                finish();
                break;

        }
    }
}
