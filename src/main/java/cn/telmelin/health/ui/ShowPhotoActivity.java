/*
 * Shows a list of image URLs in a FlyBanner11 view over a translucent, dimmed window, starting at
 * a chosen index. Tapping any image or the back icon closes it.
 */
package cn.telmelin.health.ui;

import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import cn.telmelin.health.R;
import cn.telmelin.health.tools.FlyBanner11;
import cn.telmelin.health.tools.Utility;

import java.util.List;

public class ShowPhotoActivity extends BaseActivity {

    private ImageView back_img;
    private FlyBanner11 mBannerNet;
    private List<String> list_img;
    private int position;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Utility.gettitleColor(this, R.color.bar);
        WindowManager.LayoutParams windowLP = getWindow().getAttributes();
        windowLP.alpha = 0.9f;
        getWindow().setAttributes(windowLP);
        WindowManager.LayoutParams windowLPL = getWindow().getAttributes();
        windowLPL.dimAmount = 0.9f;
        getWindow().setAttributes(windowLP);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        setContentView(R.layout.show_photo);
        back_img = (ImageView) findViewById(R.id.back_img);
        mBannerNet = (FlyBanner11) findViewById(R.id.flybanner);
        // Expects the list extra to be a string list; each item is printed to the console before
        // display.
        list_img = getIntent().getStringArrayListExtra("list");
        for (int i = 0; i < list_img.size(); i++) {
            System.out.println(list_img.get(i) + "----dddddd");
        }
        // position defaults to 0, the first image, and is handed to the banner together with the
        // list.
        position = getIntent().getIntExtra("position", 0);
        mBannerNet.setImagesUrl(list_img, position);
        back_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Every banner tap closes the viewer, whichever position was tapped.
        mBannerNet.setOnItemClickListener(new FlyBanner11.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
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
