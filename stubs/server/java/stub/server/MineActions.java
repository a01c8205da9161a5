package stub.server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * The mine tab: the user's figures, balance and withdrawal, interests, WeChat exchanges and the
 * events taken part in.
 * Figures are the user's own fields (named as the app reads them), "0" until something sets them.
 */
class MineActions {

    MineActions(final ApiServer server) {
        server.register("doGetUserCollectionAndOtherInfo", req -> {
            // Asked with or without a session: a logged-out device has nothing browsed or kept.
            Store.User user = req.get("token").isEmpty() ? null : server.user(req);
            return figures(user, "browseNum", "collectionNum", "focusNum");
        });
        server.register("doGetUserInfo", req -> {
            Store.User user = server.user(req);
            return figures(user, "money", "mlb", "twoNdShareNum", "activenessValue", "agentCheckStatus")
                    .put("userId", user.userId)
                    .put("userName", user.userName)
                    .put("phoneNum", user.phone)
                    .put("registerInvitationCode", "FL" + user.userId)
                    .put("avatar", text(user, "avatar"))
                    .put("isBindWx", user.wxUser.isEmpty() ? "0" : "1")
                    .put("userInterested", text(user, "userInterested"))
                    .put("agentCompany", text(user, "agentCompany"));
        });
        server.register("doGetPromotionEffects", req -> figures(server.user(req),
                "houseNum", "phoneCallNum", "housePromotionNum", "houseBrowseReadNum", "houseBrowseReadPersonNum"));
        server.register("doGetIncome", req -> figures(server.user(req),
                "redPacketIncomeMoney", "popRedPacketMoney", "myJoinShareNum"));
        server.register("doGetMoneyToWxWallet", req -> {
            Store.User user = server.user(req);
            int fee = Integer.parseInt(req.get("totalFee"));
            synchronized (user) {
                int money = Integer.parseInt(figure(user, "money"));
                if (fee <= 0 || fee > money) {
                    throw new ApiServer.Fail("可提现余额不足");
                }
                user.fields.put("money", String.valueOf(money - fee));
            }
            return "提现成功，" + fee + "元已转入微信钱包";
        });
        server.register("doModifyUserInterested", req -> {
            server.user(req).fields.put("userInterested", req.get("newInterested"));
            return "";
        });
        server.register("doDealExchangeWechat", req -> {
            // A request to exchange WeChat numbers waits in the asked user's field
            // "exchangeWechat.<id>" as the asking user's id; it is answered once.
            Store.User user = server.user(req);
            String key = "exchangeWechat." + req.get("id");
            Store.User from = server.store.byId(text(user, key));
            if (from == null) {
                throw new ApiServer.Fail("交换请求不存在或已处理");
            }
            user.fields.remove(key);
            if (!"1".equals(req.get("status"))) {
                return new JSONObject();
            }
            user.fields.put("wechatNum", req.get("wechatNum"));
            return new JSONObject().put("userName", from.userName).put("wechatNum", text(from, "wechatNum"));
        });
        server.register("doGetUserActivityList", req -> activities(server, req));
    }

    /**
     * The 618 event, when the user took one of its coupons (the event's own actions keep them); it
     * runs from its first coupon's start to its last one's end.
     */
    private static JSONArray activities(ApiServer server, ApiServer.Req req) throws Exception {
        JSONArray activities = new JSONArray();
        if (((JSONArray) server.action("doUserActivityCoupons").handle(req)).length() > 0) {
            JSONArray coupons = (JSONArray) server.action("doGetActivityCouponsList").handle(req);
            long start = Long.MAX_VALUE;
            long end = 0;
            for (int k = 0; k < coupons.length(); k++) {
                start = Math.min(start, coupons.getJSONObject(k).getLong("couponsStartTime"));
                end = Math.max(end, coupons.getJSONObject(k).getLong("couponsEndTime"));
            }
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
            activities.put(new JSONObject()
                    .put("activityName", server.data.getJSONObject("event618").getString("activityName"))
                    .put("startTime", format.format(new Date(start * 1000)))
                    .put("endTime", format.format(new Date(end * 1000))));
        }
        return activities;
    }

    private static String text(Store.User user, String name) {
        String value = user == null ? null : user.fields.get(name);
        return value == null ? "" : value;
    }

    private static String figure(Store.User user, String name) {
        String value = text(user, name);
        return value.isEmpty() ? "0" : value;
    }

    private static JSONObject figures(Store.User user, String... names) throws Exception {
        JSONObject figures = new JSONObject();
        for (String name : names) {
            figures.put(name, figure(user, name));
        }
        return figures;
    }
}
