/*
 * Binds case rows showing the second and third classification names, a delete button shown only
 * for the user's own cases, and an unread badge.
 */
package cn.telmelin.health.adapter;

import cn.telmelin.health.R;
import cn.telmelin.health.model.UserCasesTopatientModel;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

public class CasesFragmentAdapter extends BaseQuickAdapter<UserCasesTopatientModel, BaseViewHolder> {
    public CasesFragmentAdapter() {
        super(R.layout.cases_fragment_item);
    }

    @Override
    protected void convert(BaseViewHolder helper, UserCasesTopatientModel item) {
        helper.setText(R.id.firstname, item.getCase_second_classification_name() + ":");
        helper.setText(R.id.secondname, item.getCase_third_classification_name());
        if (item.isMyself()) {
            helper.setVisible(R.id.delete, true);
        } else {
            helper.setVisible(R.id.delete, false);
        }
        // Only is_read -1 shows the badge; 1 and any other value hide it, so each branch also
        // resets a recycled row.
        if (item.getIs_read()==1){
            helper.setVisible(R.id.case_jiaobiao, false);
        }else if(item.getIs_read()==-1){
            helper.setVisible(R.id.case_jiaobiao, true);
        }else {
            helper.setVisible(R.id.case_jiaobiao, false);
        }
        // Taps on the row body and on delete reach the host as item child clicks, keyed by these
        // view ids.
        helper.addOnClickListener(R.id.left).addOnClickListener(R.id.delete);
    }
}
