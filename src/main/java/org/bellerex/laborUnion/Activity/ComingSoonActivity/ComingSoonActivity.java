/*
 * Shows a placeholder screen titled from the launching intent's "TitleName" extra, with a back
 * image that closes it; the hint text is replaced for one particular title only.
 */
package org.bellerex.laborUnion.Activity.ComingSoonActivity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.bellerex.laborUnion.Activity.BaseActivity.BaseActivity;
import org.bellerex.laborUnion.R;

public class ComingSoonActivity extends BaseActivity{
    private ImageView backImage;
    private TextView titleTV;
    private TextView hintTV;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.coming_soon);
        initData();
    }

    /**
     * Reads titleTV and hintTV, so it must run after initView has bound them; a missing
     * "TitleName" extra makes the equals call throw a NullPointerException.
     */
    private void initData(){
        String titleName=getIntent().getStringExtra("TitleName");
        titleTV.setText(titleName);
        if(titleName.equals("我的消息")){
            hintTV.setText("你请求的页面暂时无数据");
        }
    }

    @Override
    protected void initView() {
        backImage=(ImageView)findViewById(R.id.ComingSoon_Back);
        titleTV=(TextView)findViewById(R.id.ComingSoon_Title);
        hintTV=(TextView) findViewById(R.id.ComingSoon_Hint);
    }

    @Override
    protected void setOnClick() {
        // The back image is the only view that gets this activity as its click listener.
        backImage.setOnClickListener(this);
    }

    @Override
    protected void widgetClick(View v) {
        switch (v.getId()){
            case R.id.ComingSoon_Back:
                finish();
                break;
        }
    }
}
