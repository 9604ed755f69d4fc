/*
 * A focusable filter popup for a square channel's sub-categories. It starts with a single 全部 row,
 * then a POST fills names and ids from the server. names and ids are parallel lists kept in step
 * by every add, so a row's position indexes both; getView combines them with the selection
 * arguments to tint the current choice. A tap reports the row's id and name and closes the popup.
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
import android.widget.TextView;

import cn.telmelin.health.CallBack.ClassificationPOPWindowCallBackListener;
import cn.telmelin.health.R;
import cn.telmelin.health.model.ClassificationDataModel;
import cn.telmelin.health.tools.Constant;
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
 * 广场频道(29 疑问 / 30 分享)的二级分类筛选: "全部"回调 -19, 其余回调分类 id; 当前选择高亮
 */
public class Square_classification extends PopupWindow {

    /**
     * Runs parallel to ids: index 0 is always 全部, and later entries arrive in server order.
     */
    private final List<String> names = new ArrayList<>();
    private final List<Integer> ids = new ArrayList<>();
    private ArrayAdapter<String> adapter;

    /**
     * secondarys/allcolorsh 属于频道 30, secondaryd/allcoloryw 属于频道 29;
     * allcolor 0 表示选中"全部", 1 表示选中分类 secondary, -1 表示都不选中
     */
    public Square_classification(Activity activity, final ClassificationPOPWindowCallBackListener listener, int channelId,
                                 int secondarys, int secondaryd, int allcolorsh, int allcoloryw) {
        super(LayoutInflater.from(activity).inflate(R.layout.popu_choose_list, null),
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // Any channel other than 30 uses the channel-29 arguments, so channel 31 would read
        // secondaryd and allcoloryw.
        final int secondary = channelId == 30 ? secondarys : secondaryd;
        final int allcolor = channelId == 30 ? allcolorsh : allcoloryw;
        names.add("全部");
        // -19 is the id sent back for 全部, and adding it here keeps index 0 of both lists aligned.
        ids.add(-19);
        adapter = new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1, names) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                TextView text = (TextView) super.getView(position, convertView, parent);
                // For example, allcolor 1 with secondary 7 highlights the row whose id is 7;
                // allcolor 0 highlights only 全部; any other value, such as -1, highlights nothing.
                // The Integer from ids is unboxed, so the comparison is by value.
                boolean chosen = allcolor == 0 ? position == 0 : allcolor == 1 && position > 0 && ids.get(position) == secondary;
                text.setTextColor(chosen ? 0xff33b59c : 0xff333333);
                return text;
            }
        };
        ListView list = (ListView) getContentView().findViewById(R.id.popu_list);
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // ids and names are read at the same index, so the callback always gets a matching
                // pair.
                listener.getClassificationid(ids.get(position), names.get(position));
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
        // Started last, so the adapter is already set when the success callback notifies it.
        getClassification(channelId);
    }

    //频道下的分类, 与发帖页同一个接口(type 2)
    private void getClassification(int channelId) {
        RequestParams params = new RequestParams(NetworkUtils.squareData);
        params.setMultipart(true);
        params.addQueryStringParameter("sign", Constant.SIGN);
        // For channel 29 the body is {"channel_id":29,"type":2}; channel_id is a bare number, not
        // a quoted string.
        params.addQueryStringParameter("data", "{\"channel_id\":" + channelId + ",\"type\":2}");
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject json = new JSONObject(result);
                    // On any state other than 1, a JSON error or a network failure, only the 全部
                    // row remains.
                    if (json.getInt("state") == 1) {
                        LinkedList<ClassificationDataModel> models = new Gson().fromJson(json.getString("data"),
                                new TypeToken<LinkedList<ClassificationDataModel>>() {
                                }.getType());
                        for (ClassificationDataModel model : models) {
                            // names and ids are appended together in each iteration, which keeps
                            // the two lists the same length.
                            names.add(model.getPosts_classification_name());
                            ids.add(model.getPosts_classification_id());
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
