/*
 * A focusable list popup offering two fixed status labels. Tapping a row passes its index and
 * label to the caller's listener and closes the popup, while the cancel view just closes it.
 */
package cn.telmelin.health.tools.popuWindows;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import cn.telmelin.health.CallBack.ChannelidPOPWindowCallBackListener;
import cn.telmelin.health.R;

/**
 * 病例列表的两种状态: type 1 处理状态(未处理/已处理), type 2 分配状态(未分配/已分配);
 * 回调位置 0/1 和名称
 */
public class Choose_Type_popu extends PopupWindow {

    public Choose_Type_popu(Activity activity, final ChannelidPOPWindowCallBackListener listener, int type) {
        super(LayoutInflater.from(activity).inflate(R.layout.popu_choose_list, null),
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // Any type other than 2 gets the processing labels, so type 1, 0 or 5 all show 未处理/已处理.
        final String[] names = type == 2 ? new String[]{"未分配", "已分配"} : new String[]{"未处理", "已处理"};
        ListView list = (ListView) getContentView().findViewById(R.id.popu_list);
        // The array is fixed at two entries, so the reported positions are always 0 or 1.
        list.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1, names));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // names[position] is the same label the tapped row displays. The listener is
                // called without a null check, so it must not be null.
                listener.getChannelId(position, names[position]);
                dismiss();
            }
        });
        getContentView().findViewById(R.id.popu_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        setBackgroundDrawable(new ColorDrawable(Color.WHITE));
    }
}
