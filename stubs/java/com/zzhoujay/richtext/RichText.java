// Stand-in for the RichText HTML renderer (com.zzhoujay.richtext): the HTML goes into the TextView as styled
// text with tappable links.
package com.zzhoujay.richtext;

import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.widget.TextView;

public class RichText {
    private final String html;

    private RichText(String html) {
        this.html = html;
    }

    public static RichText from(String html) {
        return new RichText(html == null ? "" : html);
    }

    public void into(TextView textView) {
        // Images are not fetched here, unlike RichText, which loads them.
        textView.setText(Html.fromHtml(html));
        textView.setMovementMethod(LinkMovementMethod.getInstance());
    }
}
