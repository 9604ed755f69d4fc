/*
 * Binds an information feed in which each item uses a left layout (type 1) or a right layout (type
 * 2). Both bind a title, relative time, like count, image, a pinned tag and up to two labels. The
 * labels come from a comma-separated string. Each bind first hides the pinned and label views,
 * then shows only those the item needs, so recycled rows start clean.
 */
package cn.telmelin.health.adapter;

import android.content.Context;
import android.widget.ImageView;

import cn.telmelin.health.R;
import cn.telmelin.health.model.InformationModel;
import cn.telmelin.health.tools.DateUtils;
import cn.telmelin.health.tools.InformationAuxiliary;
import cn.telmelin.health.tools.Utility;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

/**
 * Item type 1 binds the left_* views and type 2 binds the right_* views; the two cases keep the
 * same logic.
 */
public class InformationAdapter extends BaseMultiItemQuickAdapter<InformationModel, BaseViewHolder> {
    /**
     * Holds the split labels of the last left-side item bound; it is reassigned on every such bind
     * and read only within it.
     */
    String[] leftLabels;
    public InformationAdapter(Context context,List data) {
        super(data);
        addItemType(1, R.layout.information_hot_item_left);
        addItemType(2, R.layout.information_hot_item_right);

    }

    @Override
    protected void convert(BaseViewHolder helper, InformationModel item) {
        switch (helper.getItemViewType()) {
            case 1:
                helper.setText(R.id.left_title,item.getInformation_title());
                helper.setText(R.id.left_time, DateUtils.getTimeDifference(item.getInformation_create_time()));
                // The like count is passed through Utility.decimalPoint11 before display.
                helper.setText(R.id.left_praise,Utility.decimalPoint11(item.getInformation_thump_up_number()));
                InformationAuxiliary.display((ImageView)helper.getView(R.id.left_icon),item.getInformation_img_address(),4);
                // Top state 1 shows the "置顶" tag.
                helper.setVisible(R.id.left_labelTop,false).setVisible(R.id.left_labelO,false).setVisible(R.id.left_labelT,false);
                // Because visibility was reset just above, a recycled row from a pinned item loses
                // its tag unless this item is also pinned.
                if (item.getInformation_top_state()==1){
                    helper.setVisible(R.id.left_labelTop,true);
                    helper.setText(R.id.left_labelTop,"置顶");
                }
                if (item.getLabel_name()!=null) {
                    // split(",") drops trailing empty strings. For example "a" gives 1 part, "a,b"
                    // gives 2 and "a,b,c" gives 3. An empty string gives one empty part, so an
                    // empty label is shown, while ",," gives 0 parts.
                    leftLabels=item.getLabel_name().split(",");
                    // The two checks amount to exactly 1 part and exactly 2 parts. Three or more
                    // parts match neither, so no labels are shown.
                    if ((leftLabels.length < 2) && (leftLabels.length>0)) {//显示1个标签
                        helper.setVisible(R.id.left_labelO, true);
                        helper.setText(R.id.left_labelO, leftLabels[0]);
                    }
                    if ((leftLabels.length < 3) && (leftLabels.length>1)) {//显示2个标签
                        helper.setVisible(R.id.left_labelO, true);
                        helper.setVisible(R.id.left_labelT, true);
                        helper.setText(R.id.left_labelO, leftLabels[0]);
                        helper.setText(R.id.left_labelT, leftLabels[1]);
                        System.out.println();
                    }

                }

                // Taps on the like area reach the host as an item child click.
                helper.addOnClickListener(R.id.left_praise_re);
                break;
            case 2:
                helper.addOnClickListener(R.id.right_praise_re);
                helper.setText(R.id.right_title,item.getInformation_title());
                helper.setText(R.id.right_time,DateUtils.getTimeDifference(item.getInformation_create_time()));
                helper.setText(R.id.right_praise,Utility.decimalPoint11(item.getInformation_thump_up_number()));
                InformationAuxiliary.display((ImageView)helper.getView(R.id.right_icon),item.getInformation_img_address(),4);
                // The same reset as on the left side, so the pinned tag and labels of a recycled
                // row do not carry over.
                helper.setVisible(R.id.right_labelTop,false).setVisible(R.id.right_labelO,false).setVisible(R.id.right_labelT,false);
                if (item.getInformation_top_state()==1){
                    helper.setVisible(R.id.right_labelTop,true);
                    helper.setText(R.id.right_labelTop,"置顶");
                }
                if (item.getLabel_name()!=null) {
                    // Unlike the left side, the parts are kept in a local array and the leftLabels
                    // field is not touched.
                    String[] part = item.getLabel_name().split(",");
                    if ((part.length < 2) && (part.length>0)) {//显示1个标签
                        helper.setVisible(R.id.right_labelO, true);
                        helper.setText(R.id.right_labelO, part[0]);
                    }
                    // As on the left, only exactly two parts fill both labels; three or more leave
                    // both hidden.
                    if ((part.length < 3) && (part.length>1)) {//显示2个标签
                        helper.setVisible(R.id.right_labelO, true);
                        helper.setVisible(R.id.right_labelT, true);
                        helper.setText(R.id.right_labelO, part[0]);
                        helper.setText(R.id.right_labelT, part[1]);
                    }

                }

                helper.addOnClickListener(R.id.right_praise_re);
                break;
        }
    }
}
