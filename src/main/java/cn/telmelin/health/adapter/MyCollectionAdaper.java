/*
 * Shows the user's saved items in a draggable list, each row with a title and a type label. The
 * label comes from the information type: 1 shows 资讯 with a picture, 2 shows 广场 and 3 shows 答疑,
 * both without a picture.
 */
package cn.telmelin.health.adapter;

import android.widget.ImageView;

import cn.telmelin.health.R;
import cn.telmelin.health.model.MyCollectionModel;
import cn.telmelin.health.tools.InformationAuxiliary;

import com.chad.library.adapter.base.BaseItemDraggableAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

/**
 * 我的收藏
 */
public class MyCollectionAdaper  extends BaseItemDraggableAdapter<MyCollectionModel, BaseViewHolder> {
    public MyCollectionAdaper(List<MyCollectionModel> data) {
        // The initial list goes to the base adapter at construction, together with the row layout.
        super(R.layout.mycolection_item,data);
    }

    @Override
    protected void convert(BaseViewHolder helper, MyCollectionModel item) {
        System.out.println(item.getCollection_title()+"-------ggggggrrr");
        helper.setText(R.id.right_title, item.getCollection_title());
        // Types other than 1, 2 and 3 set neither the picture visibility nor the type label.
        if (item.getCollection_information_type() == 1) {
            helper.setVisible(R.id.right_img, true);
            // Only type 1 loads a picture, through the InformationAuxiliary.display overload that
            // takes an int argument.
            InformationAuxiliary.display((ImageView) helper.getView(R.id.right_img), item.getCollection_img(), 4);
            helper.setText(R.id.right_type, "资讯");
        } else if (item.getCollection_information_type() == 2) {
            helper.setVisible(R.id.right_img, false);
            helper.setText(R.id.right_type, "广场");
        } else if (item.getCollection_information_type() ==3) {
            helper.setVisible(R.id.right_img, false);
            helper.setText(R.id.right_type, "答疑");
        }
    }
}
