package stub.server;

/**
 * The start: the guide pages, the welcome picture and the check of a stored IM login.
 */
class WelcomeActions {

    WelcomeActions(final ApiServer server) {
        server.register("doGetWelcomeAds", req -> server.list("welcomeAds"));
        server.register("doGetWelcomePic", req -> server.data.getString("welcomePic"));
        server.register("doCheckImInfo", req -> {
            if (server.store.byIm(req.get("IMId"), req.get("IMSecret")) == null) {
                throw new ApiServer.Fail("IM信息已过期，请重新登录");
            }
            return "";
        });
    }
}
