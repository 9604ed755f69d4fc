/*
 * Binds comment rows of two layouts: type 1 shows only the first image of the comment's
 * comma-separated image string, and type 2 lays every image out in a three-column grid whose
 * height is computed from the image count. Both types first call Together, which fills the shared
 * fields: name, body (with quoted-reply markup when the comment quotes another), avatar, thumb-up
 * icon and count, and floor label. Taps on the like, reply, text and avatar views, plus the single
 * image in type 1, are registered as child clicks for the host to handle. Grid taps instead open
 * ShowPhotoActivity directly with the image list and the tapped position.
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
import cn.telmelin.health.model.CommentInfor;
import cn.telmelin.health.tools.InformationAuxiliary;
import cn.telmelin.health.tools.Utility;
import cn.telmelin.health.ui.ShowPhotoActivity;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.ArrayList;
import java.util.List;

public class SquareDetailsMuAdapter extends BaseMultiItemQuickAdapter<CommentInfor,BaseViewHolder> {

    /**
     * Replaced on every type 2 bind, so it holds only the grid adapter created most recently.
     */
    private SquareCommentMuAdapter adapter;
    /**
     * Used by the grid click listener to start ShowPhotoActivity.
     */
    private Context context;
    public SquareDetailsMuAdapter(Context context,List<CommentInfor> data) {
        super(data);
        this.context = context;
        // CommentInfor's item type selects the layout, so it must return 1 or 2 for a row to be
        // bound by convert.
        addItemType(1,R.layout.square_comment_apicture);
        addItemType(2,R.layout.square_comment_multiplepicture);
    }

    @Override
    protected void convert(BaseViewHolder helper, CommentInfor item) {

        // Only types 1 and 2 are handled; a row of any other type gets nothing bound here.
        switch (helper.getItemViewType()){
            case 1:
                Together(helper,item);
                // Visibility is set in both branches because the view may be reused from a row
                // that had the other state.
                if(item.getComment_img()==null||item.getComment_img().equals("")){
                    helper.setVisible(R.id.comment_img_show, false);
                }else {
                    helper.setVisible(R.id.comment_img_show, true);
                    // Only the first entry is loaded: for "a.jpg,b.jpg" just a.jpg is shown.
                    String[] one = item.getComment_img().split(",");
                    InformationAuxiliary.image((ImageView) helper.getView(R.id.comment_img_show),one[0],false);

                }

                // These ids reach the host through the adapter's child-click listener, not through
                // any listener set here.
                helper
                        .addOnClickListener(R.id.comment_zan)
                        .addOnClickListener(R.id.critics_comment)
                        .addOnClickListener(R.id.text_comment)
                        .addOnClickListener(R.id.userhead)
                        .addOnClickListener(R.id.comment_img_show);


                break;
            case 2:
                Together(helper,item);
                if(item.getComment_img()==null||item.getComment_img().equals("")){
                    helper.setVisible(R.id.square_multiple_gridview,false);
                }else {
                    helper.setVisible(R.id.square_multiple_gridview,true);
                    // String.split drops trailing empty entries, but an empty entry between two
                    // commas stays in the list.
                    String[] all = item.getComment_img().split(",");
                    ArrayList<String> list = new ArrayList<String>();
                    for (int i = 0;i<all.length;i++){
                        list.add(all[i]);
                    }
                    // A fresh grid adapter is built on each bind, so a reused row never shows the
                    // previous row's images.
                    adapter = new SquareCommentMuAdapter(MyAPPlication.getContext(),list);

                    ViewGroup.LayoutParams params = ((GridView)helper.getView(R.id.square_multiple_gridview)).getLayoutParams();
                    int count = list.size();
                    // Example: 7 images give 7/3 = 2 full rows plus 1 for the remainder, so 3 rows
                    // and 330 units before scaling; 6 images give exactly 2 rows.
                    int remainder = list.size()%3;
                    // three images per row, 110 units per row
                    float height = (float)((remainder == 0 ? 0 : 1) + (count / 3))* 110 * Utility.getDisplayMetrics();
                    params.height =(int)height;
                    ((GridView)helper.getView(R.id.square_multiple_gridview)).setLayoutParams(params);
                    helper.setAdapter(R.id.square_multiple_gridview,adapter);

                    GridView gridView = ((GridView)helper.getView(R.id.square_multiple_gridview));
                    // The list travels as the grid's tag, and the click handler reads it back from
                    // the tag, so it always opens the images of the row currently bound.
                    gridView.setTag(list);
                    gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            ArrayList<String> list1 = (ArrayList<String>) parent.getTag();
                            Intent intent = new Intent();
                            // ShowPhotoActivity receives the tapped index under "position" and
                            // every image of the row under "list".
                            intent.putExtra("position",position);
                            intent.putStringArrayListExtra("list",list1);
                            intent.setClass(MyAPPlication.getContext(),ShowPhotoActivity.class);
                            context.startActivity(intent);

                        }
                    });
                }

                // The grid is not registered here; its taps are handled by the item-click listener
                // set above.
                helper
                        .addOnClickListener(R.id.comment_zan)
                        .addOnClickListener(R.id.critics_comment)
                        .addOnClickListener(R.id.text_comment)
                        .addOnClickListener(R.id.userhead);


                break;
        }

    }

    /**
     * Fills the views that both layouts share. It is called first in both branches of convert.
     */
    private void Together(BaseViewHolder helper, CommentInfor item) {

        helper.setText(R.id.critics_name,item.getCritics_user_nickname());
        // A quote id below 1 marks a plain comment, so only the content is shown.
        if (item.getQuote_comment_id() < 1){
            System.out.println("----------if");
            helper.setText(R.id.critics_name,item.getCritics_user_nickname());
            helper.setText(R.id.critics_body,item.getComment_content());
        }else {
            System.out.println("----------if---else");
            String by_creitics_user_name = item.getBy_critics_user_nickname();

            // Four cases: quoted text and image, text only, image only, or neither. The first
            // three build the same HTML prefix: the content, a separator, a fixed label, the
            // replied-to nickname in '#33b59c', and a colon. They then append the quoted parts in
            // '#A1A1A1'. The last case shows the content alone.
            if (item.getQuote_comment_content()!=null&&!item.getQuote_comment_content().equals("")
                    &&item.getQuote_comment_img()!=null&&!item.getQuote_comment_img().equals("")){

              helper.setText(R.id.critics_body,
                      Html.fromHtml("<font>"+item.getComment_content()+"<font>"+"  |   "+"</font></font>"+"<font>"+"回复"+"</font><font color='#33b59c'>"+by_creitics_user_name+"</font>"+"<font>"+":"+"</font>"+"<font color='#A1A1A1'>"+item.getQuote_comment_content()+"</font><font color='#A1A1A1'>"+item.getQuote_comment_img()+"</font>"));

            }else if (item.getQuote_comment_content()!=null&&!item.getQuote_comment_content().equals("")){

              helper.setText(R.id.critics_body,
                      Html.fromHtml("<font>"+item.getComment_content()+"<font>"+"  |   "+"</font></font>"+"<font>"+"回复"+"</font><font color='#33b59c'>"+by_creitics_user_name+"</font>"+"<font>"+":"+"</font>"+"<font color='#A1A1A1'>"+item.getQuote_comment_content()+"</font>"));

            }else if (item.getQuote_comment_img()!=null&&!item.getQuote_comment_img().equals("")){
              helper.setText(R.id.critics_body,
                      Html.fromHtml("<font>"+item.getComment_content()+"<font>"+"  |   "+"</font></font>"+"<font>"+"回复"+"</font><font color='#33b59c'>"+by_creitics_user_name+"</font>"+"<font>"+":"+"</font>"+"<font color='#A1A1A1'>"+item.getQuote_comment_img()+"</font>"));
            }else {
              helper.setText(R.id.critics_body,item.getComment_content());
            }

        }


        InformationAuxiliary.display((ImageView) helper.getView(R.id.userhead),item.getCritics_user_head_img(),true);
        // 0 selects the zan_false icon and 1 selects zan_true; any other value sets no icon in
        // this bind.
        if (item.getIs_comment_thumb_up()==0) {
            helper.setImageResource(R.id.zan_icon, R.mipmap.zan_false);

        }else if (item.getIs_comment_thumb_up()==1){

            helper.setImageResource(R.id.zan_icon,R.mipmap.zan_true);
        }


        // Counts from 1000 up are shown as Utility.decimalPoint's result followed by "K"; lower
        // counts, such as 999, are shown as they are.
        if (item.getComment_thump_up_number()>=1000){
            int count = Utility.decimalPoint(item.getComment_thump_up_number());
            helper.setText(R.id.zan_number,count+"K");

        }else {
            helper.setText(R.id.zan_number,""+item.getComment_thump_up_number());
        }
        // The floor number is shown with a fixed suffix.
        helper.setText(R.id.random,item.getComment_floor()+"楼");
    }
}
