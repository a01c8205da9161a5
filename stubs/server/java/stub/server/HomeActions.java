package stub.server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The home tab and the hall: banners, ticker, agents, house lists, articles, the coin game (each
 * user's coins are shares the server hands out; collecting or cancelling one takes it away) and
 * the messages each user pulls once.
 */
class HomeActions {

    private final ApiServer server;
    /** Per user id: the game shares not yet collected or cancelled, and the messages not yet received. */
    private final Map<String, JSONArray> gameShares = new HashMap<>();
    private final Map<String, List<JSONObject>> messages = new HashMap<>();
    private int nextMsgId = 1;

    HomeActions(final ApiServer server) {
        this.server = server;
        server.register("doGetHomePageMiddleAds", req -> server.list("homeAds"));
        server.register("doGetHomePageTopBannerData", req -> server.list("homeTicker"));
        server.register("doGetHomePageMiddleAgentData", req -> server.list("homeAgents"));
        server.register("doGetHomePageHouseAndAgentNumData", req ->
                new JSONObject().put("houseNum", published().length()).put("agentNum", server.list("homeAgents").length()));
        server.register("doGetHomeTab", req -> server.list("homeTabs"));
        server.register("doGetHomePagePublishData", req -> published());
        server.register("doGetHomePageShareData", req -> server.list("homeShares"));
        server.register("doGetWxmaterial", req -> {
            JSONArray all = server.list("homeArticles"), page = new JSONArray();
            for (int k = req.get("offset").isEmpty() ? 0 : Integer.parseInt(req.get("offset")); k < all.length(); k++) {
                page.put(all.get(k));
            }
            return page;
        });
        server.register("doArticleShare", req -> {
            server.user(req);
            JSONObject article = find(server.list("homeArticles"), "url", req.get("url"));
            return new JSONObject().put("shareTitle", article.getString("title")).put("shareDesc", article.getString("digest"))
                    .put("shareUrl", article.getString("url"));
        });
        server.register("doGetHomePageGameDesc", req -> {
            server.user(req);
            return server.data.getString("homeGameDesc");
        });
        // Without a session the game shows every coin; collecting one needs a login.
        server.register("doGetGameShareList", req -> gameShares(server.store.byToken(req.get("token"))));
        server.register("doGetHomePageGameNum", req -> gameShares(server.user(req)).length());
        server.register("doGameShare", req -> {
            take(server.user(req), req.get("shareId"));
            JSONObject share = find(server.list("homeShares"), "shareId", req.get("shareId"));
            return new JSONObject().put("shareUrl", share.getString("shareUrl")).put("shareTitle", share.getString("houseTitle"))
                    .put("shareDesc", share.getString("shareDesc")).put("img", share.getString("imageUrl"));
        });
        server.register("doCancelGameShare", req -> {
            take(server.user(req), req.get("shareId"));
            return "";
        });

        server.register("doPullMessages", req -> {
            JSONArray data = new JSONArray();
            for (JSONObject message : messages(server.user(req))) {
                data.put(message);
            }
            return data;
        });
        server.register("doPushAppReceivedMsgIds", req -> {
            List<String> ids = java.util.Arrays.asList(req.get("msgIds").split(","));
            messages(server.user(req)).removeIf(message -> ids.contains(message.optString("msgId")));
            return "";
        });
    }

    /** The data file's houses, then those the users published, as the house lists show them. */
    private JSONArray published() throws Exception {
        JSONArray houses = server.list("homeHouses");
        for (Store.House house : server.store.houses()) {
            synchronized (house) {
                List<String> pictures = house.pictures.get("main");
                houses.put(new JSONObject().put("publishId", house.houseId).put("userId", house.userId)
                        .put("houseTitle", house.fields.getOrDefault("houseTitle", "")).put("housePrice", house.fields.getOrDefault("price", ""))
                        .put("houseCode", house.fields.getOrDefault("houseCode8", "")).put("houseLabel", house.fields.getOrDefault("houseLabel", ""))
                        .put("imageUrl", pictures == null || pictures.isEmpty() ? "" : pictures.get(0)).put("isShareBonus", "0"));
            }
        }
        return houses;
    }

    /** A new message for the user, pulled by the app's next doPullMessages. */
    private synchronized void message(Store.User user, String content, String msgType) throws Exception {
        messages(user).add(new JSONObject().put("msgId", String.valueOf(nextMsgId++)).put("userId", user.userId)
                .put("content", content).put("msgType", msgType)
                .put("time", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date())));
    }

    /** The user's messages not yet received; a new user starts with the data file's welcome messages. */
    private synchronized List<JSONObject> messages(Store.User user) throws Exception {
        if (!messages.containsKey(user.userId)) {
            messages.put(user.userId, new ArrayList<>());
            JSONArray welcome = server.list("homeMessages");
            for (int k = 0; k < welcome.length(); k++) {
                message(user, welcome.getJSONObject(k).getString("content"), welcome.getJSONObject(k).getString("msgType"));
            }
        }
        return messages.get(user.userId);
    }

    /** The coins left to the user (null: all of them): {shareId, isBig}, the first share big. */
    private synchronized JSONArray gameShares(Store.User user) throws Exception {
        if (user == null || !gameShares.containsKey(user.userId)) {
            JSONArray shares = server.list("homeShares"), coins = new JSONArray();
            for (int k = 0; k < shares.length(); k++) {
                coins.put(new JSONObject().put("shareId", shares.getJSONObject(k).getString("shareId")).put("isBig", k == 0 ? "1" : "0"));
            }
            if (user == null) {
                return coins;
            }
            gameShares.put(user.userId, coins);
        }
        return gameShares.get(user.userId);
    }

    private synchronized void take(Store.User user, String shareId) throws Exception {
        JSONArray coins = gameShares(user);
        for (int k = 0; k < coins.length(); k++) {
            if (coins.getJSONObject(k).getString("shareId").equals(shareId)) {
                coins.remove(k);
                return;
            }
        }
        throw new ApiServer.Fail("该金币已领取");
    }

    private static JSONObject find(JSONArray list, String key, String value) throws Exception {
        for (int k = 0; k < list.length(); k++) {
            if (list.getJSONObject(k).getString(key).equals(value)) {
                return list.getJSONObject(k);
            }
        }
        throw new ApiServer.Fail("内容不存在");
    }
}
