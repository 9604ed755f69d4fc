/*
 * Binds each CommentInfor on a post's detail page into one row layout. convert fills the
 * commenter's name, then the body, formatted as a reply with a coloured quote when a quote id is
 * set. It also fills the avatar, an optional attached image, the like icon and count, and a floor
 * label taken from the row's position. Finally it registers four child views for click callbacks.
 */
package cn.telmelin.health.adapter;

import android.text.Html;
import android.widget.ImageView;

import cn.telmelin.health.R;
import cn.telmelin.health.model.CommentInfor;
import cn.telmelin.health.tools.InformationAuxiliary;
import cn.telmelin.health.tools.Utility;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

/**
 * 帖子详情条目适配器
 */
public class SquareDetailsAdapter extends BaseQuickAdapter<CommentInfor, BaseViewHolder> {

    /**
     * Every row uses the same single layout.
     */
    public SquareDetailsAdapter() {
        super(R.layout.activity_information_details_item);
    }

    @Override
    protected void convert(BaseViewHolder helper, CommentInfor item) {
        helper.setText(R.id.critics_name, item.getCritics_user_nickname());
        System.out.println(item.getQuote_comment_id() + "---------qupte_id");
        // A quote id below 1, such as 0, marks a plain comment; any id of 1 or more takes the
        // reply path.
        if (item.getQuote_comment_id() < 1) {
            System.out.println("----------if");
            helper.setText(R.id.critics_name, item.getCritics_user_nickname());
            helper.setText(R.id.critics_body, item.getComment_content());
        } else {
            System.out.println("----------if---else");
            String by_creitics_user_name = item.getBy_critics_user_nickname();
            //有文字加图片
            if (item.getQuote_comment_content() != null && !item.getQuote_comment_content().equals("") && item.getQuote_comment_img() != null && !item.getQuote_comment_img().equals("")) {
                helper.setText(R.id.critics_body, Html.fromHtml("<font>" + item.getComment_content() + "<font>  |   </font></font><font>回复</font><font " +
                        "color='#33b59c'>" + by_creitics_user_name + "</font><font" +
                        ">:</font><font color='#A1A1A1'>" + item.getQuote_comment_content() + "</font><font " +
                        "color='#A1A1A1'>" + item.getQuote_comment_img() + "</font>"));
            }//仅有单文字
            else if (item.getQuote_comment_content() != null && !item.getQuote_comment_content().equals("")) {
                helper.setText(R.id.critics_body, Html.fromHtml("<font>" + item.getComment_content() + "<font>  |   </font></font><font>回复</font><font " +
                        "color='#33b59c'>" + by_creitics_user_name + "</font><font" +
                        ">:</font><font color='#A1A1A1'>" + item.getQuote_comment_content() + "</font>"));

            }
            //仅有单图片
            else if (item.getQuote_comment_img() != null && !item.getQuote_comment_img().equals("")) {
                helper.setText(R.id.critics_body, Html.fromHtml("<font>" + item.getComment_content() + "<font>  |   </font></font><font>回复</font><font " +
                        "color='#33b59c'>" + by_creitics_user_name + "</font><font" +
                        ">:</font><font color='#A1A1A1'>" + item.getQuote_comment_img() + "</font>"));

            }
            //引用为空
            else {
                helper.setText(R.id.critics_body, item.getComment_content());
            }
        }
        //评论人头像
        InformationAuxiliary.display(((ImageView) helper.getView(R.id.userhead)), item.getCritics_user_head_img(), true);
        // An attached image counts only if it is non-null and non-empty; otherwise the view is
        // hidden so a recycled row shows no stale picture.
        if (item.getComment_img() != null && !item.getComment_img().equals("")) {
            helper.setVisible(R.id.comment_img_show, true);
            InformationAuxiliary.image(((ImageView) helper.getView(R.id.comment_img_show)), item.getComment_img(), false);
        } else {
            helper.setVisible(R.id.comment_img_show, false);
        }

        // Only the values 0 and 1 set the like icon; any other value leaves the image the holder
        // already had.
        if (item.getIs_comment_thumb_up() == 0) {
            helper.setImageResource(R.id.zan_icon, R.mipmap.zan_false);
        } else if (item.getIs_comment_thumb_up() == 1) {
            helper.setImageResource(R.id.zan_icon, R.mipmap.zan_true);
        }
        // From 1000 up, the count goes through Utility.decimalPoint and gets a K suffix; below
        // that, the raw number is shown.
        if (item.getComment_thump_up_number() >= 1000) {
            int count = Utility.decimalPoint(item.getComment_thump_up_number());
            helper.setText(R.id.zan_number, count + "K");
        } else
            helper.setText(R.id.zan_number, "" + item.getComment_thump_up_number());
        // The floor comes from the holder's layout position, not the comment data, so a row at
        // position 3 reads 3楼.
        helper.setText(R.id.random, helper.getLayoutPosition() + "楼");
        helper.addOnClickListener(R.id.comment_zan).
                addOnClickListener(R.id.critics_comment).addOnClickListener(R.id.text_comment).addOnClickListener(R.id.userhead);

    }
}
