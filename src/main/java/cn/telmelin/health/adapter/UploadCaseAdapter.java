/*
 * Binds case rows for publishing: each row shows a classification name and a horizontal nested
 * list of pictures from ItemUploadCasesAdapter. This adapter listens to the nested lists. It
 * forwards their child clicks, with the nested adapter and the position inside the nested list, to
 * the OnitemListenermyGone registered through setmOnTextSendListener. Nested item clicks are only
 * printed.
 */
package cn.telmelin.health.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import cn.telmelin.health.R;
import cn.telmelin.health.model.UploadCasesModel;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

/**
 * 病例发布页面适配器 通过接口的回调 处理点击事件
 */
public class UploadCaseAdapter extends BaseQuickAdapter<UploadCasesModel, BaseViewHolder> implements BaseQuickAdapter
        .OnItemClickListener, BaseQuickAdapter.OnItemChildClickListener {


    private Context context;
    /**
     * Must be called before any nested child view is clicked, because onItemChildClick calls the
     * listener without a null check.
     */
    public void setmOnTextSendListener(OnitemListenermyGone onitemListener){
        this.onitemListenermy = onitemListener;
    }
    private OnitemListenermyGone onitemListenermy;


    public UploadCaseAdapter(Context context) {
        super(R.layout.item_uplaod_cases_list);
        this.context = context;
    }

    public interface OnitemListenermyGone{
        void onchilditemClickmyGone(BaseQuickAdapter adapter, View view, int position);

    }


    public interface OnItemEditTextChangedListenerGson {//edittext监听事件回调接口
        void onEditTextAfterTextChangedGson(Editable s,int position);
    }

    public void setedittextchangeListenerGson(OnItemEditTextChangedListenerGson listener) {
        this.mListener = listener;
    }

    private  OnItemEditTextChangedListenerGson mListener;

    @Override
    protected void convert(BaseViewHolder helper, UploadCasesModel item) {

        helper.setText(R.id.item_txt_checkname,item.getCase_check_classification_name());

        //设置自定义的 TextWatcher  TextWatcher 对象 监听
        final EditText editText = (EditText) helper.getView(R.id.item_txt_checkname);
        // All three callbacks are empty, so edits to the name are not reported anywhere.
        TextWatcher watcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        };
        editText.addTextChangedListener(watcher);

        System.out.println("-----boolen---"+item.isCase_checkname_edtfocusable());
        helper.setNestView(R.id.item_uploadcases_recycler);
        //item 的recycleview
        ItemUploadCasesAdapter itemUploadCasesAdapter = new ItemUploadCasesAdapter();
        RecyclerView mRecycler = helper.getView(R.id.item_uploadcases_recycler);
        // One span in horizontal orientation lays the pictures in a single scrolling row.
        mRecycler.setLayoutManager(new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.HORIZONTAL));
        mRecycler.setAdapter(itemUploadCasesAdapter);

        itemUploadCasesAdapter.setNewData(item.getPictureAndDatatimeModels());
        // Positions this adapter receives are indexes within the nested list, not the outer row's
        // position.
        itemUploadCasesAdapter.setOnItemClickListener(this);
        itemUploadCasesAdapter.setOnItemChildClickListener(this);


    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        System.out.println("childView click"+position);
        // Forwards the nested adapter, the clicked view and the nested position unchanged.
        onitemListenermy.onchilditemClickmyGone(adapter,view,position);

    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        System.out.println("嵌套RecycleView item 收到: 点击了第 " + position + " 一次");
    }
}
