package cn.telmelin.health.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import cn.telmelin.health.tools.InformationAuxiliary;

import java.util.List;

/**
 * 九宫格图片(GridView): 每格一张图片地址, 点击由 GridView 的监听处理
 */
public class SquareCommentMuAdapter extends BaseAdapter {

    private Context context;
    private List<String> list;

    public SquareCommentMuAdapter(Context context, List<String> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageView img = (ImageView) convertView;
        if (img == null) {
            img = new ImageView(context);
            // 每行 110dp(调用处按此计算网格高度), 留出间距
            int height = (int) (105 * context.getResources().getDisplayMetrics().density);
            img.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
            img.setScaleType(ImageView.ScaleType.CENTER_CROP);
        }
        InformationAuxiliary.display(img, list.get(position), 4);
        return img;
    }
}
