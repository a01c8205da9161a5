/*
 * Each phone action first needs doGetRigsterCode to have put a four-digit code in the static map,
 * which checkCode compares with the request's code. Registration, reset and phone binding remove
 * that code once they succeed, so it serves one such success. Every login ends in session, which
 * replaces the user's token through Store.login, so an earlier token no longer finds that user. A
 * WeChat login of a user without a phone gets no token, only isBindPhone 0 and the user id that
 * doBindPhone needs.
 */
package stub.server;

import org.json.JSONObject;

import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Registration and login: the SMS code (made and kept here, no SMS is sent), the phone and
 * WeChat logins, a new password, binding WeChat and phone, the user agreement. A WeChat login
 * code stands for the WeChat user who logged in.
 */
public class UserActions {

    /** The last code made for each phone. */
    private static final Map<String, String> codes = new ConcurrentHashMap<>();
    private static final Random random = new Random();

    /** The SMS code the server made for the phone, as the user would read it. */
    public static String codeOf(String phone) {
        return codes.get(phone);
    }

    UserActions(final ApiServer server) {
        final Store store = server.store;
        server.register("doGetUserRegisterFocusLabel", req -> new JSONObject(server.data.getJSONObject("registerLabels").toString()));
        server.register("doGetUserAgreement", req -> new JSONObject().put("content", server.data.getString("userAgreement")));
        server.register("doGetRigsterCode", req -> {
            if (!req.get("phoneNum").matches("1[0-9]{10}")) {
                throw new ApiServer.Fail("请输入正确的手机号码");
            }
            codes.put(req.get("phoneNum"), String.valueOf(1000 + random.nextInt(9000)));
            // A phone whose account has no password (made by binding a WeChat user) sets one
            // instead of registering; the code made above serves that.
            Store.User held = store.byPhone(req.get("phoneNum"));
            if (held != null && held.password.isEmpty()) {
                throw new ApiServer.Fail("恭喜！您已幸运地被栖居宝选为内测用户，无需注册可直接修改密码进行登录");
            }
            return "";
        });
        server.register("doCheckRegisterCode", req -> {
            checkCode(req);
            return "";
        });
        server.register("doRigster", req -> {
            checkCode(req);
            synchronized (store) {
                if (store.byPhone(req.get("phoneNum")) != null) {
                    throw new ApiServer.Fail("该手机号已注册，请直接登录");
                }
                Store.User user = store.newUser();
                user.phone = req.get("phoneNum");
                user.password = req.get("password");
                user.userName = req.get("userName");
                user.isHouseAgent = req.get("isHouseAgent");
                for (String field : new String[]{"userInterested", "gender", "userFocused", "city", "area", "zone", "agentCompany",
                        "agentStore", "address", "agentLabelIds", "agentVillages", "wechatNum", "fromRegisterInvitationCode"}) {
                    user.fields.put(field, req.get(field));
                }
            }
            codes.remove(req.get("phoneNum"));
            return "";
        });
        server.register("doResetPassword", req -> {
            checkCode(req);
            Store.User user = store.byPhone(req.get("phoneNum"));
            if (user == null) {
                throw new ApiServer.Fail("该手机号尚未注册");
            }
            user.password = req.get("password");
            codes.remove(req.get("phoneNum"));
            return "";
        });
        server.register("doUserLogin", req -> {
            Store.User user = store.byPhone(req.get("phoneNum"));
            if (user == null) {
                throw new ApiServer.Fail("该手机号尚未注册");
            }
            if (user.password.isEmpty() || !user.password.equals(req.get("password"))) {
                throw new ApiServer.Fail("密码错误，请重新输入");
            }
            return session(store, user);
        });
        server.register("doUserLoginWithWx", req -> {
            String wxUser = req.get("wxLoginCode");
            if (wxUser.isEmpty()) {
                throw new ApiServer.Fail("微信授权失败");
            }
            Store.User user;
            synchronized (store) {
                user = store.byWx(wxUser);
                if (user == null) {
                    user = store.newUser();
                    user.wxUser = wxUser;
                    user.userName = user.userId;
                }
            }
            if (user.phone.isEmpty()) {
                return new JSONObject().put("isBindPhone", "0").put("userName", user.userName)
                        .put("userId", user.userId).put("unionid", wxUser);
            }
            return session(store, user);
        });
        server.register("doBindWx", req -> {
            Store.User user = server.user(req);
            String wxUser = req.get("wxLoginCode");
            synchronized (store) {
                Store.User other = store.byWx(wxUser);
                if (other != null && other != user && !other.phone.isEmpty()) {
                    throw new ApiServer.Fail("该微信已绑定其他账号");
                }
                if (other != null) {
                    other.wxUser = "";
                }
                user.wxUser = wxUser;
            }
            return "绑定微信成功";
        });
        server.register("doBindPhone", req -> {
            checkCode(req);
            String wxUser = req.get("wxLoginCode");
            Store.User account;
            synchronized (store) {
                Store.User wx = store.byId(req.get("userId"));
                if (wx == null || !wx.phone.isEmpty() || !wx.wxUser.equals(wxUser)) {
                    throw new ApiServer.Fail("微信授权已失效，请重新登录");
                }
                account = store.byPhone(req.get("phoneNum"));
                if (account == null) {
                    account = wx;
                    account.phone = req.get("phoneNum");
                } else if (!account.wxUser.isEmpty()) {
                    throw new ApiServer.Fail("该手机号已绑定其他微信");
                } else {
                    wx.wxUser = "";
                    account.wxUser = wxUser;
                }
            }
            codes.remove(req.get("phoneNum"));
            return session(store, account);
        });
    }

    private static void checkCode(ApiServer.Req req) throws ApiServer.Fail {
        String code = codes.get(req.get("phoneNum"));
        if (code == null || !code.equals(req.get("code"))) {
            throw new ApiServer.Fail("验证码错误，请重新输入");
        }
    }

    /** A new session of the user, as the logins reply it. */
    private static JSONObject session(Store store, Store.User user) throws Exception {
        return new JSONObject().put("isBindPhone", "1").put("token", store.login(user)).put("userName", user.userName)
                .put("userId", user.userId).put("isHouseAgent", user.isHouseAgent).put("IMId", user.imId)
                .put("IMSecret", user.imSecret).put("isBindWx", user.wxUser.isEmpty() ? "0" : "1").put("unionid", user.wxUser);
    }
}
