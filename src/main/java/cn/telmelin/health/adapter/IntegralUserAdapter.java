/*
 * Shows one points entry per row, with the rule's name and the score it adds.
 */
package cn.telmelin.health.adapter;

import cn.telmelin.health.R;
import cn.telmelin.health.model.IntegraUserModel;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

public class IntegralUserAdapter extends BaseQuickAdapter<IntegraUserModel.IntegralDetail,BaseViewHolder> {
    public IntegralUserAdapter() {
        super(R.layout.intergaluser_adapter);
    }

    @Override
    protected void convert(BaseViewHolder helper, IntegraUserModel.IntegralDetail item) {
      helper.setText(R.id.scoredetails,item.getIntegral_rules_name());
        // Example: a score of 5 is shown as "+ 5分".
        helper.setText(R.id.addscore,"+ "+item.getIntegral_rules_score()+"分");
    }
}
