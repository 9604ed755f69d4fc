/*
 * Shows saved search keywords, one text row per history entry.
 */
package cn.telmelin.health.adapter;

import cn.telmelin.health.R;
import cn.telmelin.health.model.SearcherKeyWordModel;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

/**
 * 搜索的adapter
 */
public class KFSerchAdapter extends BaseQuickAdapter<SearcherKeyWordModel, BaseViewHolder> {
    public KFSerchAdapter() {
        super(R.layout.kf_serch_item);
    }

    @Override
    protected void convert(BaseViewHolder helper, SearcherKeyWordModel item) {
        helper.setText(R.id.serch_item, item.getSearch_history_keywords());
    }
}
