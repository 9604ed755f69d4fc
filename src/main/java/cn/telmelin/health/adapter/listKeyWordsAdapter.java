/*
 * Shows the user's search history, one keyword per row, in the keywords text view of
 * list_keywords_item.
 */
package cn.telmelin.health.adapter;

import cn.telmelin.health.R;
import cn.telmelin.health.model.SearcherKeyWordModel;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

public class listKeyWordsAdapter extends BaseQuickAdapter<SearcherKeyWordModel, BaseViewHolder> {
    public listKeyWordsAdapter() {
        super(R.layout.list_keywords_item);
    }

    @Override
    protected void convert(BaseViewHolder helper, SearcherKeyWordModel item) {

        helper.setText(R.id.keywords,item.getSearch_history_keywords());


    }
}
