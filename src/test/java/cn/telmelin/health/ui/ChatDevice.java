/*
 * Test helper for the chat jobs. It makes a fresh phone number for registering, posts a message to
 * the in-process server's im/send endpoint as another account's device would, and reads back the
 * chat rows the server's store now holds between two accounts.
 */
package cn.telmelin.health.ui;

import java.util.Map;

import org.json.JSONObject;

import cn.telmelin.health.Jobs;

/** The chat tests' other side: a fresh account, and another account's device sending through the server's IM address. */
public final class ChatDevice {
    private ChatDevice() {
    }

    public static String phone() {
        // nanoTime modulo 10^8 gives at most eight digits, and %08d pads them, so the result is
        // always eleven characters starting with 137; for example, 123456789012 gives 56789012 and
        // so "13756789012".
        return String.format("137%08d", System.nanoTime() % 100000000L);
    }

    /** The account from sends a message to the account to, as its device's IM does. */
    public static void send(String from, String to, String type, String content) throws Exception {
        Jobs.post("im/send", new JSONObject().put("from", from).put("to", to).put("type", type).put("content", content).toString());
    }

    /** The chat rows between the two accounts the server now holds, oldest first. */
    public static java.util.List<Map<String, Object>> chat(String from, String to) {
        java.util.List<Map<String, Object>> out = new java.util.ArrayList<>();
        // The store is filtered by sender, then by receiver below. String.valueOf lets a
        // non-string or null "to" still compare as text, and the rows keep the order that where
        // returns.
        for (Map<String, Object> c : Jobs.server.store.where("chat", "from", from)) {
            if (to.equals(String.valueOf(c.get("to")))) {
                out.add(c);
            }
        }
        return out;
    }
}
