package cn.jpush.im.android.api.model;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for JMessage's Conversation: a single chat with one IM user, kept for the process as
 * the real client keeps it in its local store.
 */
public class Conversation {

    private static final Map<String, Conversation> singles = new HashMap<>();

    /** The single conversation with that user, made when there is none yet. */
    public static synchronized Conversation createSingleConversation(String targetId, String appKey) {
        String key = appKey + "/" + targetId;
        if (!singles.containsKey(key)) {
            singles.put(key, new Conversation());
        }
        return singles.get(key);
    }

    public static synchronized Conversation createdWith(String targetId, String appKey) {
        return singles.get(appKey + "/" + targetId);
    }
}
