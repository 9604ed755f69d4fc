package com.lzy.imagepicker.ui;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.bean.ImageItem;
import com.lzy.imagepicker.loader.ImageLoader;

import java.util.ArrayList;

// Stand-in for the lzy ImagePicker library's picture grid: lists the device's pictures (MediaStore)
// and returns the chosen ones in ImagePicker.EXTRA_RESULT_ITEMS with ImagePicker.RESULT_CODE_ITEMS.
public class ImageGridActivity extends Activity implements AdapterView.OnItemClickListener, View.OnClickListener {
    protected final ArrayList<ImageItem> all = new ArrayList<>();
    protected final ArrayList<ImageItem> selected = new ArrayList<>();
    private Button done;
    private BaseAdapter adapter;

    protected int limit() { return ImagePicker.getInstance().getSelectLimit(); }

    protected boolean multi() { return ImagePicker.getInstance().isMultiMode(); }

    protected void deliver(ArrayList<ImageItem> items) {
        setResult(ImagePicker.RESULT_CODE_ITEMS, new Intent().putExtra(ImagePicker.EXTRA_RESULT_ITEMS, items));
        finish();
    }

    // 有加载器时用它，否则按尺寸缩小解码
    static void show(Activity a, String path, ImageView iv, int size, boolean preview) {
        ImageLoader loader = ImagePicker.getInstance().getImageLoader();
        if (loader != null && preview) {
            loader.displayImagePreview(a, path, iv, size, size);
        } else if (loader != null) {
            loader.displayImage(a, path, iv, size, size);
        } else {
            BitmapFactory.Options o = new BitmapFactory.Options();
            o.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, o);
            o.inSampleSize = Math.max(1, Math.max(o.outWidth, o.outHeight) / Math.max(1, size));
            o.inJustDecodeBounds = false;
            iv.setImageBitmap(BitmapFactory.decodeFile(path, o));
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Cursor c = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media.DATA, MediaStore.Images.Media.DISPLAY_NAME, MediaStore.Images.Media.SIZE,
                        MediaStore.Images.Media.MIME_TYPE, MediaStore.Images.Media.DATE_ADDED},
                null, null, MediaStore.Images.Media.DATE_ADDED + " DESC");
        if (c != null) {
            while (c.moveToNext()) {
                ImageItem item = new ImageItem();
                item.path = c.getString(0);
                item.name = c.getString(1);
                item.size = c.getLong(2);
                item.mimeType = c.getString(3);
                item.addTime = c.getLong(4);
                if (item.path != null) all.add(item);
            }
            c.close();
        }
        final int cell = getResources().getDisplayMetrics().widthPixels / 3;
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        LinearLayout bar = new LinearLayout(this);
        TextView title = new TextView(this);
        title.setText(all.isEmpty() ? "没有找到图片" : "图片");
        title.setTextSize(18);
        bar.addView(title, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        done = new Button(this);
        done.setOnClickListener(this);
        done.setVisibility(multi() ? View.VISIBLE : View.GONE);
        bar.addView(done);
        root.addView(bar);
        GridView grid = new GridView(this);
        grid.setNumColumns(3);
        grid.setOnItemClickListener(this);
        adapter = new BaseAdapter() {
            public int getCount() { return all.size(); }
            public Object getItem(int position) { return all.get(position); }
            public long getItemId(int position) { return position; }
            public View getView(int position, View convertView, ViewGroup parent) {
                FrameLayout f = (FrameLayout) convertView;
                if (f == null) {
                    f = new FrameLayout(ImageGridActivity.this);
                    ImageView iv = new ImageView(ImageGridActivity.this);
                    iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    f.addView(iv, new FrameLayout.LayoutParams(cell, cell));
                    CheckBox cb = new CheckBox(ImageGridActivity.this);
                    cb.setClickable(false);
                    cb.setFocusable(false);
                    f.addView(cb, new FrameLayout.LayoutParams(-2, -2, Gravity.END));
                }
                show(ImageGridActivity.this, all.get(position).path, (ImageView) f.getChildAt(0), cell, false);
                f.getChildAt(1).setVisibility(multi() ? View.VISIBLE : View.GONE);
                ((CheckBox) f.getChildAt(1)).setChecked(selected.contains(all.get(position)));
                return f;
            }
        };
        grid.setAdapter(adapter);
        root.addView(grid, new LinearLayout.LayoutParams(-1, 0, 1));
        setContentView(root);
        refresh();
    }

    private void refresh() {
        done.setText("完成(" + selected.size() + "/" + limit() + ")");
        done.setEnabled(!selected.isEmpty());
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        ImageItem item = all.get(position);
        if (!multi()) {
            ArrayList<ImageItem> one = new ArrayList<>();
            one.add(item);
            deliver(one);
            return;
        }
        if (selected.contains(item)) {
            selected.remove(item);
        } else if (selected.size() >= limit()) {
            Toast.makeText(this, "最多选择" + limit() + "张图片", Toast.LENGTH_SHORT).show();
        } else {
            selected.add(item);
        }
        refresh();
    }

    @Override
    public void onClick(View v) {
        deliver(new ArrayList<>(selected));
    }
}
