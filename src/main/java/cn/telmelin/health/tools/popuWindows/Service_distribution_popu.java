/*
 * A focusable list popup that shows the caller's adviser maps by their name entry. On a tap it
 * reports that row's id and name to the listener before closing; the cancel view only closes it.
 */
package cn.telmelin.health.tools.popuWindows;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.SimpleAdapter;

import cn.telmelin.health.CallBack.ServiceDistributionCallBackListener;
import cn.telmelin.health.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 客服把病例分配给顾问: 每项 name / id, 选中后回调顾问 id 和名字
 */
public class Service_distribution_popu extends PopupWindow {

    public Service_distribution_popu(Activity activity, final ServiceDistributionCallBackListener listener,
                                     ArrayList<HashMap<String, Object>> advisers) {
        super(LayoutInflater.from(activity).inflate(R.layout.popu_choose_list, null),
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // A null list becomes an empty one, so the adapter still works and the popup shows no
        // rows. A non-null list is used as given.
        final ArrayList<HashMap<String, Object>> data = advisers == null ? new ArrayList<HashMap<String, Object>>() : advisers;
        ListView list = (ListView) getContentView().findViewById(R.id.popu_list);
        // SimpleAdapter binds each map's name value into the platform row's text1, and a map
        // without a name shows an empty row.
        list.setAdapter(new SimpleAdapter(activity, data, android.R.layout.simple_list_item_1,
                new String[]{"name"}, new int[]{android.R.id.text1}));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                HashMap<String, Object> hs = data.get(position);
                // 调用处(ServiceManagementActivity)把第一个参数当作顾问 id 提交
                listener.getConsultant(String.valueOf(hs.get("id")), String.valueOf(hs.get("name")));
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
