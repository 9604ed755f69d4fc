/*
 * Shows one comment image full screen over a translucent, dimmed window and closes when the image
 * or the back icon is tapped. The url extra is loaded through InformationAuxiliary.image only when
 * it is present.
 */
package cn.telmelin.health.ui;

import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import cn.telmelin.health.R;
import cn.telmelin.health.tools.InformationAuxiliary;
import cn.telmelin.health.tools.Utility;

public class ShowCommentPhotoActivity extends BaseActivity {
    private ImageView showImg;
    private ImageView back_img;
    private String url;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Utility.gettitleColor(this, R.color.bar);
        // Uses the same 0.9 alpha and dim-behind setup as the other photo screens, so the previous
        // screen shows faintly through.
        WindowManager.LayoutParams windowLP = getWindow().getAttributes();
        windowLP.alpha = 0.9f;
        getWindow().setAttributes(windowLP);
        WindowManager.LayoutParams windowLPL = getWindow().getAttributes();
        windowLPL.dimAmount = 0.9f;
        getWindow().setAttributes(windowLP);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        setContentView(R.layout.activity_show_comment_photo);
        // This is a plain ImageView, so unlike the chat viewer it has no zoom gestures.
        showImg = (ImageView) findViewById(R.id.showImg);
        back_img = (ImageView) findViewById(R.id.back_img);
        url = getIntent().getStringExtra("url");
        // Without a url the screen opens with an empty image view, which can still be closed by
        // tapping.
        if (url != null) {
            InformationAuxiliary.image(showImg, url, false);
        }

        showImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        back_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }


    @Override
    public void onBackPressed() {
        finish();
        super.onBackPressed();
    }
}
