package cn.telmelin.health;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.bean.ImageItem;

/** Finding and tapping what a screen shows, as a user would see it (area B tests). */
public final class Screen {
    private Screen() {
    }

    /** Runs frames until the screen shows the text; true when it does. */
    public static boolean shows(Activity a, String text) {
        return Jobs.idleUntil(() -> {
            Jobs.idleFor(200);
            return find(a.getWindow().getDecorView(), text) != null;
        }, 10000);
    }

    /** The first shown TextView with exactly the given text, else the first that contains it, or null. */
    public static TextView find(View v, String text) {
        TextView t = find(v, text, true);
        return t != null ? t : find(v, text, false);
    }

    private static TextView find(View v, String text, boolean exact) {
        if (v.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (v instanceof TextView && (exact ? ((TextView) v).getText().toString().equals(text) : ((TextView) v).getText().toString().contains(text))) {
            return (TextView) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                TextView t = find(((ViewGroup) v).getChildAt(i), text, exact);
                if (t != null) {
                    return t;
                }
            }
        }
        return null;
    }

    /** Taps the shown text (or the nearest view around it that takes taps). */
    public static void tap(Activity a, String text) {
        if (!shows(a, text)) {
            throw new AssertionError("not shown: " + text + " in " + Jobs.texts(a));
        }
        tap(a.getWindow().getDecorView(), text);
    }

    /** Taps the text shown under the root (or the nearest view around it that takes taps). */
    public static void tap(View root, String text) {
        View v = find(root, text);
        while (!v.hasOnClickListeners() && v.getParent() instanceof View) {
            v = (View) v.getParent();
        }
        v.performClick();
        Jobs.idleFor(200);
    }

    /** The shown views with the given id under the root, in layout order. */
    public static List<View> all(View root, int id) {
        List<View> out = new ArrayList<>();
        collect(root, id, out);
        return out;
    }

    private static void collect(View v, int id, List<View> out) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v.getId() == id) {
            out.add(v);
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), id, out);
            }
        }
    }

    /** A new account on the server (password 123456). */
    public static void user(String id, String phone, String nickname) {
        Map<String, Object> u = new HashMap<>();
        u.put("user_id", id);
        u.put("user_login_phone", phone);
        u.put("user_pwd", "e10adc3949ba59abbe56e057f20f883e");
        u.put("user_type", 1);
        u.put("user_nickname", nickname);
        u.put("user_head_img", Jobs.server.domain() + "files/pic-4a90d9.png");
        u.put("user_im_key", "sig" + id);
        Jobs.server.store.insert("users", u);
    }

    /** A post on the server by the user in the channel and classification, with the given pictures; its id. */
    public static int post(String user, int channel, int classification, String title, String... imgs) {
        Map<String, Object> p = new HashMap<>();
        p.put("user_id", user);
        p.put("channel_id", channel);
        p.put("posts_classification_id", classification);
        p.put("label_name", "标签");
        p.put("posts_title", title);
        p.put("posts_content", "<p>" + title + "的正文</p>");
        p.put("posts_create_time", Jobs.server.store.now());
        p.put("posts_top_state", 0);
        List<Map<String, Object>> list = new ArrayList<>();
        for (String img : imgs) {
            Map<String, Object> i = new HashMap<>();
            i.put("img", Jobs.server.domain() + "files/" + img);
            i.put("width", 96);
            i.put("height", 96);
            list.add(i);
        }
        p.put("posts_img", list);
        Map<String, Object> row = Jobs.server.store.insert("posts", p);
        row.put("posts_id", row.get("id"));
        return (Integer) row.get("id");
    }

    /** A comment on the server (type 1 article, 2 post) at the next floor; its id. */
    public static int comment(int type, int article, String critic, String content, String img) {
        Map<String, Object> c = new HashMap<>();
        int floor = 0;
        for (Map<String, Object> o : Jobs.server.store.where("comments", "comment_article_id", article)) {
            if (String.valueOf(o.get("comment_type")).equals(String.valueOf(type))) {
                floor++;
            }
        }
        c.put("comment_type", type);
        c.put("comment_article_id", article);
        c.put("critics_user_id", critic);
        c.put("by_critics_user_id", "");
        c.put("comment_content", content);
        c.put("comment_img", img);
        c.put("comment_create_time", Jobs.server.store.now());
        c.put("comment_floor", floor + 1);
        c.put("quote_comment_id", 0);
        c.put("read_state", 1);
        Map<String, Object> row = Jobs.server.store.insert("comments", c);
        row.put("comment_id", row.get("id"));
        return (Integer) row.get("id");
    }

    /** A small real PNG picture on the device, as a picker would hand it over. */
    public static File picture(String name) {
        try {
            java.awt.image.BufferedImage img = new java.awt.image.BufferedImage(40, 30, java.awt.image.BufferedImage.TYPE_INT_RGB);
            for (int x = 0; x < 40; x++) {
                for (int y = 0; y < 30; y++) {
                    img.setRGB(x, y, x * 6 << 16 | y * 8);
                }
            }
            File f = new File(RuntimeEnvironment.getApplication().getExternalCacheDir(), name);
            f.getParentFile().mkdirs();
            javax.imageio.ImageIO.write(img, "png", f);
            return f;
        } catch (java.io.IOException e) {
            throw new java.io.UncheckedIOException(e);
        }
    }

    /** Taps the add cell of the screen's picture strip and hands the pictures back as the picker does. */
    public static void pick(Activity screen, int strip, File... pictures) {
        RecyclerView rv = (RecyclerView) screen.findViewById(strip);
        Jobs.idleFor(200);
        rv.getChildAt(rv.getChildCount() - 1).performClick();
        ShadowActivity.IntentForResult asked = org.robolectric.Shadows.shadowOf(screen).getNextStartedActivityForResult();
        ArrayList<ImageItem> items = new ArrayList<>();
        for (File f : pictures) {
            ImageItem i = new ImageItem();
            i.path = f.getAbsolutePath();
            i.name = f.getName();
            i.size = f.length();
            i.mimeType = "image/png";
            items.add(i);
        }
        org.robolectric.Shadows.shadowOf(screen).receiveResult(asked.intent, ImagePicker.RESULT_CODE_ITEMS,
                new Intent().putExtra(ImagePicker.EXTRA_RESULT_ITEMS, items));
        Jobs.idleFor(200);
    }

    /** The popup shown last. */
    public static android.widget.PopupWindow popup() {
        return org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }
}
