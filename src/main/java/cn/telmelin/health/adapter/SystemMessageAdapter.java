/*
 * Binds system message rows: an optional image, the message text, and the creation time formatted
 * by DateUtils.getsdfymd.
 */
package cn.telmelin.health.adapter;

import android.widget.ImageView;

import cn.telmelin.health.R;
import cn.telmelin.health.model.SystemMessageModel;
import cn.telmelin.health.tools.DateUtils;
import cn.telmelin.health.tools.InformationAuxiliary;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.text.ParseException;

public class SystemMessageAdapter extends BaseQuickAdapter<SystemMessageModel, BaseViewHolder> {

    public SystemMessageAdapter() {
        super(R.layout.system_message_item);
    }

    @Override
    protected void convert(BaseViewHolder helper, SystemMessageModel item) {

        // The image view is hidden for a null or empty URL and shown otherwise, set on each bind
        // for reused views.
        if (item.getSystem_message_img()==null||item.getSystem_message_img().equals("")){
            helper.setVisible(R.id.showImg,false);

        }else {

            helper.setVisible(R.id.showImg,true);
            InformationAuxiliary.image((ImageView) helper.getView(R.id.showImg),item.getSystem_message_img(),false);
        }

        helper.setText(R.id.showBody,item.getSystem_message_content());
        // If parsing throws ParseException, the stack trace is printed and showTime is not set in
        // this bind.
        try {
            helper.setText(R.id.showTime,DateUtils.getsdfymd(item.getSystem_message_create_time()));

        } catch (ParseException e) {
            e.printStackTrace();
        }


    }
}
