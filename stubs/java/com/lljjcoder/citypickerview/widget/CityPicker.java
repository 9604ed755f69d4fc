/*
 * Unlike the library's picker, which shows scrolling wheels in a popup filled from its bundled
 * data for all regions, this stub lists only the six districts in REGIONS, in three ListViews
 * inside a plain Dialog.
 */
package com.lljjcoder.citypickerview.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

// Stand-in for the lljjcoder CityPicker library: a dialog with province, city and district lists
// (the regions the local server's appaddress/getprovincecityarea knows); 确定 hands over
// province, city, district and the district's code.
public class CityPicker {
    private static final String[][] REGIONS = {
            {"广东省", "广州市", "天河区", "440106"}, {"广东省", "广州市", "越秀区", "440104"},
            {"广东省", "深圳市", "南山区", "440305"}, {"广东省", "深圳市", "福田区", "440304"},
            {"北京市", "北京市", "朝阳区", "110105"}, {"北京市", "北京市", "海淀区", "110108"}};

    public interface OnCityItemClickListener {
        void onSelected(String... citySelected);

        void onCancel();
    }

    private final Builder b;
    private OnCityItemClickListener listener;
    private final ListView[] lists = new ListView[3];
    private final String[] chosen = new String[3];
    private Dialog dialog;

    private CityPicker(Builder b) {
        this.b = b;
        chosen[0] = b.province;
        chosen[1] = b.city;
        chosen[2] = b.district;
    }

    public void setOnCityItemClickListener(OnCityItemClickListener listener) { this.listener = listener; }

    // level 0 省, 1 市, 2 区：上一级已选名下的名字
    private List<String> names(int level) {
        List<String> out = new ArrayList<>();
        for (String[] r : REGIONS) {
            if ((level < 1 || r[0].equals(chosen[0])) && (level < 2 || r[1].equals(chosen[1])) && !out.contains(r[level])) out.add(r[level]);
        }
        return out;
    }

    private void fill(int level) {
        List<String> names = names(level);
        if (!names.contains(chosen[level])) chosen[level] = names.isEmpty() ? "" : names.get(0);
        lists[level].setAdapter(new ArrayAdapter<String>(b.context, android.R.layout.simple_list_item_single_choice, names) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                TextView v = (TextView) super.getView(position, convertView, parent);
                v.setTextSize(b.textSize);
                v.setTextColor(b.textColor);
                v.setPadding(b.itemPadding, b.itemPadding, b.itemPadding, b.itemPadding);
                return v;
            }
        });
        lists[level].setItemChecked(names.indexOf(chosen[level]), true);
        if (level < 2) fill(level + 1);
    }

    public void show() {
        dialog = new Dialog(b.context);
        LinearLayout root = new LinearLayout(b.context);
        root.setOrientation(LinearLayout.VERTICAL);
        LinearLayout bar = new LinearLayout(b.context);
        Button cancel = new Button(b.context);
        cancel.setText("取消");
        cancel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) { dialog.cancel(); }
        });
        TextView title = new TextView(b.context);
        title.setText("选择地区");
        title.setTextColor(b.titleTextColor);
        Button ok = new Button(b.context);
        ok.setText("确定");
        ok.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                String code = "";
                for (String[] r : REGIONS) if (r[0].equals(chosen[0]) && r[1].equals(chosen[1]) && r[2].equals(chosen[2])) code = r[3];
                dialog.dismiss();
                if (listener != null) listener.onSelected(chosen[0], chosen[1], chosen[2], code);
            }
        });
        bar.addView(cancel);
        bar.addView(title, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        bar.addView(ok);
        root.addView(bar);
        LinearLayout row = new LinearLayout(b.context);
        for (int i = 0; i < 3; i++) {
            final int level = i;
            lists[i] = new ListView(b.context);
            lists[i].setChoiceMode(ListView.CHOICE_MODE_SINGLE);
            lists[i].setOnItemClickListener(new AdapterView.OnItemClickListener() {
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    chosen[level] = (String) parent.getItemAtPosition(position);
                    fill(level);
                }
            });
            row.addView(lists[i], new LinearLayout.LayoutParams(0, (int) (b.visibleItemsCount * 48 * b.context.getResources().getDisplayMetrics().density), 1));
        }
        root.addView(row);
        fill(0);
        dialog.setContentView(root);
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            public void onCancel(DialogInterface d) {
                if (listener != null) listener.onCancel();
            }
        });
        dialog.show();
    }

    public static class Builder {
        private final Context context;
        private String province, city, district;
        private int textSize = 18, textColor = Color.BLACK, titleTextColor = Color.BLACK, itemPadding = 5, visibleItemsCount = 5;

        public Builder(Context context) { this.context = context; }
        public Builder textSize(int textSize) { this.textSize = textSize; return this; }
        public Builder titleTextColor(String color) { titleTextColor = Color.parseColor(color); return this; }
        /**
         * backgroundPop and the three cyclic setters below ignore their argument in this stub; in
         * the library they set the popup's background color and make each wheel wrap around.
         */
        public Builder backgroundPop(int color) { return this; }
        public Builder province(String province) { this.province = province; return this; }
        public Builder city(String city) { this.city = city; return this; }
        public Builder district(String district) { this.district = district; return this; }
        public Builder textColor(int textColor) { this.textColor = textColor; return this; }
        public Builder provinceCyclic(boolean cyclic) { return this; }
        public Builder cityCyclic(boolean cyclic) { return this; }
        public Builder districtCyclic(boolean cyclic) { return this; }
        public Builder visibleItemsCount(int count) { visibleItemsCount = count; return this; }
        public Builder itemPadding(int padding) { itemPadding = padding; return this; }
        public CityPicker build() { return new CityPicker(this); }
    }
}
