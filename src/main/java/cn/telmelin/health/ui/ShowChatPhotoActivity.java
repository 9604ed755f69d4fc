/*
 * Shows one chat image full screen over a translucent, dimmed window and closes when the image or
 * the back icon is tapped. The url extra decides the source: a value starting with http is loaded
 * through InformationAuxiliary.image, and anything else is decoded as a local file path.
 */
package cn.telmelin.health.ui;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import cn.telmelin.health.R;
import cn.telmelin.health.tools.InformationAuxiliary;
import cn.telmelin.health.tools.Utility;

import com.bm.library.PhotoView;

public class ShowChatPhotoActivity extends BaseActivity {
    private PhotoView showImg;
    private ImageView back_img;
    private String url;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Utility.gettitleColor(this, R.color.bar);
        // A window alpha of 0.9 makes the activity slightly see-through, and FLAG_DIM_BEHIND
        // darkens whatever lies beneath it.
        WindowManager.LayoutParams windowLP = getWindow().getAttributes();
        windowLP.alpha = 0.9f;
        getWindow().setAttributes(windowLP);
        WindowManager.LayoutParams windowLPL = getWindow().getAttributes();
        windowLPL.dimAmount = 0.9f;
        getWindow().setAttributes(windowLP);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        setContentView(R.layout.activity_show_chat_photo);
        showImg = (PhotoView) findViewById(R.id.showImg);
        back_img = (ImageView) findViewById(R.id.back_img);
        url = getIntent().getStringExtra("url");
        // Requires the url extra; indexOf returning 0 means the string starts with http.
        if(url.indexOf("http")==0) {
            InformationAuxiliary.image(showImg, url,false);
        }else{
            BitmapFactory.Options options=new BitmapFactory.Options();
            options.inJustDecodeBounds=false;
            // inSampleSize 2 decodes at half width and half height, so a 4000 by 3000 photo
            // becomes 2000 by 1500, a quarter of the pixels.
            options.inSampleSize=2;
            Bitmap bitmap=BitmapFactory.decodeFile(url,options);
            showImg.setImageBitmap(bitmap);
        }
        // enable turns on the PhotoView's zoom gestures.
        showImg.enable();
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
