/*
 * Binds the user's shared items into a draggable list, showing each share's title and then, by its
 * numeric share type, either an image with a type label or a label alone. The library calls
 * convert for each visible row and reuses row views, so each handled type sets the image
 * visibility itself.
 */
package cn.telmelin.health.adapter;

import android.widget.ImageView;

import cn.telmelin.health.R;
import cn.telmelin.health.model.MyShareModel;
import cn.telmelin.health.tools.InformationAuxiliary;

import com.chad.library.adapter.base.BaseItemDraggableAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class MyShareAdapter extends BaseItemDraggableAdapter<MyShareModel,BaseViewHolder> {
    public MyShareAdapter(List data) {
        // Every row inflates the same item layout, and the list given here becomes the adapter's
        // backing data.
        super(R.layout.mycolection_item, data);
        System.out.println("--------fffff");
    }


    @Override
    protected void convert(final BaseViewHolder helper, MyShareModel item) {
        System.out.println("----------gggggggaaaaa    2222");
        System.out.println(item.getShare_title() + "-------ggggggrrr");
        helper.setText(R.id.right_title,item.getShare_title());
        // Types other than 1, 2 and 3 fall through all branches, so neither the image nor the type
        // label is written for them.
        if ( item.getShare_information_type()==1){
            helper.setVisible(R.id.right_img,true);
            InformationAuxiliary.display((ImageView) helper.getView(R.id.right_img), item.getShare_img(), 4);
            helper.setText(R.id.right_type,"资讯");
        }else if (item.getShare_information_type()==2){
            helper.setVisible(R.id.right_img,false);
            helper.setText(R.id.right_type,"广场");
        } else if(item.getShare_information_type()==3){
            helper.setVisible(R.id.right_img, false);
            helper.setText(R.id.right_type, "答疑");
        }
    }
}
