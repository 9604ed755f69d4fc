/*
 * Binds feed posts into a list row by row, choosing one of two layouts by item type: type 1 loads
 * the post's images into a single image view, and type 2 shows them in a grid whose height is set
 * from its row count. Both types first run DataBinding. It fills the post header and labels, plus
 * up to two comment previews. The first preview is handed to getOComment and the second is drawn
 * inline. The fields label, commentInforModels, posts_img, img_list and adapter are rewritten
 * during binding, so they only hold values from the most recently bound row that set them. Tapping
 * a grid cell starts ShowPhotoActivity with the tapped index and that row's URL list.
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
import cn.telmelin.health.model.SquareModel;
import cn.telmelin.health.tools.DateUtils;
import cn.telmelin.health.tools.InformationAuxiliary;
import cn.telmelin.health.tools.Utility;
import cn.telmelin.health.ui.ShowPhotoActivity;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * class describe：广场适配器（多种条目）
 */
public class SquareAdapter extends BaseMultiItemQuickAdapter<SquareModel, BaseViewHolder> implements BaseQuickAdapter.OnItemChildClickListener {
    /**
     * Grid adapter from the latest type-2 row that had images; each such bind replaces it, so it
     * does not stay tied to any one row.
     */
    private SquareGridAdapter adapter;
    /**
     * Comma-split pieces of the latest non-null label_name; only DataBinding reads them.
     */
    private String[] label;
    /**
     * Comment list of the latest row that had at least one comment; passed on to getOComment and
     * read at index 1 for the second slot.
     */
    List<SquareModel.SquareCommentInforModel> commentInforModels;
    /**
     * Image list of the latest type-2 row; img_list is the URL list built from it and attached to
     * that row's grid as a tag.
     */
    List<SquareModel.Img> posts_img;
    List<String> img_list;

    /**
     * 布局一（无九宫格）：square_apicture
     * 布局二：square_multiplepicture
     */
    private Context context;

    /**
     * The library maps each item to a layout by the item type it reports, and only types 1 and 2
     * are registered here. The context is kept so that grid taps can start an activity.
     */
    public SquareAdapter(Context context, List data) {
        super(data);
        this.context = context;
        addItemType(1, R.layout.square_apicture);
        addItemType(2, R.layout.square_multiplepicture);
    }


    /**
     * Called by the library for each row shown, with a holder that may be recycled from another
     * item. That is why each visibility switch here is set both on and off rather than only on.
     */
    @Override
    protected void convert(final BaseViewHolder helper, SquareModel item) {
        // An item type other than 1 or 2 matches no case, so nothing in the holder is bound for
        // it.
        switch (helper.getItemViewType()) {
            case 1:
                DataBinding(helper, item);
                //帖子图片数据
                if (item.getPosts_img() != null && item.getPosts_img().size() != 0) {
                    // The same single show_img view receives one image call per URL in turn, the
                    // last call being for the final image in the list.
                    helper.setVisible(R.id.show_img, true);
                    List<SquareModel.Img> imgs = item.getPosts_img();
                    for (int i = 0; i < imgs.size(); i++) {
                        String imgUrl = imgs.get(i).getImg();
                        InformationAuxiliary.image(((ImageView) helper.getView(R.id.show_img)), imgUrl, false);
                    }
                } else {
                    // A null or empty image list hides the view, so a recycled holder does not
                    // keep showing an earlier post's picture.
                    helper.setVisible(R.id.show_img, false);
                }
                // These ids are registered for item-child clicks, which the library reports to
                // whatever OnItemChildClickListener is set on the adapter. show_img is only
                // registered in the single-image layout.
                helper.addOnClickListener(R.id.up)
                        .addOnClickListener(R.id.RRR111)
                        .addOnClickListener(R.id.RRR222)
                        .addOnClickListener(R.id.user_head)
                        .addOnClickListener(R.id.show_img);
                break;
            case 2:
                DataBinding(helper, item);
                //帖子九宫格图片数据
                if (item.getPosts_img() != null && item.getPosts_img().size() != 0) {
                    helper.setVisible(R.id.square_multiple_gridview, true);
                    List<SquareModel.Img> imgs = item.getPosts_img();
                    // A fresh grid adapter is built for each bind, using the application context
                    // from MyAPPlication rather than the adapter's own context.
                    adapter = new SquareGridAdapter(MyAPPlication.getContext(), imgs);
                    ViewGroup.LayoutParams params = ((GridView) helper.getView(R.id.square_multiple_gridview)).getLayoutParams();
                    float height = 0;
                    // Rounds the image count up to whole rows of three, using integer division
                    // before the float conversion. For example, 7 images give 7/3 = 2, plus 1 for
                    // the remainder, so 3 rows, while 6 images give exactly 2.
                    float rows = imgs.size() / 3 + (imgs.size() % 3 == 0 ? 0 : 1);
                    // Each row is allotted 110 times the factor from Utility.getDisplayMetrics().
                    // With 3 rows and a factor of 2 this is 660, and the cast below truncates any
                    // fraction.
                    height = rows * 110 * Utility.getDisplayMetrics();
                    params.height = (int) height;
                    ((GridView) helper.getView(R.id.square_multiple_gridview)).setLayoutParams(params);
                    helper.setAdapter(R.id.square_multiple_gridview, adapter);
                } else {
                    // Hiding the grid when there are no images keeps a recycled holder from
                    // showing the previous post's grid.
                    helper.setVisible(R.id.square_multiple_gridview, false);
                }
                // Unlike type 1, show_img is not registered here; image taps in this layout go
                // through the grid's item listener set below.
                helper.addOnClickListener(R.id.up)
                        .addOnClickListener(R.id.RRR111)
                        .addOnClickListener(R.id.RRR222)
                        .addOnClickListener(R.id.user_head);
                //多张图
                posts_img = item.getPosts_img();
                // URLs are collected in image order, so grid position i matches index i of the
                // list passed to the viewer.
                img_list = new ArrayList<>();
                for (int i = 0; i < posts_img.size(); i++) {
                    System.out.println(posts_img.get(i).getImg() + "-------ggggg");
                    img_list.add(posts_img.get(i).getImg());
                }
                GridView gridView = (GridView) helper.getView(R.id.square_multiple_gridview);
                // The list is stored on the grid view itself because img_list is a shared field
                // that the next bind replaces. The click handler reads it back from the tag, so
                // each row's grid keeps its own URLs.
                gridView.setTag(img_list);
                gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // The tag holds the ArrayList built above, which putStringArrayListExtra
                        // needs.
                        ArrayList<String> list = (ArrayList<String>) parent.getTag();
                        Intent intent = new Intent();
                        intent.putExtra("position", position);
                        intent.putStringArrayListExtra("list", list);
                        intent.setClass(MyAPPlication.getContext(), ShowPhotoActivity.class);
                        // Started through the adapter's context. The intent carries the tapped
                        // index under "position" and the URL list under "list".
                        context.startActivity(intent);
                    }
                });
                break;
        }
    }

    /**
     * 帖子评论列表
     *
     * @param helper
     * @param item
     */
    private void DataBinding(BaseViewHolder helper, SquareModel item) {
        // How many comment slots appear depends on the list size: with none, show_comment and the
        // divider are hidden; with one, only RRR111 is shown; with two or more, both slots, the
        // divider and view_text are shown. Only indices 0 and 1 are ever displayed.
        if (item.getCommentInfor() != null && item.getCommentInfor().size() != 0) {
            commentInforModels = item.getCommentInfor();
            // A single comment takes this branch, so index 1 is never read when only one exists.
            if (commentInforModels.size() < 2) {
                helper.setVisible(R.id.show_comment, true);
                helper.setVisible(R.id.show_view_line_a, false);
                helper.setVisible(R.id.view_text, false);
                helper.setVisible(R.id.RRR111, true);
                helper.setVisible(R.id.RRR222, false);
                getOComment(helper, item, commentInforModels);
            } else {
                helper.setVisible(R.id.show_comment, true);
                helper.setVisible(R.id.show_view_line_a, true);
                helper.setVisible(R.id.view_text, true);
                helper.setVisible(R.id.RRR111, true);
                helper.setVisible(R.id.RRR222, true);
                getOComment(helper, item, commentInforModels);

                // The second comment's slot is filled inline from index 1, following the same
                // steps as getOComment but with the ids ending in 22.
                InformationAuxiliary.display(((ImageView) helper.getView(R.id.comment_head22)), commentInforModels.get(1).getCritics_user_head_img(), true);
                helper.setText(R.id.comment_name22, commentInforModels.get(1).getCritics_user_nickname());
                helper.setText(R.id.comment_time22, DateUtils.getTimeDifference(commentInforModels.get(1).getComment_create_time()));
                // Floor label format: a floor of 5 is shown as 第5楼:.
                helper.setText(R.id.flood11, "第" + commentInforModels.get(1).getComment_floor() + "楼:");

                // Counts above 999 are shortened by Utility.decimalPoint11; 999 and below print as
                // the plain integer.
                if (commentInforModels.get(1).getComment_thump_up_number() > 999) {
                    helper.setText(R.id.squre_zan22, "" + Utility.decimalPoint11(commentInforModels.get(1).getComment_thump_up_number()));
                } else {
                    System.out.println(commentInforModels.get(1).getComment_thump_up_number() + "--------------777-------");
                    helper.setText(R.id.squre_zan22, commentInforModels.get(1).getComment_thump_up_number() + "");
                }
                String quote_img_m = commentInforModels.get(1).getQuote_comment_img();
                String quote_body_m = commentInforModels.get(1).getQuote_comment_content();
                String comment_body_m = commentInforModels.get(1).getComment_content();
                String comment_app_img_m = commentInforModels.get(1).getComment_app_img();
                System.out.println("-------comment_body_m---" + comment_body_m);
                String by_creitics_user_name_m = commentInforModels.get(1).getBy_critics_user_nickname();
                // When the comment quotes another, the HTML is: the comment text and/or image, a
                // separator, 回复, the quoted user's name in #33b59c, then the quoted text and/or
                // image in #A1A1A1. If the comment has neither its own text nor image, no branch
                // runs and comment_body22 keeps whatever text it already held.
                if (quote_body_m != null && quote_img_m != null) {
                    //图片与文字都不为空
                    if (comment_app_img_m != null && comment_body_m != null) {
                        helper.setText(R.id.comment_body22, Html.fromHtml("<font>"+comment_body_m+comment_app_img_m+"<font>  |   </font></font><font>回复</font><font " +
                                "color='#33b59c'>" + by_creitics_user_name_m + "</font><font" +
                                ">:</font><font color='#A1A1A1'>" + quote_body_m + "</font><font " +
                                "color='#A1A1A1'>" + quote_img_m + "</font>"));
                    }
                    //只有文字
                    else if (comment_app_img_m == null && comment_body_m != null) {
                        helper.setText(R.id.comment_body22, Html.fromHtml("<font>" +
                                comment_body_m + "<font>  |   </font></font><font>回复</font><font " +
                                "color='#33b59c'>" + by_creitics_user_name_m + "</font><font" +
                                ">:</font><font color='#A1A1A1'>" + quote_body_m + "</font><font " +
                                "color='#A1A1A1'>" + quote_img_m + "</font>"));
                    }
                    //只有图片
                    else if (comment_app_img_m != null && comment_body_m == null) {
                        helper.setText(R.id.comment_body22, Html.fromHtml("<font>" + comment_app_img_m + "<font>  |   </font></font><font>回复</font><font " +
                                "color='#33b59c'>" + by_creitics_user_name_m + "</font><font" +
                                ">:</font><font color='#A1A1A1'>" + quote_body_m + "</font><font " +
                                "color='#A1A1A1'>" + quote_img_m + "</font>"));
                    }
                }

                //有文字，无图片
                else if (quote_body_m != null && quote_img_m == null) {
                    //文字与图片都存在
                    if (comment_app_img_m != null && comment_body_m != null) {
                        helper.setText(R.id.comment_body22, Html.fromHtml("<font>"+comment_body_m+comment_app_img_m+"<font>  |   </font></font><font>回复</font><font " +
                                "color='#33b59c'>" + by_creitics_user_name_m + "</font><font" +
                                ">:</font><font color='#A1A1A1'>" + quote_body_m + "</font>"));
                    }

                    //只存在图片
                    else if (comment_app_img_m != null && comment_body_m == null) {
                        helper.setText(R.id.comment_body22, Html.fromHtml("<font>" + comment_app_img_m + "<font>  |   </font></font><font>回复</font><font " +
                                "color='#33b59c'>" + by_creitics_user_name_m + "</font><font" +
                                ">:</font><font color='#A1A1A1'>" + quote_body_m + "</font>"));
                    }
                    //只存在文字
                    else if (comment_app_img_m == null && comment_body_m != null) {
                        helper.setText(R.id.comment_body22, Html.fromHtml("<font>" + comment_body_m + "<font>  |   </font></font><font>回复</font><font " +
                                "color='#33b59c'>" + by_creitics_user_name_m + "</font><font" +
                                ">:</font><font color='#A1A1A1'>" + quote_body_m + "</font>"));
                    }
                }
                //有图片，无文字
                else if (quote_img_m != null && quote_body_m == null) {
                    //文字与图片同时存在
                    if (comment_app_img_m != null && comment_body_m != null) {
                        helper.setText(R.id.comment_body22, Html.fromHtml("<font>"+comment_body_m+comment_app_img_m+"<font>  |   </font></font><font>回复</font><font " +
                                "color='#33b59c'>" + by_creitics_user_name_m + "</font><font" +
                                ">:</font><font color='#A1A1A1'>" + quote_img_m + "</font>"));
                    }
                    //只存在评论
                    else if (comment_app_img_m == null && comment_body_m != null) {
                        helper.setText(R.id.comment_body22, Html.fromHtml("<font>" + comment_body_m + "<font>  |   </font></font><font>回复</font><font " +
                                "color='#33b59c'>" + by_creitics_user_name_m + "</font><font" +
                                ">:</font><font color='#A1A1A1'>" + quote_img_m + "</font>"));
                    }
                    //只存在图片
                    else if (comment_app_img_m != null && comment_body_m == null) {
                        helper.setText(R.id.comment_body22, Html.fromHtml("<font>" + comment_app_img_m + "<font>  |   </font></font><font>回复</font><font " +
                                "color='#33b59c'>" + by_creitics_user_name_m + "</font><font" +
                                ">:</font><font color='#A1A1A1'>" + quote_img_m + "</font>"));
                    }
                }
                //只有评论,无解析文字及图片
                else if (comment_app_img_m != null && comment_body_m != null) {
                    helper.setText(R.id.comment_body22, Html.fromHtml(comment_body_m + comment_app_img_m));
                }
                //有评论，无图片
                else if (comment_app_img_m == null && comment_body_m != null) {
                    helper.setText(R.id.comment_body22, comment_body_m);
                }
                //无评论，有图片
                else if (comment_app_img_m != null && comment_body_m == null) {
                    helper.setText(R.id.comment_body22, comment_app_img_m);
                }
            }
        } else {
            // Only these two views are changed when there are no comments; the slot views keep the
            // visibility they already had.
            helper.setVisible(R.id.show_comment, false);
            helper.setVisible(R.id.show_view_line_a, false);
        }
        helper.setText(R.id.user_name, item.getUser_nickname());
        // Prefixing an empty string turns the timestamp into a String before
        // DateUtils.getTimeDifference formats it.
        helper.setText(R.id.create_time, DateUtils.getTimeDifference("" + item.getPosts_create_time()));
        helper.setText(R.id.articles_title, item.getPosts_title());
        InformationAuxiliary.display(((ImageView) helper.getView(R.id.user_head)), item.getUser_head_img(), true);
        // Only a top state of exactly 1 shows the 置顶 label; any other value hides it.
        if (item.getPosts_top_state() == 1) {
            helper.setVisible(R.id.labelTop, true);
            helper.setText(R.id.labelTop, "置顶");
        } else {
            helper.setVisible(R.id.labelTop, false);
        }
        if (item.getLabel_name() != null) {
            // label_name is a comma-separated list. Only lists of one or two entries are written
            // to labelO and labelT; longer lists leave both hidden, as in a new row.
            label = item.getLabel_name().split(",");
            helper.setVisible(R.id.labelO, false).setVisible(R.id.labelT, false);
            // Worked example: "a,b" splits into two labels and "a" into one. String.split drops
            // trailing empty strings, so "a," also yields one label.
            if (label.length == 1) {
                helper.setVisible(R.id.labelO, true);
                helper.setVisible(R.id.labelT, false);
                helper.setText(R.id.labelO, label[0]);
            }
            if (label.length == 2) {
                helper.setVisible(R.id.labelO, true);
                helper.setVisible(R.id.labelT, true);
                helper.setText(R.id.labelO, label[0]);
                helper.setText(R.id.labelT, label[1]);
            }
        } else {
            // A null label_name hides both label views.
            helper.setVisible(R.id.labelO, false);
            helper.setVisible(R.id.labelT, false);
        }

    }

    //评论数据赋值
    private void getOComment(BaseViewHolder helper, SquareModel item, List<SquareModel.SquareCommentInforModel> commentInforModels) {
        // Fills the first comment slot, the ids ending in 11, from index 0. The caller only calls
        // this with a non-empty list.
        InformationAuxiliary.display(((ImageView) helper.getView(R.id.comment_head11)), commentInforModels.get(0).getCritics_user_head_img(), true);
        helper.setText(R.id.comment_name11, commentInforModels.get(0).getCritics_user_nickname());
        helper.setText(R.id.comment_time11, DateUtils.getTimeDifference(commentInforModels.get(0).getComment_create_time()));
        helper.setText(R.id.flood, "第" + commentInforModels.get(0).getComment_floor() + "楼:");
        // Same 999 threshold as the second slot: larger counts go through Utility.decimalPoint11.
        if (commentInforModels.get(0).getComment_thump_up_number() > 999) {
            helper.setText(R.id.squre_zan11, "" + Utility.decimalPoint11(commentInforModels.get(0).getComment_thump_up_number()));
        } else {
            helper.setText(R.id.squre_zan11, commentInforModels.get(0).getComment_thump_up_number() + "");
        }
        String quote_img_o = commentInforModels.get(0).getQuote_comment_img();
        String quote_body_o = commentInforModels.get(0).getQuote_comment_content();
        String comment_body_o = commentInforModels.get(0).getComment_content();
        String comment_app_img_o = commentInforModels.get(0).getComment_app_img();
        String by_creitics_user_name_o = commentInforModels.get(0).getBy_critics_user_nickname();

            //有文字，有图片
            if (quote_body_o != null && quote_img_o != null) {
                //文字与图片都不为空
                if (comment_app_img_o != null && comment_body_o != null) {
                    helper.setText(R.id.comment_body11, Html.fromHtml("<font>" + comment_body_o + comment_app_img_o + "<font>  |   </font></font><font>回复</font><font " +
                            "color='#33b59c'>" + by_creitics_user_name_o + "</font><font" +
                            ">:</font><font color='#A1A1A1'>" + quote_body_o + "</font><font " +
                            "color='#A1A1A1'>" + quote_img_o + "</font>"));
                }
                //只有文字
                else if (comment_app_img_o == null && comment_body_o != null) {
                    helper.setText(R.id.comment_body11, Html.fromHtml("<font>" +
                            comment_body_o + "<font>  |   </font></font><font>回复</font><font " +
                            "color='#33b59c'>" + by_creitics_user_name_o + "</font><font" +
                            ">:</font><font color='#A1A1A1'>" + quote_body_o + "</font><font " +
                            "color='#A1A1A1'>" + quote_img_o + "</font>"));
                }
                //只有图片
                else if (comment_app_img_o != null && comment_body_o == null) {
                    helper.setText(R.id.comment_body11, Html.fromHtml("<font>" + comment_app_img_o + "<font>  |   </font></font><font>回复</font><font " +
                            "color='#33b59c'>" + by_creitics_user_name_o + "</font><font" +
                            ">:</font><font color='#A1A1A1'>" + quote_body_o + "</font><font " +
                            "color='#A1A1A1'>" + quote_img_o + "</font>"));
                }
            }

            //有文字，无图片
            else if (quote_body_o != null && quote_img_o == null) {
                //文字与图片都存在
                if (comment_app_img_o != null && comment_body_o != null) {
                    helper.setText(R.id.comment_body11, Html.fromHtml("<font>" + comment_body_o + comment_app_img_o + "<font>  |   </font></font><font>回复</font><font " +
                            "color='#33b59c'>" + by_creitics_user_name_o + "</font><font" +
                            ">:</font><font color='#A1A1A1'>" + quote_body_o + "</font>"));
                }

                //只存在文字
                else if (comment_app_img_o == null && comment_body_o != null) {
                    helper.setText(R.id.comment_body11, Html.fromHtml("<font>" + comment_body_o + "<font>  |   </font></font><font>回复</font><font " +
                            "color='#33b59c'>" + by_creitics_user_name_o + "</font><font" +
                            ">:</font><font color='#A1A1A1'>" + quote_body_o + "</font>"));
                }
                //只存在图片
                else if (comment_app_img_o != null && comment_body_o == null) {
                    helper.setText(R.id.comment_body11, Html.fromHtml("<font>" + comment_app_img_o + "<font>  |   </font></font><font>回复</font><font " +
                            "color='#33b59c'>" + by_creitics_user_name_o + "</font><font" +
                            ">:</font><font color='#A1A1A1'>" + quote_body_o + "</font>"));
                }
            }
            //有图片，无文字
            else if (quote_img_o != null && quote_body_o == null) {
                //文字与图片同时存在
                if (comment_app_img_o != null && comment_body_o != null) {
                    helper.setText(R.id.comment_body11, Html.fromHtml("<font>" + comment_body_o + comment_app_img_o + "<font>  |   </font></font><font>回复</font><font " +
                            "color='#33b59c'>" + by_creitics_user_name_o + "</font><font" +
                            ">:</font><font color='#A1A1A1'>" + quote_img_o + "</font>"));
                }
                //只存在评论
                else if (comment_app_img_o == null && comment_body_o != null) {
                    helper.setText(R.id.comment_body11, Html.fromHtml("<font>" + comment_body_o + "<font>  |   </font></font><font>回复</font><font " +
                            "color='#33b59c'>" + by_creitics_user_name_o + "</font><font" +
                            ">:</font><font color='#A1A1A1'>" + quote_img_o + "</font>"));
                }
                //只存在图片
                else if (comment_app_img_o != null && comment_body_o == null) {
                    helper.setText(R.id.comment_body11, Html.fromHtml("<font>" + comment_app_img_o + "<font>  |   </font></font><font>回复</font><font " +
                            "color='#33b59c'>" + by_creitics_user_name_o + "</font><font" +
                            ">:</font><font color='#A1A1A1'>" + quote_img_o + "</font>"));
                }
            }
            //只有评论,无解析文字及图片
            else if (comment_app_img_o != null && comment_body_o != null) {
                // Here, with no quote, text plus image is set as a plain string, while text alone
                // or image alone is passed through Html.fromHtml.
                helper.setText(R.id.comment_body11, comment_body_o + comment_app_img_o);
            }
            //无评论，有图片
            else if (comment_app_img_o != null && comment_body_o == null) {
                // A comment with neither text nor image and no quote matches no branch, leaving
                // comment_body11 with its previous text.
                helper.setText(R.id.comment_body11, Html.fromHtml(comment_app_img_o));
            }
            //有评论，无图片
            else if (comment_app_img_o == null && comment_body_o != null) {
                helper.setText(R.id.comment_body11, Html.fromHtml(comment_body_o));
            }
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {

    }
}
