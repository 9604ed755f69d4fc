/*
 * Binds diary rows that embed the day count in a fixed sentence, with a delete button shown only
 * for the user's own entries and an unread badge.
 */
package cn.telmelin.health.adapter;

import cn.telmelin.health.R;
import cn.telmelin.health.model.DialyFragmentModel;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

public class DialyFragmentAdapter extends BaseQuickAdapter<DialyFragmentModel, BaseViewHolder> {
    public DialyFragmentAdapter() {
        super(R.layout.fragment_dialy_item);
    }

    @Override
    protected void convert(BaseViewHolder helper, DialyFragmentModel item) {
        // The day count goes in the middle of the fixed phrase; for example 3 gives "服用第3天效果很好".
        helper.setText(R.id.firstname, "服用第"+item.getTaking_howmanydays()+"天效果很好");
        if (item.isMyself()) {
            helper.setVisible(R.id.delete, true);
        } else {
            helper.setVisible(R.id.delete, false);
        }
        System.out.println(item.getIs_read()+"---ffffff");
        // The badge shows only for is_read -1; 1 and any other value hide it.
        if (item.getIs_read()==1){
            helper.setVisible(R.id.daily_jiaobiao, false);
        }else if(item.getIs_read()==-1){
            helper.setVisible(R.id.daily_jiaobiao, true);
        }else {
            helper.setVisible(R.id.daily_jiaobiao, false);
        }
        helper.addOnClickListener(R.id.left).addOnClickListener(R.id.delete);
    }
}
