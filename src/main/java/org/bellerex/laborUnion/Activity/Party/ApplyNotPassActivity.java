/*
 * Shows the screen for an application that did not pass, binding a back image and a second button
 * from its layout and registering this activity as the click listener for both. In widgetClick
 * only the back image has a case, and it closes the screen.
 */
package org.bellerex.laborUnion.Activity.Party;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import org.bellerex.laborUnion.Activity.BaseActivity.BaseActivity;
import org.bellerex.laborUnion.R;

public class ApplyNotPassActivity extends BaseActivity{

    private ImageView backImage;
    private Button againWriteBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_apply_not_pass);


    }

    @Override
    protected void initView() {
        // The ids belong to activity_apply_not_pass, so that layout must already be the content
        // view when these lookups run.
        backImage= (ImageView) findViewById(R.id.ApplyNotPassActivity_Back);
        againWriteBtn= (Button) findViewById(R.id.ApplyNotPassActivity_AgainWriteButton);
    }

    @Override
    protected void setOnClick() {
        backImage.setOnClickListener(this);
        againWriteBtn.setOnClickListener(this);
    }

    @Override
    protected void widgetClick(View v) {
        switch (v.getId()){
            case R.id.ApplyNotPassActivity_Back:
                finish();
                break;
        }
    }

}
