/*
 * Fills a search result row with a single title taken from the information, post or answer title.
 */
package cn.telmelin.health.adapter;

import cn.telmelin.health.R;
import cn.telmelin.health.model.SearchAll;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

public class SearchAllAdapter extends BaseQuickAdapter<SearchAll,BaseViewHolder> {

    public SearchAllAdapter() {
        super(R.layout.kf_serch_item);
    }

    @Override
    protected void convert(BaseViewHolder helper, SearchAll item) {
        // The checks run in a fixed order, so a result with several titles shows the information
        // title; if all three are null the text is not set.
        if(item.getInformation_title()!=null){
            helper.setText(R.id.serch_item,item.getInformation_title());
        }else if(item.getPosts_title()!=null){
            helper.setText(R.id.serch_item,item.getPosts_title());
        }
        else if(item.getAnswer_title()!=null){
            helper.setText(R.id.serch_item,item.getAnswer_title());
        }

    }
}
