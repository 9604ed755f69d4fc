/*
 * Binds consultant distribution rows with the family member's name, age, head image, case name and
 * the time since the case was created. An unread dot and two clickable areas are also bound.
 */
package cn.telmelin.health.adapter;

import android.widget.ImageView;

import cn.telmelin.health.R;
import cn.telmelin.health.model.ConstultantDistributionModel;
import cn.telmelin.health.tools.AgeUtils;
import cn.telmelin.health.tools.DateUtils;
import cn.telmelin.health.tools.InformationAuxiliary;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

public class ConstultantDistributionAdapter extends BaseQuickAdapter<ConstultantDistributionModel, BaseViewHolder> {
    public ConstultantDistributionAdapter() {
        super(R.layout.constultant_distribution_item);
    }

    @Override
    protected void convert(BaseViewHolder helper, ConstultantDistributionModel item) {
        helper.setText(R.id.user_name, item.getFamily_name());
        // Age is computed from the stored birth value by AgeUtils, and "岁" is appended as the
        // unit.
        helper.setText(R.id.user_age, AgeUtils.getAgeFromBirthTime(item.getFamily_data_birth()) + "岁");
        InformationAuxiliary.display((ImageView) helper.getView(R.id.head), item.getUser_head_img(), true);
        helper.setText(R.id.casename, item.getCase_third_classification_name());
        // Shows the creation time relative to now, as DateUtils.getTimeDifference formats it.
        helper.setText(R.id.timer, DateUtils.getTimeDifference(item.getCase_management_create()));
        // Only is_read -1 shows the dot; every other value hides it.
        if (item.getIs_read() == -1) {
            helper.setVisible(R.id.constultant_show_dot, true);
        } else {
            helper.setVisible(R.id.constultant_show_dot, false);
        }

        helper.addOnClickListener(R.id.head).addOnClickListener(R.id.releat);
    }
}
