/*
 * Binds one comment record per row of a detail screen: commenter nickname, body text, avatar,
 * optional attached picture, thumbs-up icon and count, and floor number. The base quick adapter
 * inflates the layout given to the constructor and calls convert for each visible row. Convert
 * builds the body from two things: whether the comment is a reply, and which quoted parts exist.
 * It also registers five child views whose taps go to the host's child-click listener.
 */
package cn.telmelin.health.adapter;

import android.text.Html;
import android.view.View;
import android.widget.ImageView;

import cn.telmelin.health.R;
import cn.telmelin.health.model.CommentInfor;
import cn.telmelin.health.tools.InformationAuxiliary;
import cn.telmelin.health.tools.Utility;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

/**
 * 详情界面的评论adapter
 */
public class InformationDetailsAdapter extends BaseQuickAdapter<CommentInfor, BaseViewHolder>
        implements BaseQuickAdapter.OnItemClickListener, BaseQuickAdapter.OnItemChildClickListener {

    public InformationDetailsAdapter() {
        // Every row inflates this one layout; no data is passed, so rows are supplied later
        // through the base adapter's data methods.
        super(R.layout.activity_information_details_item);
    }

    @Override
    protected void convert(BaseViewHolder helper, final CommentInfor item) {

        helper.setText(R.id.critics_name, item.getCritics_user_nickname());

        //判断引用的内容
        String Quote_comment_content;
        // Null quote fields become empty strings so the branch tests below can call equals safely;
        // the text itself is still read from item when the HTML is built.
        if (item.getQuote_comment_content() == null) {
            Quote_comment_content = "";
        } else {
            Quote_comment_content = item.getQuote_comment_content();
        }

        String Quote_comment_img;
        if (item.getQuote_comment_img() == null) {
            Quote_comment_img = "";
        } else {
            Quote_comment_img = item.getQuote_comment_img();
        }

        //判断是否是回复
        if (item.getBy_critics_user_nickname().equals("")) {
            // A blank replied-to nickname marks a top-level comment, so the body is the plain
            // comment text with no HTML markup.
            helper.setText(R.id.critics_name, item.getCritics_user_nickname());
            helper.setText(R.id.critics_body, item.getComment_content());

        } else {

            String by_creitics_user_name = item.getBy_critics_user_nickname();

            // Entered when at least one of quote text and quote image is empty; when both are
            // present the else branch below shows both.
            if (Quote_comment_content.equals("") || Quote_comment_img.equals("")) {

                // Example: comment "hi", replied-to user "amy", quote text "ok", quote image empty
                // gives "hi  |   回复amy:ok", with amy in green and ok in grey.
                if (!Quote_comment_content.equals("")) {
                    helper.setText(R.id.critics_body,
                            Html.fromHtml("<font>" + item.getComment_content() + "<font>  |   </font>" +
                                    "</font><font>回复</font><font color='#33b59c'>" + by_creitics_user_name + "</font>" +
                                    "<font>:</font>" +
                                    "<font color='#A1A1A1'>" + item.getQuote_comment_content() + "</font>"));

                } else if (!Quote_comment_img.equals("")) {
                    // Only the quote image string is present, and that string itself is appended
                    // as grey text; no picture is loaded for it.
                    helper.setText(R.id.critics_body,
                            Html.fromHtml("<font>" + item.getComment_content() + "<font>  |   </font>" +
                                    "</font><font>回复</font><font color='#33b59c'>" + by_creitics_user_name + "</font>" +
                                    "<font>:</font>" +
                                    "<font color='#A1A1A1'>" + item.getQuote_comment_img() + "</font>"));

                } else {
                    // A reply whose quote text and quote image are both empty shows only the
                    // comment, without the reply prefix.
                    helper.setText(R.id.critics_body, item.getComment_content());
                }

            } else {
                // Both quoted parts are present and are appended one after the other, each in
                // grey.
                helper.setText(R.id.critics_body,
                        Html.fromHtml("<font>" + item.getComment_content() + "<font>  |   </font>" +
                                "</font><font>回复</font><font color='#33b59c'>" + by_creitics_user_name + "</font>" +
                                "<font>:</font>" +
                                "<font color='#A1A1A1'>" + item.getQuote_comment_content() + "</font>" +
                                "<font color='#A1A1A1'>" + item.getQuote_comment_img() + "</font>"));
            }
        }

        //圆形头像
        InformationAuxiliary.display((ImageView) helper.getView(R.id.userhead), item.getCritics_user_head_img(), true);

        // Both null and empty hide the picture view; the view is shown again whenever a row has a
        // picture.
        if (item.getComment_img() != null && !item.getComment_img().equals("")) {
            helper.setVisible(R.id.comment_img_show, true);
            InformationAuxiliary.image((ImageView) helper.getView(R.id.comment_img_show), item.getComment_img(), false);

        } else {
            helper.setVisible(R.id.comment_img_show, false);
        }

        // State 0 shows the unliked icon and 1 the liked one; other values set no icon.
        if (item.getIs_comment_thumb_up() == 0) {
            helper.setImageResource(R.id.zan_icon, R.mipmap.zan_false);

        } else if (item.getIs_comment_thumb_up() == 1) {
            helper.setImageResource(R.id.zan_icon, R.mipmap.zan_true);

        }
        // Counts of 1000 or more go through Utility.decimalPoint and its int result gets a K
        // suffix; below 1000 the exact count is shown, e.g. 999 gives "999".
        if (item.getComment_thump_up_number() >= 1000) {
            int count = Utility.decimalPoint(item.getComment_thump_up_number());
            helper.setText(R.id.zan_number, count + "K");
        } else {
            helper.setText(R.id.zan_number, item.getComment_thump_up_number() + "");
        }

        // Example: floor 12 is shown as "12楼".
        helper.setText(R.id.random, item.getComment_floor() + "楼");
        // Taps on these five views reach the host's child-click listener together with the row
        // position.
        helper.addOnClickListener(R.id.comment_zan).
                addOnClickListener(R.id.critics_comment)
                .addOnClickListener(R.id.text_comment)
                .addOnClickListener(R.id.userhead)
                .addOnClickListener(R.id.comment_img_show);
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {

    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {

    }

}
