/*
 * Binds customer rows with a nickname, head image, optional service description and an unread
 * count badge.
 */
package cn.telmelin.health.adapter;

import android.widget.ImageView;

import cn.telmelin.health.R;
import cn.telmelin.health.model.CustomerModel;
import cn.telmelin.health.tools.InformationAuxiliary;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

public class CustomerAdapter extends BaseQuickAdapter<CustomerModel, BaseViewHolder> {

    public CustomerAdapter() {
        super(R.layout.customeradapter_item);
    }

    @Override
    protected void convert(BaseViewHolder helper, CustomerModel item) {
        System.out.println("--------zzzzzsssss");
        helper.setText(R.id.user_name, item.getUser_nickname());
        // A null or empty description hides the line, so recycled rows do not keep an old
        // description. Otherwise the line gets a fixed label prefix.
        if (item.getPersonal_description() != null && !item.getPersonal_description().equals("")) {
            helper.setVisible(R.id.professional, true);
            helper.setText(R.id.professional, "专业服务： " + item.getPersonal_description());
        } else {
            helper.setVisible(R.id.professional, false);
        }
        InformationAuxiliary.display((ImageView) helper.getView(R.id.user_head), item.getUser_head_img(), true);
        // Counts of zero or below hide the badge. From 1 to 99 the count is shown as is, and above
        // 99 it is capped: 5 shows "5", while 150 shows "99+".
        if (item.getNum() > 0) {
            helper.setVisible(R.id.num, true);
            if (item.getNum() > 99) {
                helper.setText(R.id.num, "99+");
            } else {
                helper.setText(R.id.num, item.getNum() + "");
            }
        } else {
            helper.setVisible(R.id.num, false);
        }

    }
}
