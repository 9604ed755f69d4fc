/*
 * Binds each row of a case release form: a date label and a picture slot. With no date set, the
 * label asks the user to choose one. With no file path set, the slot shows a fixed resource image;
 * otherwise the file is loaded through ImageLoaderUtils.
 */
package cn.telmelin.health.adapter;

import android.net.Uri;
import android.view.View;

import cn.telmelin.health.R;
import cn.telmelin.health.model.PictureAndDatatimeModel;
import cn.telmelin.health.tools.ImageLoaderUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.facebook.drawee.view.SimpleDraweeView;

public class ItemUploadReleaseCasesAdapter extends BaseQuickAdapter<PictureAndDatatimeModel, BaseViewHolder> {
    public ItemUploadReleaseCasesAdapter() {
        super(R.layout.item_item_upload_release_cases);
    }

    @Override
    protected void convert(BaseViewHolder helper,PictureAndDatatimeModel item) {
        if (item.getDatatime()==null){
            // A null date shows the prompt 选择检查日期 instead of an empty label.
            helper.setText(R.id.item_item_txt_time,"选择检查日期");
        }else {
            helper.setText(R.id.item_item_txt_time,item.getDatatime());
        }
        if (item.getFilepath()==null){
            Uri uri = Uri.parse("res://ss/2130903164");
            SimpleDraweeView imageView = (SimpleDraweeView) helper.getView(R.id.item_item_img);
            imageView.setImageURI(uri);
            helper.getView(R.id.item_item_delete_img).setVisibility(View.GONE);
        }else {

            ImageLoaderUtils.setImage((SimpleDraweeView) helper.getView(R.id.item_item_img),item.getFilepath());
            // The row at layout position 0 never has its delete icon made visible here; rows from
            // position 1 on show it once they have a file.
            if (helper.getLayoutPosition()!=0){
                helper.getView(R.id.item_item_delete_img).setVisibility(View.VISIBLE);
            }

        }
        // Taps on all three views reach the host as child clicks, and the host decides how to
        // handle each one.
        helper.addOnClickListener(R.id.item_item_txt_time);
        helper.addOnClickListener(R.id.item_item_img);
        helper.addOnClickListener(R.id.item_item_delete_img);
    }
}
