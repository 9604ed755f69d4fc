/*
 * Shows one uploaded case entry per row, made of a date text and a picture loaded through
 * ImageLoaderUtils. Either part is hidden when its value is null.
 */
package cn.telmelin.health.adapter;

import cn.telmelin.health.R;
import cn.telmelin.health.model.PictureAndDatatimeModel;
import cn.telmelin.health.tools.ImageLoaderUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.facebook.drawee.view.SimpleDraweeView;

public class ItemUploadCasesAdapter extends BaseQuickAdapter<PictureAndDatatimeModel,BaseViewHolder> {
    public ItemUploadCasesAdapter() {
        super(R.layout.item_item_upload_cases);
    }

    @Override
    protected void convert(BaseViewHolder helper, PictureAndDatatimeModel item) {
        helper.setText(R.id.item_item_txt_time,item.getDatatime());
        // Taps on the picture reach the host as child clicks with the row position.
        helper.addOnClickListener(R.id.item_item_img);
        // Each view is switched to visible or hidden on every bind, so a reused row view matches
        // the current item; an empty but non-null date is still shown.
        if (item.getDatatime()==null){
            helper.setVisible(R.id.item_item_txt_time,false);
        }else {
            helper.setVisible(R.id.item_item_txt_time,true);
            helper.setText(R.id.item_item_txt_time,item.getDatatime());
        }
        // A null file path hides the picture instead of loading it.
        if (item.getFilepath()==null){
            helper.setVisible(R.id.item_item_img,false);
        }else {
            helper.setVisible(R.id.item_item_img,true);
            ImageLoaderUtils.setImage((SimpleDraweeView) helper.getView(R.id.item_item_img),item.getFilepath());
        }
    }
}
