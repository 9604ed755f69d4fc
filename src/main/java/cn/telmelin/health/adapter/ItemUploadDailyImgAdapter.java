package cn.telmelin.health.adapter;

import android.net.Uri;
import android.view.View;

import cn.telmelin.health.R;
import cn.telmelin.health.model.UploadDailyImgModel;
import cn.telmelin.health.tools.ImageLoaderUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.facebook.drawee.view.SimpleDraweeView;

public class ItemUploadDailyImgAdapter extends BaseQuickAdapter<UploadDailyImgModel,BaseViewHolder> {
    public ItemUploadDailyImgAdapter() {
        super(R.layout.item_upload_daily_img);
    }

    @Override
    protected void convert(BaseViewHolder helper, UploadDailyImgModel item) {


        // Null and empty path are handled alike, and the fixed URI is set on the view directly
        // instead of going through ImageLoaderUtils.
        if (item.getFilepath()==null||item.getFilepath().equals("")){
            Uri uri = Uri.parse("res://ss/2130903164");
            SimpleDraweeView imageView = (SimpleDraweeView) helper.getView(R.id.item_uploaddaily_img);
            imageView.setImageURI(uri);
            helper.getView(R.id.item_upload_daily_delete_img).setVisibility(View.GONE);
        }else {
            ImageLoaderUtils.setImage((SimpleDraweeView) helper.getView(R.id.item_uploaddaily_img),item.getFilepath());
            // The delete icon is set to GONE in both branches, so this adapter never shows it.
            helper.getView(R.id.item_upload_daily_delete_img).setVisibility(View.GONE);
        }
        // Taps on the picture and on the delete icon both reach the host as child clicks with the
        // row position.
        helper.addOnClickListener(R.id.item_uploaddaily_img).addOnClickListener(R.id.item_upload_daily_delete_img);
    }
}
