package cn.telmelin.health.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.lzy.imagepicker.bean.ImageItem;

import org.xutils.x;

import java.util.ArrayList;
import java.util.List;

/**
 * 已选图片网格, 未满 maxImgCount 张时最后一格为"添加"(点击位置为 -1)
 */
public class ImagePickerAdapter extends RecyclerView.Adapter<ImagePickerAdapter.ViewHolder> {

    public static final int IMAGE_ITEM_ADD = -1;
    private Activity activity;
    private List<ImageItem> mData;
    private int maxImgCount;
    private int width, height;  //每格大小(px), 0 表示填满列宽
    private OnRecyclerViewItemClickListener listener;

    public interface OnRecyclerViewItemClickListener {
        void onItemClick(View view, int position);
    }

    public ImagePickerAdapter(Activity activity, List<ImageItem> data, int maxImgCount) {
        this(activity, data, maxImgCount, 0, 100);
    }

    protected ImagePickerAdapter(Activity activity, List<ImageItem> data, int maxImgCount, int widthDp, int heightDp) {
        this.activity = activity;
        this.maxImgCount = maxImgCount;
        float density = activity.getResources().getDisplayMetrics().density;
        this.width = (int) (widthDp * density);
        this.height = (int) (heightDp * density);
        setImages(data);
    }

    public void setOnItemClickListener(OnRecyclerViewItemClickListener listener) {
        this.listener = listener;
    }

    public void setImages(List<ImageItem> data) {
        mData = new ArrayList<>(data);
        notifyDataSetChanged();
    }

    public List<ImageItem> getImages() {
        return mData;
    }

    @Override
    public int getItemCount() {
        return mData.size() < maxImgCount ? mData.size() + 1 : mData.size();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ImageView img = new ImageView(activity);
        RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(
                width > 0 ? width : ViewGroup.LayoutParams.MATCH_PARENT, height);
        int margin = (int) (4 * activity.getResources().getDisplayMetrics().density);
        params.setMargins(margin, margin, margin, margin);
        img.setLayoutParams(params);
        img.setScaleType(ImageView.ScaleType.CENTER_CROP);
        return new ViewHolder(img);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        final boolean isAdd = position >= mData.size();
        if (isAdd) {
            holder.img.setImageResource(android.R.drawable.ic_input_add);
        } else {
            x.image().bind(holder.img, mData.get(position).path);
        }
        holder.img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemClick(v, isAdd ? IMAGE_ITEM_ADD : holder.getAdapterPosition());
                }
            }
        });
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView img;

        ViewHolder(ImageView img) {
            super(img);
            this.img = img;
        }
    }
}
