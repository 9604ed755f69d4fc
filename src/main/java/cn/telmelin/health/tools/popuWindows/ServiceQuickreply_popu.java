/*
 * A focusable list popup for quick replies. The constructor builds an empty list, wires the tap
 * and cancel handlers, then starts an xUtils POST that fills the list asynchronously. replies is
 * shared by the adapter, the tap handler and the network callback, so the rows shown and the text
 * reported on a tap come from the same list. A tap reports the row index and reply text, then
 * closes the popup.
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
import cn.telmelin.health.MyAPPlication;
import cn.telmelin.health.R;
import cn.telmelin.health.model.FastreplyModel;
import cn.telmelin.health.tools.NetworkUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * 客服快速回复: 取回复列表, 点击回调(位置, 回复内容)
 */
public class ServiceQuickreply_popu extends PopupWindow {

    /**
     * This is the adapter's backing list: ArrayAdapter was given this same list, so adding to it
     * and calling notifyDataSetChanged updates the rows.
     */
    private final List<String> replies = new ArrayList<>();
    private ArrayAdapter<String> adapter;

    public ServiceQuickreply_popu(Activity activity, final ChannelidPOPWindowCallBackListener listener) {
        super(LayoutInflater.from(activity).inflate(R.layout.popu_choose_list, null),
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        adapter = new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1, replies);
        ListView list = (ListView) getContentView().findViewById(R.id.popu_list);
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                listener.getChannelId(position, replies.get(position));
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
        // Called last, after the adapter exists, because the success callback adds to replies and
        // then notifies the adapter.
        getFastreply();
    }

    private void getFastreply() {
        RequestParams params = new RequestParams(NetworkUtils.getFastreply);
        params.setMultipart(true);
        // The data parameter is JSON built by string concatenation; with a user_id of 42 it
        // becomes {"user_id":"42"}.
        params.addQueryStringParameter("data", "{\"user_id\":\"" + MyAPPlication.user_id + "\"}");
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject json = new JSONObject(result);
                    // Only state 1 fills the list. Any other state, a JSON parse error or a
                    // network error leaves the list empty, and nothing is shown to the user.
                    if (json.getInt("state") == 1) {
                        LinkedList<FastreplyModel> models = new Gson().fromJson(json.getString("data"),
                                new TypeToken<LinkedList<FastreplyModel>>() {
                                }.getType());
                        for (FastreplyModel model : models) {
                            // Only each model's reply content is kept, and row positions follow
                            // the server's order.
                            replies.add(model.getFast_reply_content());
                        }
                        adapter.notifyDataSetChanged();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
            }

            @Override
            public void onCancelled(CancelledException cex) {
            }

            @Override
            public void onFinished() {
            }
        });
    }
}
