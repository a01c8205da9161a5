package stub.server;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The 618 event: its status, its coupons (each taken once by a user while it runs) and its houses.
 * The event is "event618" of the data file; a coupon's start and end are hours from the server's
 * start. It is closed there; tests open or close it by setting event618.activityStatus ("1" or "0")
 * in data.
 */
class EventActions {

    private final ApiServer server;
    private final long startedAt = System.currentTimeMillis() / 1000;
    /** The couponsIds each user (by id) has taken. */
    private final Map<String, Set<String>> taken = new ConcurrentHashMap<>();

    EventActions(final ApiServer server) {
        this.server = server;
        server.register("doGetActivityStatus", req -> new JSONObject()
                .put("activityStatus", event().getString("activityStatus"))
                .put("activityName", event().getString("activityName")));
        server.register("doGetActivityCouponsList", req ->
                coupons(req.get("token").isEmpty() ? Collections.<String>emptySet() : taken(server.user(req))));
        server.register("doGetActivityCoupons", req -> {
            Set<String> mine = taken(server.user(req));
            JSONArray coupons = coupons(mine);
            for (int k = 0; k < coupons.length(); k++) {
                JSONObject coupon = coupons.getJSONObject(k);
                if (coupon.getString("couponsId").equals(req.get("couponsId"))) {
                    if (coupon.getString("couponsStatus").equals("0")) {
                        throw new ApiServer.Fail("活动未开始");
                    }
                    if (coupon.getString("couponsStatus").equals("-1")) {
                        throw new ApiServer.Fail("活动已结束");
                    }
                    if (!mine.add(req.get("couponsId"))) {
                        throw new ApiServer.Fail("您已领取过该优惠券");
                    }
                    return "领取成功";
                }
            }
            throw new ApiServer.Fail("优惠券不存在");
        });
        server.register("doGetActivityList", req -> event().getJSONArray("houses"));
        server.register("doUserActivityCoupons", req -> {
            Set<String> mine = taken(server.user(req));
            JSONArray coupons = coupons(mine);
            JSONArray result = new JSONArray();
            for (int k = 0; k < coupons.length(); k++) {
                JSONObject coupon = coupons.getJSONObject(k);
                if (mine.contains(coupon.getString("couponsId"))) {
                    result.put(new JSONObject().put("couponsId", coupon.getString("couponsId"))
                            .put("couponsName", coupon.getString("couponsName"))
                            .put("couponsPrice", coupon.getString("couponsMoney"))
                            .put("couponsStatus", "1"));
                }
            }
            return result;
        });
    }

    private JSONObject event() throws JSONException {
        return server.data.getJSONObject("event618");
    }

    private Set<String> taken(Store.User user) {
        return taken.computeIfAbsent(user.userId, id -> ConcurrentHashMap.newKeySet());
    }

    /** The event's coupons with their times (seconds), status now, and whether this user took each. */
    private JSONArray coupons(Set<String> mine) throws JSONException {
        SimpleDateFormat format = new SimpleDateFormat("MM.dd HH:mm");
        long now = System.currentTimeMillis() / 1000;
        JSONArray coupons = new JSONArray(event().getJSONArray("coupons").toString());
        for (int k = 0; k < coupons.length(); k++) {
            JSONObject coupon = coupons.getJSONObject(k);
            long start = startedAt + coupon.getLong("startHours") * 3600;
            long end = startedAt + coupon.getLong("endHours") * 3600;
            coupon.put("couponsStartTime", String.valueOf(start)).put("couponsEndTime", String.valueOf(end))
                    .put("couponsStart", format.format(new Date(start * 1000)))
                    .put("couponsEnd", format.format(new Date(end * 1000)))
                    .put("couponsStatus", now < start ? "0" : now >= end ? "-1" : "1")
                    .put("userCouponsStatus", mine.contains(coupon.getString("couponsId")) ? "0" : "1");
        }
        return coupons;
    }
}
