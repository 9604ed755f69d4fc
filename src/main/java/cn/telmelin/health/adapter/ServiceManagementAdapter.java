/*
 * Binds case management rows: avatar, family member name, age from birth date, case
 * classification, allocation status label, an unread dot and a relative creation time. Taps on the
 * status, the releat view or the avatar go to the adapter's child-click listener.
 */
package cn.telmelin.health.adapter;

import android.widget.ImageView;

import cn.telmelin.health.R;
import cn.telmelin.health.model.ServiceManagementActivityModel;
import cn.telmelin.health.tools.AgeUtils;
import cn.telmelin.health.tools.DateUtils;
import cn.telmelin.health.tools.InformationAuxiliary;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

public class ServiceManagementAdapter extends BaseQuickAdapter<ServiceManagementActivityModel,BaseViewHolder>{
    public ServiceManagementAdapter() {
        super(R.layout.activity_service_manager_item);
    }

    @Override
    protected void convert(BaseViewHolder helper, ServiceManagementActivityModel item) {
        InformationAuxiliary.display((ImageView) helper.getView(R.id.head), item.getUser_head_img(), true);
        helper.setText(R.id.user_name,item.getFamily_name());
        // Age is set only when a birth date is present; otherwise it is cleared.
        if(item.getFamily_data_birth()!=null){
             // The age from AgeUtils is joined with a unit suffix, so an age of 35 shows as 35
             // followed by that suffix.
             helper.setText(R.id.user_age,AgeUtils.getAgeFromBirthTime(item.getFamily_data_birth())+"岁");
        }else {
             helper.setText(R.id.user_age,"");
        }
        helper.setText(R.id.casename,item.getCase_third_classification_name());
        // Only states 0 and 1 set the status label; any other state leaves the text from the row's
        // previous use.
        if(item.getCases_allocation_state()== 0){
            helper.setText(R.id.state,"去分配");
        }else if(item.getCases_allocation_state()==1){
             helper.setText(R.id.state,"已分配");
        }
        // An is_read value of -1 shows the dot and every other value hides it, so a reused row
        // never keeps an old dot.
        if (item.getIs_read()==-1){
            helper.setVisible(R.id.management_show_dot, true);
        }else {
            helper.setVisible(R.id.management_show_dot, false);
        }
        helper.addOnClickListener(R.id.state)
                .addOnClickListener(R.id.releat)
                .addOnClickListener(R.id.head);
        helper.setText(R.id.timer,DateUtils.getTimeDifference(item.getCase_management_create()));
    }
}
