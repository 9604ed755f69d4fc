/*
 * Shows a paged list of cases for the current user in one of two views, untreated (allocation
 * state 0) and handled (state 1), and lets staff open a case or pass an untreated one to an
 * adviser. The selected view is held in choosePositiom, and each view keeps its own page counter,
 * untreated or dealwith. Refresh, switching views, resuming and a successful assignment each reset
 * the counter and fetch page 0. Load-more bumps the counter and fetches the next page. Every
 * server call posts a hand-built JSON string as the data parameter through xUtils, and the code
 * acts only when the reply's state field is 1.
 */
package cn.telmelin.health.ui;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.telmelin.health.CallBack.ChannelidPOPWindowCallBackListener;
import cn.telmelin.health.CallBack.ServiceDistributionCallBackListener;
import cn.telmelin.health.MyAPPlication;
import cn.telmelin.health.R;
import cn.telmelin.health.adapter.ServiceManagementAdapter;
import cn.telmelin.health.model.ServiceManagementActivityModel;
import cn.telmelin.health.model.ServiceManagerModel;
import cn.telmelin.health.model.UploadCasesaddClassificationModel;
import cn.telmelin.health.model.listAdviserModel;
import cn.telmelin.health.tools.Constant;
import cn.telmelin.health.tools.NetworkUtils;
import cn.telmelin.health.tools.RecyclerDividerItemDecoration;
import cn.telmelin.health.tools.ResponseObject;
import cn.telmelin.health.tools.ToastUtils;
import cn.telmelin.health.tools.Utility;
import cn.telmelin.health.tools.popuWindows.Choose_Type_popu;
import cn.telmelin.health.tools.popuWindows.Service_distribution_popu;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/*
 * 服务管理
 */
public class ServiceManagementActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener, BaseQuickAdapter.RequestLoadMoreListener {
    /**
     * title_show_dot is a badge that is shown when the latest list reply has is_total_read equal
     * to -1 and hidden otherwise; tvValue shows the name of the chosen view.
     */
    private TextView tvValue, title_show_dot;
    private ImageView back;
    private RelativeLayout rele;
    /**
     * Selected view: 0 for untreated, 1 for handled. Any other value makes refresh, load-more and
     * resume do nothing. It also picks the status code passed to the case screen and decides
     * whether tapping the state button offers assignment.
     */
    private int choosePositiom = 0;
    private RecyclerView mRecycleView;
    private SwipeRefreshLayout refresh;
    private ServiceManagementAdapter adapter;
    /**
     * Last parsed list reply, overwritten by every list response, including replies whose state is
     * not 1.
     */
    private ServiceManagerModel model;
    /**
     * Last case-detail reply; its data list is what gets passed on to the case screen.
     */
    private ResponseObject<List<UploadCasesaddClassificationModel>> uploadmodel;
    List<ServiceManagementActivityModel> serviceManagerModel;
    List<UploadCasesaddClassificationModel> listuploadModel;
    /**
     * Page counters for the two views, both starting at 0. Only the counter of the selected view
     * moves, and a view's counter is reset to 0 whenever that view is selected again.
     */
    private int untreated = 0;
    private int dealwith = 0;
    /**
     * Stays 0 until the first onResume finishes, so that first resume does not repeat the load
     * started in onCreate.
     */
    private int first = 0;
    /**
     * Advisers for the latest assignment popup, each stored as a map with a name entry and an id
     * entry.
     */
    private ArrayList<HashMap<String, Object>> adviserList;
    private Service_distribution_popu popu;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_management_service);
        Utility.gettitleColor(this, R.color.dot);
        initView();
        // Initial load is the untreated view at page 0, which matches choosePositiom and untreated
        // both starting at 0.
        casesTocustomerService(0, 0);
    }

    private void initView() {
        title_show_dot = (TextView) findViewById(R.id.title_show_dot);
        back = (ImageView) findViewById(R.id.back);
        rele = (RelativeLayout) findViewById(R.id.rele);
        tvValue = (TextView) findViewById(R.id.tv_value);
        mRecycleView = (RecyclerView) findViewById(R.id.recyclerView);
        refresh = (SwipeRefreshLayout) findViewById(R.id.refresh);
        mRecycleView.addItemDecoration(new RecyclerDividerItemDecoration(this, LinearLayoutManager.VERTICAL));
        mRecycleView.setLayoutManager(new LinearLayoutManager(this));
        refresh.setOnRefreshListener(this);
        refresh.setColorSchemeColors(Color.BLUE, Color.RED, Color.YELLOW, Color.GREEN);
        adapter = new ServiceManagementAdapter();
        mRecycleView.setAdapter(adapter);
        // Load-more is tied to this RecyclerView, so reaching the end of the list calls
        // onLoadMoreRequested.
        adapter.setOnLoadMoreListener(this, mRecycleView);
        onItemClick();
    }


    private void onItemClick() {
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // The row's case is read from the adapter by position, so the id of the tapped
                // child view decides what is done with that case.
                ServiceManagementActivityModel model = (ServiceManagementActivityModel) adapter.getItem(position);
                switch (view.getId()) {
                    case R.id.releat://查看病例
                        chaCasesInfor(model.getCases_group_id(), model.getFamily_name(), model.getIs_read());
                        break;
                    case R.id.head://个人中心
                        Intent intent1 = new Intent(ServiceManagementActivity.this, MyDynamicActivity.class);
                        intent1.putExtra(Constant.Pass_id,model.getCases_release_user_id());
                        intent1.putExtra(Constant.Pass_name, model.getUser_nickname());
                        startActivity(intent1);
                        break;
                    case R.id.state://分配
                        // Assignment is offered only in the untreated view; the handled view just
                        // shows a toast saying the case was already assigned.
                        if (choosePositiom == 0) {//未处理
                            listAdviser(model.getCase_third_classification_id(), model.getCases_group_id());
                        } else if (choosePositiom == 1) {//已处理
                            ToastUtils.showToastLong(ServiceManagementActivity.this, "该病例已经分配过了");
                        }
                        break;
                }
            }
        });

        tvValue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stores the chosen position first, because list callbacks and later refresh or
                // load-more calls read choosePositiom. It then resets that view's counter and
                // loads page 0 with the matching allocation state.
                Choose_Type_popu popu = new Choose_Type_popu(ServiceManagementActivity.this, new ChannelidPOPWindowCallBackListener() {
                    @Override
                    public void getChannelId(int position, String name) {
                        choosePositiom = position;
                        if (position == 0) {
                            untreated = 0;
                            casesTocustomerService(untreated, 0);
                        } else if (position == 1) {
                            dealwith = 0;
                            casesTocustomerService(dealwith, 1);
                        }
                        tvValue.setText(name);
                    }
                }, 2);
                // Popup is shown at the bottom centre, anchored to the root layout.
                popu.showAtLocation(rele, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
            }
        });

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    //查看病例
    private void chaCasesInfor(String cases_group_id, final String family_name, final int is_read) {
        // The case id is quoted into a JSON string by concatenation and sent as the single data
        // query parameter, the same pattern every request in this class uses.
        String data = "{\"cases_group_id\":\"" + cases_group_id + "\"}";
        RequestParams params = new RequestParams(NetworkUtils.chaCasesInfor);
        params.setMultipart(true);
        params.addQueryStringParameter("data", data);
        System.out.println(params + "--------params");
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject object = new JSONObject(result);
                    int state = object.getInt("state");
                    // A state other than 1 opens nothing and shows nothing to the user.
                    if (state == 1) {
                        // The whole reply is parsed again with Gson into a generic ResponseObject,
                        // so its data list can be passed on as a Serializable extra.
                        uploadmodel = new GsonBuilder().create().fromJson(result,
                                new TypeToken<ResponseObject<List<UploadCasesaddClassificationModel>>>() {
                                }.getType());
                        listuploadModel = uploadmodel.getDatas();
                        Intent intent = new Intent(ServiceManagementActivity.this, UploadCasesActivity.class);
                        intent.putExtra("information", (Serializable) listuploadModel);  //传项目列表
                        // The fixed codes -19 and -18 or -20 are read by UploadCasesActivity; -18
                        // is sent from the untreated view and -20 from any other view.
                        intent.putExtra("isUpload", -19);
                        intent.putExtra("family_name", family_name);    //姓名
                        intent.putExtra("user_type", MyAPPlication.user_type);  //用户类型
                        intent.putExtra("cases_group_id", cases_group_id);    //病例id
                        intent.putExtra("user_id", MyAPPlication.user_id);    //用户id
                        if (choosePositiom == 0) {
                            intent.putExtra("choosePositiom", -18);    //病例状态id
                        } else {
                            intent.putExtra("choosePositiom", -20);    //病例状态id
                        }
                        // Only an unread case (is_read -1) triggers the read record. That request
                        // is fired and not awaited, so the next screen opens whether or not it
                        // succeeds.
                        if (is_read == -1) {
                            saveCaseReadRecord(MyAPPlication.user_id, cases_group_id);
                        }
                        startActivity(intent);
                    }
                } catch (JSONException e) {
                    // Malformed JSON or a missing state field ends here, and no screen is opened.
                    System.out.println(e.getMessage() + "------gggg");
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // A network failure is only logged, and the user gets no feedback.
                System.out.println(ex + "---------ex");
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
            }

            @Override
            public void onFinished() {
            }
        });
    }


    /**
     * 服务管理
     *
     * @param page_index             请求数据的第几页
     * @param cases_allocation_state 病例分配的状态id
     */

    private void casesTocustomerService(final int page_index, int cases_allocation_state) {
        // page_index and cases_allocation_state go in unquoted as JSON numbers, while user_id is
        // quoted as a string. For example, page 2 of the handled view sends page_index 2 and
        // cases_allocation_state 1.
        String data = "{\"user_id\":\"" + MyAPPlication.user_id + "\",\"page_index\":" + page_index + ",\"cases_allocation_state\":" + cases_allocation_state + "}";
        RequestParams params = new RequestParams(NetworkUtils.casesTocustomerService);
        params.setMultipart(true);
        params.addQueryStringParameter("data", data);
        System.out.println(params + "--------params" + "--------" + page_index);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject object = new JSONObject(result);
                    int state = object.getInt("state");
                    System.out.println(state + "-------manager------" + result);
                    // The reply is mapped to ServiceManagerModel before the state check, so the
                    // unread badge can still be updated from a reply whose state is not 1.
                    model = new Gson().fromJson(result, ServiceManagerModel.class);
                    if (state == 1) {
                        serviceManagerModel = model.getData();
                        // Page 0 replaces the list and stops the pull-to-refresh spinner. Any
                        // later page is appended and marks the load-more step complete, so further
                        // pages can be requested.
                        if (page_index == 0) {
                            System.out.println("--------00000--" + page_index);
                            adapter.setNewData(serviceManagerModel);
                            refresh.setRefreshing(false);
                        } else {
                            System.out.println("--------else--" + page_index);
                            adapter.addData(serviceManagerModel);
                            adapter.loadMoreComplete();
                        }
                        if (model.getIs_total_read() == -1) {
                            title_show_dot.setVisibility(View.VISIBLE);
                        } else {
                            title_show_dot.setVisibility(View.GONE);
                        }
                    } else {
                        System.out.println("----------else------");
                        // A reply whose state is not 1 is treated as no more data. On page 0 the
                        // list is emptied, and on any page the spinner stops and load-more is
                        // ended.
                        if (page_index == 0) {
                            if (choosePositiom == 0) {
                                //未处理空数据
                            } else if (choosePositiom == 1) {
                                //已处理空数据
                            }
                            serviceManagerModel = new ArrayList<ServiceManagementActivityModel>();
                            adapter.setNewData(serviceManagerModel);
                        }
                        // The badge follows is_total_read here in the same way as on success.
                        if (model != null) {
                            if (model.getIs_total_read() == -1) {
                                title_show_dot.setVisibility(View.VISIBLE);
                            } else {
                                title_show_dot.setVisibility(View.GONE);
                            }
                        }
                        refresh.setRefreshing(false);
                        adapter.loadMoreEnd();
                    }
                } catch (JSONException e) {
                    // Malformed JSON or a missing state field leaves the spinner and the load-more
                    // state as they were.
                    System.out.println(e.getMessage() + "-------catch");
                    e.printStackTrace();
                }

            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                System.out.println(ex.getMessage() + "---ex----manager---");
                // The toast appears only when the device has no network. A failed later page
                // steps its tab's counter back and shows the load-more failure, whose retry asks
                // for the same page again.
                if (!Utility.isNetworkAvailable(ServiceManagementActivity.this)) {
                    ToastUtils.showToastLong(ServiceManagementActivity.this, "当前网络不可用，请检查是否有网络");
                }
                // A failure on page 0 only stops the spinner and leaves the current list in place.
                refresh.setRefreshing(false);
                if (page_index != 0) {
                    if (cases_allocation_state == 0) {
                        untreated--;
                    } else {
                        dealwith--;
                    }
                    adapter.loadMoreFail();
                }
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
            }

            @Override
            public void onFinished() {
            }
        });
    }

    @Override
    public void onRefresh() {
        if (choosePositiom == 0) {
            untreated = 0;
            casesTocustomerService(untreated, 0);
        } else if (choosePositiom == 1) {
            dealwith = 0;
            casesTocustomerService(dealwith, 1);
        }
    }

    @Override
    public void onLoadMoreRequested() {

        System.out.println("----onLoadMoreRequested----");
        // Moves the selected view's counter forward before the request. For example, after page 0
        // the untreated counter becomes 1 and page 1 is requested; if that fails, onError puts it
        // back to 0, and the retry increments it to 1 again.
        if (choosePositiom == 0) {
            untreated++;
            casesTocustomerService(untreated, 0);
        } else if (choosePositiom == 1) {
            dealwith++;
            System.out.println("-----dealwith-----" + choosePositiom + "--------" + dealwith);
            casesTocustomerService(dealwith, 1);
        }
    }

    //顾问列表
    private void listAdviser(int case_third_classification_id, final String case_management_id) {
        // The classification id is an int but is sent quoted, so the server receives it as a JSON
        // string.
        String data = "{\"case_third_classification_id\":\"" + case_third_classification_id + "\"}";
        RequestParams params = new RequestParams(NetworkUtils.listAdviser);
        params.setMultipart(true);
        params.addQueryStringParameter("data", data);
        System.out.println(params + "--------params");
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject object = new JSONObject(result);
                    int state = object.getInt("state");
                    if (state == 1) {
                        String data = object.getString("data");
                        System.out.println("data-------" + data);
                        Type listType = new TypeToken<LinkedList<listAdviserModel>>() {
                        }.getType();
                        Gson gson = new Gson();
                        LinkedList<listAdviserModel> models = gson.fromJson(data, listType);
                        System.out.println(models + "---------models");
                        // Rebuilt on every call, turning each adviser model into a map keyed by
                        // name and id for the popup.
                        adviserList = new ArrayList<HashMap<String, Object>>();
                        for (int i = 0; i < models.size(); i++) {
                            HashMap<String, Object> adviser = new HashMap<String, Object>();
                            adviser.put("name", models.get(i).getUser_nickname());
                            adviser.put("id", models.get(i).getUser_id());
                            adviserList.add(adviser);
                        }
                        // Picking an adviser posts the assignment for the case id captured here;
                        // the chosen name is not used.
                        popu = new Service_distribution_popu(ServiceManagementActivity.this, new ServiceDistributionCallBackListener() {
                            @Override
                            public void getConsultant(String id, String user_name) {
                                editDealwithUser(case_management_id, id);
                            }
                        }, adviserList);
                        // The popup is anchored to the view found by R.id.state in this activity's
                        // layout.
                        popu.showAtLocation((View) findViewById(R.id.state), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Failures are only logged, as are replies whose state is not 1, so no popup
                // appears in either case.
                System.out.println(ex.getMessage() + "-------servicemanager");
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
            }

            @Override
            public void onFinished() {
            }
        });
    }

    //分配
    private void editDealwithUser(String cases_group_id, String user_id) {
        // Sends the case id together with the chosen adviser's user id.
        String data = "{\"cases_group_id\":\"" + cases_group_id + "\",\"user_id\":\"" + user_id + "\"}";
        RequestParams params = new RequestParams(NetworkUtils.editDealwithUser);
        params.setMultipart(true);
        params.addQueryStringParameter("data", data);
        System.out.println(params + "--------params");
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject object = new JSONObject(result);
                    int state = object.getInt("state");
                    if (state == 1) {
                        // Assignment can only be reached from the untreated view, so that view is
                        // reloaded from page 0 with its counter reset.
                        untreated = 0;
                        casesTocustomerService(0, 0);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // Errors and replies whose state is not 1 leave the list unchanged, with no notice to
            // the user.
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
            }

            @Override
            public void onFinished() {
            }
        });
    }

    //记录病例已被查看
    private void saveCaseReadRecord(String visitor_user_id, String group_id) {
        // Posts the viewer's user id with the case id; the outcome is only logged.
        String data = "{\"visitor_user_id\":\"" + visitor_user_id + "\",\"cases_group_id\":\"" + group_id + "\"}";
        RequestParams params = new RequestParams(NetworkUtils.saveCaseReadRecord);
        params.setMultipart(true);
        params.addQueryStringParameter("data", data);
        System.out.println(params + "--------params");
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject object = new JSONObject(result);
                    int state = object.getInt("state");
                    if (state == 1) {
                        System.out.println("查看病例已改变状态");
                    } else {
                        System.out.println("查看病例改变状态失败");
                    }
                } catch (JSONException e) {
                    System.out.println("----case---e.getmessage--" + e.getMessage());
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                System.out.println("----case----" + ex.getMessage() + "----aaaa");
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
            }

            @Override
            public void onFinished() {
            }
        });
    }


    @Override
    public void onBackPressed() {
        finish();
        super.onBackPressed();
    }

    @Override
    protected void onResume() {
        // Every resume after the first reloads page 0 of the selected view, so returning from the
        // case screen or a profile shows fresh data. The first resume is skipped because onCreate
        // has already requested page 0.
        if (first != 0) {
            if (choosePositiom == 0) {
                untreated = 0;
                casesTocustomerService(untreated, 0);
            } else if (choosePositiom == 1) {
                dealwith = 0;
                casesTocustomerService(dealwith, 1);
            }
        }
        first = 1;
        super.onResume();
    }
}
