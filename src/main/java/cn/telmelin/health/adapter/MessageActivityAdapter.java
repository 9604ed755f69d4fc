/*
 * Lists the user's comment messages in two row types: type 1 shows at most one picture, and type 2
 * shows a grid of pictures. The multi-item base adapter picks each row's layout from the item's
 * type. Convert fills the shared header and body through isShow, then handles the picture part.
 * Picture fields are comma-separated strings. A tap on a grid cell opens ShowPhotoActivity with
 * the full list and the tapped index, using the context passed to the constructor.
 */
package cn.telmelin.health.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;

import cn.telmelin.health.MyAPPlication;
import cn.telmelin.health.R;
import cn.telmelin.health.model.MyMessageModel;
import cn.telmelin.health.tools.DateUtils;
import cn.telmelin.health.tools.InformationAuxiliary;
import cn.telmelin.health.tools.Utility;
import cn.telmelin.health.ui.ShowPhotoActivity;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * 消息
 */
public class MessageActivityAdapter extends BaseMultiItemQuickAdapter<MyMessageModel, BaseViewHolder> {

    /**
     * Used to start ShowPhotoActivity from grid taps; held for as long as the adapter lives.
     */
    private Context context;

    /**
     * Replaced by a new grid adapter every time a type 2 row is bound, so it always refers to the
     * most recently bound grid.
     */
    private SquareCommentMuAdapter adapter;

    public MessageActivityAdapter(Context context, List<MyMessageModel> data) {
        super(data);
        this.context = context;
        // Item type 1 maps to the single-picture layout and type 2 to the multiple-picture layout;
        // the switch in convert handles the same two values.
        addItemType(1, R.layout.message_comment_apicture);
        addItemType(2, R.layout.message_comment_multiplepicture);
    }

    @Override
    protected void convert(final BaseViewHolder helper, final MyMessageModel item) {
        // Null becomes an empty string only for the emptiness checks; the split calls below read
        // the field from item again.
        String Comment_img;
        if (item.getComment_img() == null) {
            Comment_img = "";
        } else {
            Comment_img = item.getComment_img();
        }
        switch (helper.getItemViewType()) {

            case 1:
                // Header and body text are filled the same way for both row types before the
                // picture part.
                isShow(helper, item);

                if (Comment_img.equals("")) {

                    helper.setVisible(R.id.apicture, false);
                } else {
                    helper.setVisible(R.id.apicture, true);
                    // Only the first entry is loaded, e.g. "a.jpg,b.jpg" shows a.jpg in the single
                    // picture view.
                    String one[] = item.getComment_img().split(",");
                    ImageView commentPictureCover = (ImageView) helper.getView(R.id.apicture);
                    InformationAuxiliary.image(commentPictureCover, one[0], false);
                }
                //添加监听
                helper.addOnClickListener(R.id.up).addOnClickListener(R.id.title).addOnClickListener(R.id.apicture);

                break;

            case 2:
                isShow(helper, item);

                if (Comment_img.equals("")) {

                    helper.setVisible(R.id.message_multiple_gridview, false);
                } else {
                    helper.setVisible(R.id.message_multiple_gridview, true);
                    // Each comma-separated entry becomes one grid cell in order, so a cell's index
                    // equals its index in the list sent to the photo viewer.
                    final String all[] = item.getComment_img().split(",");
                    final ArrayList<String> list = new ArrayList<>();

                    for (int i = 0; i < all.length; i++) {
                        list.add(all[i]);
                    }
                    // The grid adapter gets the application context, while the activity start
                    // below uses the stored context.
                    adapter = new SquareCommentMuAdapter(MyAPPlication.getContext(), list);

                    ViewGroup.LayoutParams params = ((GridView) helper.getView(R.id.message_multiple_gridview)).getLayoutParams();
                    //按每行3张图计算网格高度
                    int fullRows = list.size() / 3;
                    // The row count rounds up, e.g. 4 pictures give 1 full row plus 1 partial row,
                    // so the height is 2 × 110 scaled by Utility.getDisplayMetrics().
                    int partRow = list.size() % 3 == 0 ? 0 : 1;
                    float height = (fullRows + partRow) * 110 * Utility.getDisplayMetrics();
                    // The cast to int drops any fractional part of the computed height.
                    params.height = (int) height;

                    ((GridView) helper.getView(R.id.message_multiple_gridview)).setLayoutParams(params);
                    // The params with the computed height are applied before the adapter is set,
                    // so the grid takes the row-count height instead of sizing from its contents.
                    helper.setAdapter(R.id.message_multiple_gridview, adapter);
                    GridView gridView = helper.getView(R.id.message_multiple_gridview);
                    // The click listener reads the picture list back from this tag at tap time
                    // rather than from the local variable.
                    gridView.setTag(list);
                    gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                            // The cast relies on this grid's tag holding the ArrayList set during
                            // bind.
                            ArrayList<String> list = (ArrayList<String>) adapterView.getTag();
                            Intent intent = new Intent();
                            intent.putExtra("position", position);
                            intent.putStringArrayListExtra("list", list);
                            // The intent carries the tapped cell index under "position" and every
                            // picture string under "list".
                            intent.setClass(MyAPPlication.getContext(), ShowPhotoActivity.class);
                            context.startActivity(intent);
                        }
                    });
                }
                //添加监听
                helper.addOnClickListener(R.id.up).addOnClickListener(R.id.title);
                break;
        }
    }

    /**
     * Fills avatar, nickname, relative time, article title and body for both row types. The body
     * is chosen from which of quote text, quote image and comment text are empty. A reply shows a
     * separator, 回复, the replied-to nickname in green and the quoted part in grey.
     */
    private void isShow(BaseViewHolder helper, MyMessageModel item) {

        ImageView userHead = (ImageView) helper.getView(R.id.user_head);
        InformationAuxiliary.display(userHead, item.getCritics_user_head_img(), true);

        helper.setText(R.id.user_name, item.getCritics_user_nickname());
        // The creation time is shown as a difference from now, formatted by
        // DateUtils.getTimeDifference.
        helper.setText(R.id.timer, DateUtils.getTimeDifference(item.getComment_create_time()));
        helper.setText(R.id.title, item.getPaper_title());


        // The replied-to nickname is used as is in every reply variant below.
        String by_creitics_user_name = item.getBy_critics_user_nickname();
        //判断引用的内容
        String Quote_comment_content;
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
        //判断评论的内容
        String Comment_content;
        // Comment text is normalised as well because it is put into the HTML and also chooses
        // between the two markup variants in each case.
        if (item.getComment_content() == null) {
            Comment_content = "";
        } else {
            Comment_content = item.getComment_content();
        }
//        评论
        if (Quote_comment_content.equals("") || Quote_comment_img.equals("")) {

            // Only quote text is present. Example: comment "hi", user "amy", quote "ok" gives "hi
            // |   回复amy:ok", with amy in green and ok in grey.
            if (!Quote_comment_content.equals("") && Quote_comment_img.equals("")) {

                // With non-empty comment text, the separator sits inside an extra grey font tag;
                // with empty comment text, the body starts directly with the separator.
                if (!Comment_content.equals("")) {
                    helper.setText(R.id.body,
                            Html.fromHtml("<font>" + Comment_content + "</font><font color='#A1A1A1'>" + "<font>  |   </font>" +
                                    "</font><font>回复</font><font color='#33b59c'>" + by_creitics_user_name + "</font>" +
                                    "<font>:</font>" +
                                    "<font color='#A1A1A1'>" + Quote_comment_content + "</font>"));

                } else {
                    helper.setText(R.id.body,
                            Html.fromHtml("<font>" + Comment_content + "<font>  |   </font>" +
                                    "</font><font>回复</font><font color='#33b59c'>" + by_creitics_user_name + "</font>" +
                                    "<font>:</font>" +
                                    "<font color='#A1A1A1'>" + Quote_comment_content + "</font>"));
                }
            } else if (Quote_comment_content.equals("") && !Quote_comment_img.equals("")) {
                // Only the quote image string is present, and that string itself is shown as grey
                // text after the reply prefix.
                if (!Comment_content.equals("")) {
                    helper.setText(R.id.body,
                            Html.fromHtml("<font>" + Comment_content + "</font>" + "<font color='#A1A1A1'>" + "<font>  |   </font>" +
                                    "</font><font>回复</font><font color='#33b59c'>" + by_creitics_user_name + "</font>" +
                                    "<font>:</font>" +
                                    "<font color='#A1A1A1'>" + Quote_comment_img + "</font>"));

                } else {
                    helper.setText(R.id.body,
                            Html.fromHtml("<font>" + Comment_content + "<font>  |   </font>" +
                                    "</font><font>回复</font><font color='#33b59c'>" + by_creitics_user_name + "</font>" +
                                    "<font>:</font>" +
                                    "<font color='#A1A1A1'>" + Quote_comment_img + "</font>"));
                }

            } else if (!Comment_content.equals("")) {

                // Neither quoted part is present, so no reply prefix appears; the trailing empty
                // grey font adds no visible text.
                helper.setText(R.id.body,
                        Html.fromHtml("<font>" + Comment_content + "</font>" + "<font color='#A1A1A1'></font>"));

            } else {
                // Empty comment with no quotes leaves the body without visible text.
                helper.setText(R.id.body,
                        Html.fromHtml("<font>" + Comment_content + "</font>"));
            }

        } else {
            // Both quoted parts are present and appended in grey, quote text first, then the image
            // string.
            if (!Comment_content.equals("")) {
                helper.setText(R.id.body,
                        Html.fromHtml("<font>" + Comment_content + "</font><font color='#A1A1A1'>" + "<font>  |   </font>" +
                                "</font><font>回复</font><font color='#33b59c'>" + by_creitics_user_name + "</font>" +
                                "<font>:</font>" +
                                "<font color='#A1A1A1'>" + Quote_comment_content + "</font>" +
                                "<font color='#A1A1A1'>" + Quote_comment_img + "</font>"));

            } else {
                helper.setText(R.id.body,
                        Html.fromHtml("<font>" + Comment_content + "<font>  |   </font>" +
                                "</font><font>回复</font><font color='#33b59c'>" + by_creitics_user_name + "</font>" +
                                "<font>:</font>" +
                                "<font color='#A1A1A1'>" + Quote_comment_content + "</font>" +
                                "<font color='#A1A1A1'>" + Quote_comment_img + "</font>"));
            }
        }

    }
}
