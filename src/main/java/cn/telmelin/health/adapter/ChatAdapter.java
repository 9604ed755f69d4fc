/*
 * Binds a chat history list where each record is a left bubble (type 1, recipient's avatar) or a
 * right bubble (type 2, sender's avatar). Records with chat type "1" are rendered from HTML, and
 * their link spans are replaced by the inner MyURLSpan. A tapped link then opens either the dialer
 * or ChatUrlShowWebActivity through the Context given to the constructor. Other records show an
 * image instead, and right-side images may come from a local file path. Avatar, body and image
 * taps are reported to the host as item child clicks.
 */
package cn.telmelin.health.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.telmelin.health.R;
import cn.telmelin.health.model.ChatRecordModel;
import cn.telmelin.health.tools.InformationAuxiliary;
import cn.telmelin.health.ui.ChatUrlShowWebActivity;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class ChatAdapter extends BaseMultiItemQuickAdapter<ChatRecordModel, BaseViewHolder> implements BaseQuickAdapter.OnItemChildClickListener {
    /**
     * Used by MyURLSpan to start the dial or web activity, so it must stay valid while the list is
     * shown.
     */
    private Context context;

    public ChatAdapter(Context context, List data) {
        super(data);
        this.context = context;
        // Item type 1 maps to chat_left and 2 to chat_right; convert binds only these two values.
        addItemType(1, R.layout.chat_left);
        addItemType(2, R.layout.chat_right);
    }

    @Override
    protected void convert(BaseViewHolder helper, ChatRecordModel item) {
        switch (helper.getItemViewType()) {
            case 1:
                // The left bubble shows the recipient's head image; the right bubble below uses
                // the sender's instead.
                InformationAuxiliary.display((ImageView) helper.getView(R.id.left_user_head), item.getChat_recipient_user_head_img(), true);
                // Chat type "1" is treated as text, and any other value as an image whose content
                // is an image location.
                if (item.getChat_type().equals("1")) {
                    helper.setVisible(R.id.comment_body, true);
                    helper.setVisible(R.id.comment_img, false);
                    // Null or empty text leaves the body TextView with whatever a recycled row
                    // last held.
                    if (item.getChat_content() != null && !item.getChat_content().equals("")) {
                        TextView text_left = (TextView) helper.getView(R.id.comment_body);
                        // Html.fromHtml turns anchors in the content into URLSpans, and
                        // LinkMovementMethod makes spans in the TextView respond to taps.
                        text_left.setText(Html.fromHtml(item.getChat_content()));
                        text_left.setMovementMethod(LinkMovementMethod.getInstance());
                        CharSequence text = text_left.getText();
                        if (text instanceof Spannable) {
                            int end = text.length();
                            Spannable sp = (Spannable) text_left.getText();
                            URLSpan[] urls = sp.getSpans(0, end, URLSpan.class);
                            // The copy keeps the characters, and after clearSpans the loop re-adds
                            // one MyURLSpan at each original link's start and end. This way the
                            // custom span handles the tap instead of the default URLSpan. Any
                            // other styling from the HTML is dropped as well.
                            SpannableStringBuilder style = new SpannableStringBuilder(text);
                            style.clearSpans();//should clear old spans
                            for (URLSpan url : urls) {
                                String u = url.getURL();
                                if (u.indexOf("http") == 0) {
                                    MyURLSpan myURLSpan = new MyURLSpan(url.getURL());
                                    style.setSpan(myURLSpan, sp.getSpanStart(url), sp.getSpanEnd(url), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                                } else {
                                    MyURLSpan myURLSpan = new MyURLSpan(url.getURL(), 19);
                                    style.setSpan(myURLSpan, sp.getSpanStart(url), sp.getSpanEnd(url), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                                }
                            }
                            // The rebuilt text replaces what setText put there, so only the custom
                            // spans remain clickable.
                            text_left.setText(style);
                        }
                    }
                } else {
                    helper.setVisible(R.id.comment_body, false);
                    helper.setVisible(R.id.comment_img, true);
                    InformationAuxiliary.image((ImageView) helper.getView(R.id.comment_img), item.getChat_content(), false);
                    helper.addOnClickListener(R.id.comment_img);
                }
                // comment_img is registered here in both branches, so a tap on it is reported even
                // when the row shows text.
                helper.addOnClickListener(R.id.left_user_head).addOnClickListener(R.id.comment_img).addOnClickListener(R.id.comment_body);
                break;
            case 2:
                // Same text handling as the left bubble; only the image branch below differs.
                InformationAuxiliary.display((ImageView) helper.getView(R.id.right_user_head), item.getChat_sender_user_head_img(), true);
                if (item.getChat_type().equals("1")) {
                    helper.setVisible(R.id.comment_body, true);
                    helper.setVisible(R.id.comment_img, false);
                    if (item.getChat_content() != null && !item.getChat_content().equals("")) {
                        TextView text_right = (TextView) helper.getView(R.id.comment_body);
                        text_right.setText(Html.fromHtml(item.getChat_content()));
                        text_right.setMovementMethod(LinkMovementMethod.getInstance());
                        CharSequence text = text_right.getText();
                        if (text instanceof Spannable) {
                            int end = text.length();
                            Spannable sp = (Spannable) text_right.getText();
                            URLSpan[] urls = sp.getSpans(0, end, URLSpan.class);
                            SpannableStringBuilder style = new SpannableStringBuilder(text);
                            style.clearSpans();//should clear old spans
                            for (URLSpan url : urls) {
                                String u = url.getURL();
                                if (u.indexOf("http") == 0) {
                                    MyURLSpan myURLSpan = new MyURLSpan(url.getURL());
                                    style.setSpan(myURLSpan, sp.getSpanStart(url), sp.getSpanEnd(url), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                                } else {
                                    MyURLSpan myURLSpan = new MyURLSpan(url.getURL(), 19);
                                    style.setSpan(myURLSpan, sp.getSpanStart(url), sp.getSpanEnd(url), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                                }
                            }
                            text_right.setText(style);
                        }
                    }
                } else {
                    helper.setVisible(R.id.comment_body, false);
                    helper.setVisible(R.id.comment_img, true);
                    // Content starting with "http" loads through InformationAuxiliary.image.
                    // Anything else is read as a local file path and decoded here on each bind.
                    if (item.getChat_content().indexOf("http") == 0) {
                        InformationAuxiliary.image((ImageView) helper.getView(R.id.comment_img), item.getChat_content(), false);
                    } else {
                        BitmapFactory.Options options = new BitmapFactory.Options();
                        // False means the whole bitmap is decoded, not just its size.
                        options.inJustDecodeBounds = false;
                        // A sample size of 2 also keeps a quarter of the pixels; for example a
                        // 2000x1000 file decodes to 1000x500.
                        options.inSampleSize = 2;   //width，hight设为原来的二分之一
                        // BitmapFactory.decodeFile returns null when the path cannot be read or
                        // decoded.
                        Bitmap bitmap = BitmapFactory.decodeFile(item.getChat_content(), options);
                        helper.setImageBitmap(R.id.comment_img, bitmap);
                    }
                }
                helper.addOnClickListener(R.id.right_user_head).addOnClickListener(R.id.comment_img).addOnClickListener(R.id.comment_body);
                break;
        }
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {

    }


    /**
     * Clickable link span that picks its action from mnumber: 19 dials the URL, and any other
     * value opens it in ChatUrlShowWebActivity.
     */
    private class MyURLSpan extends ClickableSpan {
        private String mUrl;
        /**
         * Stays 0 when the one-argument constructor is used, which selects the web branch.
         */
        private int mnumber;

        MyURLSpan(String url) {
            mUrl = url;
        }

        MyURLSpan(String url, int number) {
            mUrl = url;
            mnumber = number;
        }

        @Override
        public void onClick(View widget) {
            System.out.println("---------gg**//" + mUrl);
            if (mnumber == 19) {
                // The "tel:" scheme is added only when it is missing, so "12345" becomes
                // "tel:12345" and "tel:12345" stays unchanged. FLAG_ACTIVITY_NEW_TASK lets the
                // dialer start from a Context that is not an Activity.
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(mUrl.startsWith("tel:") ? mUrl : "tel:" + mUrl));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            } else {
                // The link is passed under the extra key "url". Unlike the dial branch, no
                // NEW_TASK flag is set here.
                Intent intent = new Intent(context, ChatUrlShowWebActivity.class);
                intent.putExtra("url", mUrl);
                context.startActivity(intent);
            }

        }
    }

}
