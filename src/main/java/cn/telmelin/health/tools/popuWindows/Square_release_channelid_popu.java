/*
 * A full-width, focusable popup lists the channels passed in, each row showing an image and a
 * name. On a tap it reports that row's channel id and name to the listener and closes itself. The
 * given list serves both as the adapter's data and as the lookup for clicks, so a row's position
 * maps straight to its entry. A cancel view only closes the popup.
 */
package cn.telmelin.health.tools.popuWindows;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.SimpleAdapter;

import cn.telmelin.health.CallBack.ChannelidPOPWindowCallBackListener;
import cn.telmelin.health.R;
import cn.telmelin.health.tools.InformationAuxiliary;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 发帖选择频道: 每项 channelname / channelid / channelimg
 */
public class Square_release_channelid_popu extends PopupWindow {

    public Square_release_channelid_popu(Activity activity, final ChannelidPOPWindowCallBackListener listener,
                                         ArrayList<HashMap<String, Object>> channels) {
        // The content view is inflated here so that getContentView() below already holds the list
        // and cancel views; the true flag makes the popup focusable.
        super(LayoutInflater.from(activity).inflate(R.layout.popu_choose_list, null),
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // A null list becomes an empty one, so the popup opens with no rows instead of handing
        // null to the adapter.
        final ArrayList<HashMap<String, Object>> data = channels == null ? new ArrayList<HashMap<String, Object>>() : channels;
        SimpleAdapter adapter = new SimpleAdapter(activity, data, R.layout.popu_channel_item,
                new String[]{"channelimg", "channelname"}, new int[]{R.id.popu_channel_img, R.id.popu_channel_name});
        // SimpleAdapter passes each bound value to the binder as a string. For the image view that
        // string goes to InformationAuxiliary.display; returning false for the name view lets the
        // adapter set the text itself.
        adapter.setViewBinder(new SimpleAdapter.ViewBinder() {
            @Override
            public boolean setViewValue(View view, Object value, String text) {
                if (view instanceof ImageView) {
                    InformationAuxiliary.display((ImageView) view, text, true);
                    return true;
                }
                return false;
            }
        });
        ListView list = (ListView) getContentView().findViewById(R.id.popu_list);
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Each entry must hold a channelid whose string form parses as an int, and a
                // channelname. The position indexes data directly because the adapter shows data
                // in order.
                HashMap<String, Object> hs = data.get(position);
                listener.getChannelId(Integer.parseInt(hs.get("channelid").toString()), hs.get("channelname").toString());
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
