/*
 * Binds draft case rows labelled "second:third" classification names, with taps on the name and on
 * the delete icon reported as item child clicks.
 */
package cn.telmelin.health.adapter;

import cn.telmelin.health.R;
import cn.telmelin.health.model.UploadCasesaddClassificationModel;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

public class DraftboxAdapter extends BaseQuickAdapter<UploadCasesaddClassificationModel, BaseViewHolder> {

    public DraftboxAdapter() {
        super(R.layout.item_draftbox_cases);
    }

    @Override
    protected void convert(BaseViewHolder helper, UploadCasesaddClassificationModel item) {
        helper.setText(R.id.item_draftbox_txt_name, item.getCase_second_classification_name() + ":" + item.getCase_third_classification_name());
        helper.addOnClickListener(R.id.item_draftbox_txt_name).addOnClickListener(R.id.item_draftbox_img_delete);
    }
}
