/*
 * Helpers for screen tests that find views by the text they show, tap them, start screens with
 * extras, put users, posts and comments straight into the shared server's store, and feed pictures
 * through the image picker's result protocol. Finding and tapping pump the main looper themselves,
 * so a caller can tap right after a change that arrives from the network. pick and unpick capture
 * the intent the screen started for a result and answer it with ImagePicker's result codes and
 * extras, so no picker screen ever runs.
 */
package cn.telmelin.health;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.bean.ImageItem;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/** What the area B tests share: finding and tapping what a screen shows, their data on the server, pictures. */
public final class Screen {
    private Screen() {
    }

    /** Runs frames until the screen shows the text; true when it does. */
    public static boolean shows(Activity a, String text) {
        // Each check first advances 200 ms of app clock so delayed posts also run; the wall-clock
        // limit comes from idleUntil.
        return Jobs.idleUntil(() -> {
            Jobs.idleFor(200);
            return find(a.getWindow().getDecorView(), text) != null;
        }, 10000);
    }

    /** The first shown TextView with exactly the text, else the first that contains it, or null. */
    public static TextView find(View v, String text) {
        // An exact match anywhere in the tree wins over a partial one: with "Post 2" laid out
        // before "Post", find(v, "Post") returns "Post".
        TextView t = find(v, text, true);
        return t != null ? t : find(v, text, false);
    }

    private static TextView find(View v, String text, boolean exact) {
        // Views that are not visible are skipped together with their subtrees, as a user could not
        // tap them.
        if (v.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (v instanceof TextView) {
            String s = ((TextView) v).getText().toString();
            if (exact ? s.equals(text) : s.contains(text)) {
                return (TextView) v;
            }
        }
        // Depth-first in child order, so the first match in layout order is returned.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            TextView t = find(((ViewGroup) v).getChildAt(i), text, exact);
            if (t != null) {
                return t;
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

    public static void tap(View root, String text) {
        View v = find(root, text);
        // Climbs from the matched TextView to the first ancestor with a click listener, as a row
        // usually takes the tap rather than its label; with none, the topmost view reached is
        // clicked.
        while (!v.hasOnClickListeners() && v.getParent() instanceof View) {
            v = (View) v.getParent();
        }
        v.performClick();
        // Lets what the tap posted run for 200 ms of app clock.
        Jobs.idleFor(200);
    }

    /** The shown views with the id under the root, in layout order. */
    public static List<View> all(View v, int id) {
        List<View> out = new ArrayList<>();
        // A view that is not visible adds nothing, not even matching descendants.
        if (v.getVisibility() == View.VISIBLE) {
            if (v.getId() == id) {
                out.add(v);
            }
            for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
                out.addAll(all(((ViewGroup) v).getChildAt(i), id));
            }
        }
        return out;
    }

    /** Starts the screen with the extras (key, value, ...) its callers give. */
    public static <T extends Activity> T open(Class<T> type, Object... extras) {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), type);
        for (int k = 0; k < extras.length; k += 2) {
            // Extras come as key/value pairs; Integer values go in as ints and any other value is
            // cast to String, so open(X.class, "id", 5, "name", "a") gives one int and one string
            // extra.
            if (extras[k + 1] instanceof Integer) {
                i.putExtra((String) extras[k], (Integer) extras[k + 1]);
            } else {
                i.putExtra((String) extras[k], (String) extras[k + 1]);
            }
        }
        return org.robolectric.Robolectric.buildActivity(type, i).setup().get();
    }

    /** The popup shown last. */
    public static PopupWindow popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /** A new account on the server (password 123456), logged in. */
    public static void login(String id, String phone, String nickname) {
        Map<String, Object> u = new HashMap<>();
        u.put("user_id", id);
        u.put("user_login_phone", phone);
        u.put("user_pwd", "e10adc3949ba59abbe56e057f20f883e");
        u.put("user_type", 1);
        u.put("user_nickname", nickname);
        u.put("user_head_img", Jobs.server.domain() + "files/pic-4a90d9.png");
        u.put("user_im_key", "sig" + id);
        // The user goes straight into the store, without the code and register steps Jobs.register
        // uses, and then logs in through the login screen.
        Jobs.server.store.insert("users", u);
        Jobs.login(phone, "123456");
    }

    /** A post on the server by the user in the channel and classification, with pictures (pic-RRGGBB.png); its id. */
    public static int post(String user, int channel, int classification, String title, String... pictures) {
        Map<String, Object> p = new HashMap<>();
        p.put("user_id", user);
        p.put("channel_id", channel);
        p.put("posts_classification_id", classification);
        p.put("label_name", "标签");
        p.put("posts_title", title);
        p.put("posts_content", "<p>" + title + "的正文</p>");
        // Created at the store's current time and not pinned to the top.
        p.put("posts_create_time", Jobs.server.store.now());
        p.put("posts_top_state", 0);
        List<Map<String, Object>> list = new ArrayList<>();
        // Each picture name becomes a 96x96 entry under the server's files path.
        for (String name : pictures) {
            Map<String, Object> i = new HashMap<>();
            i.put("img", Jobs.server.domain() + "files/" + name);
            i.put("width", 96);
            i.put("height", 96);
            list.add(i);
        }
        p.put("posts_img", list);
        // insert returns the stored row, and id copies its generated id under posts_id.
        return id(Jobs.server.store.insert("posts", p), "posts_id");
    }

    /** A comment on the server (type 1 article, 2 post) at the next floor; its id. */
    public static int comment(int type, int article, String critic, String content, String img) {
        Map<String, Object> c = new HashMap<>();
        // The floor is one more than the comments of the same type on the same article: with two
        // post comments and one article comment on article 7, a new post comment gets floor 3.
        // Types are compared as text, so a stored 2 and "2" both count.
        int floor = 1;
        for (Map<String, Object> o : Jobs.server.store.where("comments", "comment_article_id", article)) {
            floor += String.valueOf(o.get("comment_type")).equals(String.valueOf(type)) ? 1 : 0;
        }
        c.put("comment_type", type);
        c.put("comment_article_id", article);
        c.put("critics_user_id", critic);
        c.put("by_critics_user_id", "");
        c.put("comment_content", content);
        c.put("comment_img", img);
        c.put("comment_create_time", Jobs.server.store.now());
        c.put("comment_floor", floor);
        c.put("quote_comment_id", 0);
        c.put("read_state", 1);
        return id(Jobs.server.store.insert("comments", c), "comment_id");
    }

    private static int id(Map<String, Object> row, String key) {
        // The store's generated id is copied under the table's own key so the app finds it there;
        // the cast needs the store to give the id as an Integer.
        row.put(key, row.get("id"));
        return (Integer) row.get("id");
    }

    /** A small real PNG picture on the device, as a picker hands it over. */
    public static File picture(String name) {
        try {
            // A 40x30 RGB image with one set pixel, written by ImageIO, gives a real PNG that
            // decoders accept; it goes under the app's external cache dir, whose parent
            // directories are created first.
            java.awt.image.BufferedImage img = new java.awt.image.BufferedImage(40, 30, java.awt.image.BufferedImage.TYPE_INT_RGB);
            img.setRGB(5, 5, 0xff0000);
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
        // Lets the strip lay out first; its last child is taken as the add cell.
        Jobs.idleFor(200);
        rv.getChildAt(rv.getChildCount() - 1).performClick();
        // The start-for-result intent the tap made is answered directly with the picked items
        // under RESULT_CODE_ITEMS, with only each item's path filled in.
        ShadowActivity.IntentForResult asked = shadowOf(screen).getNextStartedActivityForResult();
        ArrayList<ImageItem> items = new ArrayList<>();
        for (File f : pictures) {
            ImageItem i = new ImageItem();
            i.path = f.getAbsolutePath();
            items.add(i);
        }
        shadowOf(screen).receiveResult(asked.intent, ImagePicker.RESULT_CODE_ITEMS, new Intent().putExtra(ImagePicker.EXTRA_RESULT_ITEMS, items));
        Jobs.idleFor(200);
    }

    /** Opens the picture at the position of the strip in the preview and deletes it there. */
    @SuppressWarnings("unchecked")
    public static void unpick(Activity screen, int strip, int position) {
        ((RecyclerView) screen.findViewById(strip)).getChildAt(position).performClick();
        // The preview's items come from the intent's EXTRA_IMAGE_ITEMS; removing from a copy
        // leaves the intent's own list untouched, and RESULT_CODE_BACK hands back what is left.
        ShadowActivity.IntentForResult asked = shadowOf(screen).getNextStartedActivityForResult();
        ArrayList<ImageItem> left = new ArrayList<>((List<ImageItem>) asked.intent.getSerializableExtra(ImagePicker.EXTRA_IMAGE_ITEMS));
        left.remove(position);
        shadowOf(screen).receiveResult(asked.intent, ImagePicker.RESULT_CODE_BACK, new Intent().putExtra(ImagePicker.EXTRA_IMAGE_ITEMS, left));
        Jobs.idleFor(200);
    }
}
