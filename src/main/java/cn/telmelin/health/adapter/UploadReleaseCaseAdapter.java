/*
 * Binds case rows for editing. A per-item flag switches each name EditText between an editable
 * look and a read-only look. Edits are reported with the row's position through
 * OnItemEditTextChangedListener. Each row's nested picture list gets a footer, and tapping it
 * appends a blank PictureAndDatatimeModel. Delete taps go out as child clicks of this adapter, and
 * child clicks inside the nested lists go to the OnitemListenermy registered through
 * setmOnTextSendListener.
 */
package cn.telmelin.health.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.telmelin.health.R;
import cn.telmelin.health.model.PictureAndDatatimeModel;
import cn.telmelin.health.model.UploadCasesModel;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.lang.reflect.Field;

/**
 * 编辑病例页面适配器 添加尾布局 通过接口的回调 处理点击事件
 */
public class UploadReleaseCaseAdapter extends BaseQuickAdapter<UploadCasesModel, BaseViewHolder> implements
        BaseQuickAdapter.OnItemClickListener, BaseQuickAdapter.OnItemChildClickListener {


    private Context context;
    /**
     * Must be set before any nested child view is clicked; onItemChildClick calls it without a
     * null check.
     */
    public void setmOnTextSendListener(OnitemListenermy onitemListener){
        this.onitemListenermy = onitemListener;
    }
    private OnitemListenermy onitemListenermy;

    public UploadReleaseCaseAdapter(Context context) {
        super(R.layout.item_uplaod_release_cases_list);
        this.context = context;
    }

    public interface OnitemListenermy{
        void onchilditemClickmy(BaseQuickAdapter adapter, View view, int position);
    }


    public interface OnItemEditTextChangedListener {//edittext监听事件回调接口
        void onEditTextAfterTextChanged(Editable s,int position);
    }
    /**
     * Must be set before any name is edited, because afterTextChanged calls mListener without a
     * null check.
     */
    public void setedittextchangeListener(OnItemEditTextChangedListener listener) {
        this.mListener = listener;
    }

    private  OnItemEditTextChangedListener mListener;

    @Override
    protected void convert(BaseViewHolder helper, UploadCasesModel item) {

        // Delete taps reach the host through this adapter's own child-click listener.
        helper.addOnClickListener(R.id.item_delete_img);
        // A reused row still holds the watcher of its last bind (kept as the tag); it goes before the
        // name is set, so that one edit reaches mListener once.
        ((EditText) helper.getView(R.id.item_txt_checkname)).removeTextChangedListener((TextWatcher) helper.getView(R.id.item_txt_checkname).getTag());
        helper.setText(R.id.item_txt_checkname,item.getCase_check_classification_name());

        //设置自定义的 TextWatcher  TextWatcher 对象 监听
        final EditText editText = (EditText) helper.getView(R.id.item_txt_checkname);
        TextView mTxtDelete = (TextView) helper.getView(R.id.item_delete_img);
        // Both branches set background, cursor, focus and delete visibility, so a reused row never
        // keeps the other mode's state.
        if (item.isCase_checkname_edtfocusable()){
            editText.setBackgroundColor(ContextCompat.getColor(context, R.color.dot));
            editText.setCursorVisible(true);
            editText.setFocusableInTouchMode(true);
            editText.setFocusable(true);
            // Each editable row requests focus as it is bound, so the last one bound ends up
            // holding it.
            editText.requestFocus();
            mTxtDelete.setVisibility(View.VISIBLE);

            //通过反射设置光标样式
            try {
                // Sets the private cursor drawable field by reflection; if this fails for any
                // reason, the exception is ignored and the default cursor stays.
                Field f = TextView.class.getDeclaredField("mCursorDrawableRes");
                f.setAccessible(true);
                f.set(editText, R.drawable.edit_gb_gray);
            } catch (Exception ignored) {
            }
        }else {
            editText.setBackgroundColor(Color.TRANSPARENT);
            editText.setCursorVisible(false);
            editText.setFocusable(false);
            editText.setFocusableInTouchMode(false);
            mTxtDelete.setVisibility(View.GONE);
        }

        TextWatcher watcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The position is read when the text changes, not at bind time, so a row that has
                // since moved reports where it is now.
                mListener.onEditTextAfterTextChanged(s,helper.getLayoutPosition());
            }
        };
        // Added after setText, so filling in the bound name does not report a change.
        editText.addTextChangedListener(watcher);
        // Kept as the tag so the next bind of this view can remove it.
        editText.setTag(watcher);

        System.out.println("-----boolen---"+item.isCase_checkname_edtfocusable());
        helper.setNestView(R.id.item_uploadcases_recycler);



        View mFooterView=View.inflate(context,R.layout.addfooter_add_release_layout,null);

        //item 的recycleview
        final ItemUploadReleaseCasesAdapter itemUploadCasesAdapter = new ItemUploadReleaseCasesAdapter();
        RecyclerView mRecycler =  helper.getView(R.id.item_uploadcases_recycler);
        mRecycler.setLayoutManager(new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.HORIZONTAL));
        mRecycler.setAdapter(itemUploadCasesAdapter);

        itemUploadCasesAdapter.setNewData(item.getPictureAndDatatimeModels());


        // getFooterView attaches the listener only when the position it is given equals the row's
        // current position. This passes that same position, so the listener is attached.
        itemUploadCasesAdapter.addFooterViewmy(getFooterView(helper.getLayoutPosition(),helper,new View.OnClickListener(){
            @Override
            public void onClick(View v) {

                // Only the nested list grows, by one blank model shown before the footer.
                itemUploadCasesAdapter.addData(new PictureAndDatatimeModel());


            }
        }));

        itemUploadCasesAdapter.setOnItemClickListener(this);
        itemUploadCasesAdapter.setOnItemChildClickListener(this);


    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        System.out.println("childView click"+position);
        onitemListenermy.onchilditemClickmy(adapter,view,position);

    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        System.out.println("嵌套RecycleView item 收到: 点击了第 " + position + " 一次");
    }


    /**
     * Inflates a new footer on each call. It attaches the listener only when the given position
     * equals the holder's current layout position.
     */
    private  View getFooterView(int position,BaseViewHolder helper,View.OnClickListener listener){

        View mFooterView=View.inflate(context,R.layout.addfooter_add_release_layout,null);
        if (position==helper.getLayoutPosition()){
            mFooterView.setOnClickListener(listener);
        }

        return  mFooterView;

    }


}
