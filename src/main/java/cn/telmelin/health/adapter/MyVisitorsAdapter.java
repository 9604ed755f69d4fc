/*
 * Shows visitors in a sectioned list: header entries get their header text in convertHead, and
 * each visitor entry is unwrapped to fill avatar, nickname, operation text and elapsed time.
 */
package cn.telmelin.health.adapter;

import android.widget.ImageView;

import cn.telmelin.health.R;
import cn.telmelin.health.model.ListVisitorModel;
import cn.telmelin.health.tools.DateUtils;
import cn.telmelin.health.tools.InformationAuxiliary;

import com.chad.library.adapter.base.BaseSectionQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class MyVisitorsAdapter extends BaseSectionQuickAdapter<TextVisitors,BaseViewHolder> {
    public MyVisitorsAdapter(int layoutResId, int sectionHeadResId,List<TextVisitors> data) {
        super(layoutResId, sectionHeadResId, data);

    }

    @Override
    protected void convertHead(BaseViewHolder helper, TextVisitors item) {
        helper.setText(R.id.header, item.header);
    }
    @Override
    protected void convert(BaseViewHolder helper, TextVisitors item) {
        // Content entries carry their visitor record in t; the section adapter sends header
        // entries to convertHead instead of here.
        ListVisitorModel.VisitorInfor visitor = item.t;
        System.out.println(visitor.getUser_nickname()+"----------ggggg");
        InformationAuxiliary.display((ImageView) helper.getView(R.id.user_head),visitor.getUser_head_img(),true);
        helper.setText(R.id.user_name, visitor.getUser_nickname());
        helper.setText(R.id.operate,visitor.getVisitor_operate());
        helper.setText(R.id.timer, DateUtils.getTimeDifference(visitor.getCreate_time()));
        // Registers the line view for the adapter's item-child click listener, separate from the
        // whole-row click.
        helper.addOnClickListener(R.id.line);

    }


}
