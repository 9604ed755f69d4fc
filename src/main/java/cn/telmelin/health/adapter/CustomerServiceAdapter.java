/*
 * Binds a conversation list row with the sender's head image and nickname, the time since the last
 * record, the message text and an unread count badge.
 */
package cn.telmelin.health.adapter;

import android.widget.ImageView;

import cn.telmelin.health.R;
import cn.telmelin.health.model.CustomerServiceModel;
import cn.telmelin.health.tools.DateUtils;
import cn.telmelin.health.tools.InformationAuxiliary;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

public class CustomerServiceAdapter extends BaseQuickAdapter<CustomerServiceModel, BaseViewHolder> {

    public CustomerServiceAdapter() {
        super(R.layout.customer_service_adapter_item);
    }

    @Override
    protected void convert(BaseViewHolder helper, CustomerServiceModel item) {
        InformationAuxiliary.display((ImageView) helper.getView(R.id.user_head), item.getChat_sender_user_head_img(), true);
        helper.setText(R.id.user_name, item.getChat_sender_user_nickname());
        helper.setText(R.id.timer, DateUtils.getTimeDifference(item.getChat_record_create_time()));
        // The raw chat content is shown as the preview line, without any HTML conversion.
        helper.setText(R.id.professional, item.getChat_content());
        // The badge is hidden at zero or below and capped as "99+" above 99, so 120 shows "99+"
        // and 7 shows "7".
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
