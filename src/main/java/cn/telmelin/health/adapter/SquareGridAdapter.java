package cn.telmelin.health.adapter;

import android.content.Context;

import cn.telmelin.health.model.SquareModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 帖子九宫格图片: 与评论九宫格相同, 数据为帖子图片
 */
public class SquareGridAdapter extends SquareCommentMuAdapter {

    public SquareGridAdapter(Context context, List<SquareModel.Img> imgs) {
        super(context, urls(imgs));
    }

    private static List<String> urls(List<SquareModel.Img> imgs) {
        List<String> urls = new ArrayList<>();
        for (SquareModel.Img img : imgs) {
            urls.add(img.getImg());
        }
        return urls;
    }
}
