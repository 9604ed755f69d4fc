package cn.telmelin.health.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.telmelin.health.MyAPPlication;
import cn.telmelin.health.R;
import cn.telmelin.health.adapter.CustomerAdapter;
import cn.telmelin.health.adapter.CustomerServiceAdapter;
import cn.telmelin.health.model.CustomerModel;
import cn.telmelin.health.model.CustomerServiceModel;
import cn.telmelin.health.tools.Constant;
import cn.telmelin.health.tools.NetworkUtils;
import cn.telmelin.health.tools.RecyclerDividerItemDecoration;
import cn.telmelin.health.tools.ResponseObject;
import cn.telmelin.health.ui.ChatActivity;
import cn.telmelin.health.ui.SearchActivity;
import cn.telmelin.health.ui.ServiceManagementActivity;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.tencent.TIMConversationType;
import com.tencent.TIMManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 客服页：普通用户、顾问看到客服人员列表；客服（user_type 3）看到与用户的会话列表。
 * 每行的未读数取自 IM 会话，合计写入 Constant.MessageNums 并广播 reduceMessageNum 刷新底部角标。
 */
public class CustomeServiceFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener {
    private static final int CHAT = 18;
    private SwipeRefreshLayout refresh;
    private BaseQuickAdapter adapter;
    private boolean service;

    // 收到新的聊天消息时重新加载，更新未读数
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            load();
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fg_customer_service, container, false);
        service = MyAPPlication.user_type == 3;
        refresh = (SwipeRefreshLayout) view.findViewById(R.id.cs_refresh);
        refresh.setOnRefreshListener(this);
        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.cs_recycler);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.addItemDecoration(new RecyclerDividerItemDecoration(getActivity(), LinearLayoutManager.VERTICAL));
        adapter = service ? new CustomerServiceAdapter() : new CustomerAdapter();
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View v, int position) {
                open(adapter.getItem(position));
            }
        });
        TextView search = (TextView) view.findViewById(R.id.cs_search);
        if (service) {
            ((TextView) view.findViewById(R.id.cs_title)).setText("我的会话");
            search.setVisibility(View.GONE);
        } else {
            // 智能分诊：搜索问答（search_history_type 3）
            search.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(new Intent(getActivity(), SearchActivity.class).putExtra("type", 3));
                }
            });
        }
        IntentFilter filter = new IntentFilter(Constant.actionChatActivity);
        filter.addAction(Constant.actionnChatActivityP);
        MyAPPlication.getContext().registerReceiver(receiver, filter);
        load();
        return view;
    }

    private void open(Object item) {
        Intent intent = new Intent(getActivity(), ChatActivity.class);
        if (item instanceof CustomerModel) {
            CustomerModel m = (CustomerModel) item;
            intent.putExtra("service_id", m.getUser_id());
            intent.putExtra("service_name", m.getUser_nickname());
            intent.putExtra("service_head", m.getUser_head_img());
        } else {
            CustomerServiceModel m = (CustomerServiceModel) item;
            if (m.getState() == 2) {// 预约：去服务管理分配病例
                startActivity(new Intent(getActivity(), ServiceManagementActivity.class));
                return;
            }
            intent.putExtra("service_id", m.getChat_sender_user_id());
            intent.putExtra("service_name", m.getChat_sender_user_nickname());
            intent.putExtra("service_head", m.getChat_sender_user_head_img());
        }
        // 由 Activity 发起，结果经 MainActivity.onActivityResult 转回本页（只转一次）
        getActivity().startActivityForResult(intent, CHAT);
    }

    /**
     * ChatActivity 返回 18：从总未读数中减去该会话刚读掉的条数，清零该行角标。
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != CHAT || data == null || adapter == null) {
            return;
        }
        String id = data.getStringExtra("service_id");
        Constant.MessageNums -= data.getIntExtra("unreadNum", 0);
        for (Object o : adapter.getData()) {
            if (o instanceof CustomerModel && id.equals(((CustomerModel) o).getUser_id())) {
                ((CustomerModel) o).setNum(0);
            } else if (o instanceof CustomerServiceModel && id.equals(((CustomerServiceModel) o).getChat_sender_user_id())
                    && ((CustomerServiceModel) o).getState() != 2) {
                ((CustomerServiceModel) o).setNum(0);
            }
        }
        adapter.notifyDataSetChanged();
        MyAPPlication.getContext().sendBroadcast(new Intent(Constant.reduceMessageNum));
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            load();
        }
    }

    @Override
    public void onRefresh() {
        load();
    }

    private static int unread(String id) {
        return (int) TIMManager.getInstance().getConversation(TIMConversationType.C2C, id).getUnreadMessageNum();
    }

    private void load() {
        if (MyAPPlication.user_id == null || adapter == null) {
            return;
        }
        RequestParams params = new RequestParams(service ? NetworkUtils.findCustomerRecord : NetworkUtils.listCustomerService);
        params.setMultipart(true);
        params.addQueryStringParameter("data", "{\"user_id\":\"" + MyAPPlication.user_id + "\"}");
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    int sum = 0;
                    List rows = new ArrayList();
                    if (new JSONObject(result).getInt("state") == 1) {
                        if (service) {
                            ResponseObject<List<CustomerServiceModel>> res = new Gson().fromJson(result,
                                    new TypeToken<ResponseObject<List<CustomerServiceModel>>>() {
                                    }.getType());
                            for (CustomerServiceModel m : res.getDatas()) {
                                if (m.getState() != 2) {
                                    m.setNum(unread(m.getChat_sender_user_id()));
                                    sum += m.getNum();
                                }
                            }
                            rows = res.getDatas();
                        } else {
                            ResponseObject<List<CustomerModel>> res = new Gson().fromJson(result,
                                    new TypeToken<ResponseObject<List<CustomerModel>>>() {
                                    }.getType());
                            for (CustomerModel m : res.getDatas()) {
                                m.setNum(unread(m.getUser_id()));
                                sum += m.getNum();
                            }
                            rows = res.getDatas();
                        }
                    }
                    adapter.setNewData(rows);
                    Constant.MessageNums = sum;
                    MyAPPlication.getContext().sendBroadcast(new Intent(Constant.reduceMessageNum));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                ex.printStackTrace();
            }

            @Override
            public void onCancelled(CancelledException cex) {
            }

            @Override
            public void onFinished() {
                refresh.setRefreshing(false);
            }
        });
    }

    @Override
    public void onDestroyView() {
        MyAPPlication.getContext().unregisterReceiver(receiver);
        super.onDestroyView();
    }
}
