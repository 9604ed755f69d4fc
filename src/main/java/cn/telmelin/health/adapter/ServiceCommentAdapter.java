/*
 * Binds service review rows to the customer-service nickname and the review content.
 */
package cn.telmelin.health.adapter;

import cn.telmelin.health.R;
import cn.telmelin.health.model.ByeValuationInfo;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

public class ServiceCommentAdapter extends BaseQuickAdapter<ByeValuationInfo,BaseViewHolder> {
    public ServiceCommentAdapter() {
        super(R.layout.service_comment_item);
    }

    @Override
    protected void convert(BaseViewHolder helper,ByeValuationInfo item) {
        // The colon is appended after the nickname, so a nickname X shows as "X:".
        helper.setText(R.id.comment_name,item.getCustomer_server_user_nickname()+":");
        helper.setText(R.id.comment_body,item.getUser_byevaluation_content());
    }
}
