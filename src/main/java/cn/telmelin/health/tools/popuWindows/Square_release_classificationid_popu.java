/*
 * A full-width, focusable popup lists classification names from the given maps in the platform's
 * one-line row. On a tap it passes the entry's id and name to the listener, then closes. Its null
 * handling and cancel view behave as in the channel picker; it differs only in the keys and the
 * row layout.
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

import cn.telmelin.health.CallBack.ClassificationPOPWindowCallBackListener;
import cn.telmelin.health.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 发帖选择分类: 每项 name / id
 */
public class Square_release_classificationid_popu extends PopupWindow {

    public Square_release_classificationid_popu(Activity activity, final ClassificationPOPWindowCallBackListener listener,
                                                ArrayList<HashMap<String, Object>> classifications) {
        super(LayoutInflater.from(activity).inflate(R.layout.popu_choose_list, null),
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // A null list is swapped for an empty one, so the adapter always gets a list and the popup
        // simply shows no rows.
        final ArrayList<HashMap<String, Object>> data = classifications == null ? new ArrayList<HashMap<String, Object>>() : classifications;
        ListView list = (ListView) getContentView().findViewById(R.id.popu_list);
        // Only the "name" key is displayed, bound to the platform row's text1 view.
        list.setAdapter(new SimpleAdapter(activity, data, android.R.layout.simple_list_item_1,
                new String[]{"name"}, new int[]{android.R.id.text1}));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The id is read through toString and Integer.parseInt, so it may be stored as a
                // number or as a numeric string. Both the id and the name keys must be present in
                // every entry.
                HashMap<String, Object> hs = data.get(position);
                listener.getClassificationid(Integer.parseInt(hs.get("id").toString()), hs.get("name").toString());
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
