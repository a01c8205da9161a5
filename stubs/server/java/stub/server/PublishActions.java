package stub.server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Publishing a house: the option lists of the form, the agent's registration number, the
 * community search, the house and its four picture groups, the submission for review, the
 * house-code check, and the house as its owner sees it.
 */
class PublishActions {

    private static final String[][] PICTURE_ACTIONS = {
            {"doUploadHousePicMain", "main"}, {"doUploadHousePicOut", "out"},
            {"doUploadHousePicDesign", "design"}, {"doUploadHousePicAgent", "agent"}};

    PublishActions(final ApiServer server) {
        options(server, "doGetHouseForword", "houseForwards");
        options(server, "doGetHouseType", "houseTypes");
        options(server, "doGetYearLimit", "yearLimits");
        options(server, "doGetPropertyRightType", "propertyRightTypes");
        options(server, "doGetFitmentType", "fitmentTypes");
        options(server, "doGetHouseCertificateYear", "houseCertificateYears");
        options(server, "doGetHouseBuildingType", "houseBuildingTypes");

        server.register("doGetAgentRegisterId", req -> {
            Store.User user = server.user(req);
            String registerId = user.fields.get("registerId");
            return new JSONObject().put("registerId", registerId == null ? user.userId : registerId);
        });

        server.register("doSearchVillage", req -> {
            if (!req.get("token").isEmpty()) {
                server.user(req);
            }
            String key = req.get("searchKey");
            JSONArray found = new JSONArray();
            JSONArray villages = server.list("villages");
            for (int k = 0; k < villages.length(); k++) {
                JSONObject village = villages.getJSONObject(k);
                boolean here = village.getString("province").equals(req.get("province"))
                        && village.getString("city").equals(req.get("city"))
                        && (req.get("area").isEmpty() || village.getString("area").equals(req.get("area")));
                boolean matches = key.equals(req.get("area")) || village.getString("name").contains(key)
                        || village.getString("zone").contains(key);
                if (here && matches) {
                    found.put(new JSONObject().put("name", village.getString("name")).put("zone", village.getString("zone")));
                }
            }
            return found;
        });

        server.register("doSubmitHouse", req -> {
            Store.House house = server.store.newHouse(server.user(req));
            synchronized (house) {
                house.fields.putAll(req.params);
                house.fields.remove("action");
                house.fields.remove("token");
                house.fields.put("verifyStatus", "未提交");
            }
            return new JSONObject().put("id", house.houseId);
        });

        for (final String[] pictureAction : PICTURE_ACTIONS) {
            server.register(pictureAction[0], req -> {
                Store.House house = own(server, req);
                synchronized (house) {
                    List<String> urls = house.pictures.computeIfAbsent(pictureAction[1], group -> new ArrayList<>());
                    for (byte[] picture : req.uploads) {
                        if (picture.length > 0) {
                            urls.add(server.putPicture("house" + house.houseId + "_" + pictureAction[1] + urls.size() + ".png", picture));
                        }
                    }
                    return urls.size();
                }
            });
        }

        server.register("doSubmitHouseForVerify", req -> {
            Store.House house = own(server, req);
            synchronized (house) {
                house.fields.put("verifyStatus", "审核中");
            }
            return "提交审核成功，请等待审核";
        });

        server.register("doCheckHouseCode", req -> {
            if (req.get("token").isEmpty() ? req.get("unionid").isEmpty() : server.store.byToken(req.get("token")) == null) {
                throw new ApiServer.Fail(ApiServer.BAD_TOKEN);
            }
            String code = req.get("houseCode");
            if (!code.matches("\\d{8}|\\d{15}")) {
                throw new ApiServer.Fail("房源编码应为8位或15位数字");
            }
            for (Store.House house : server.store.houses()) {
                boolean same = code.equals(house.fields.get("houseCode8")) || code.equals(house.fields.get("houseCode13"));
                if (same && !house.houseId.equals(req.get("houseId"))) {
                    throw new ApiServer.Fail("该房源编码已被其他房源使用");
                }
            }
            return "该房源编码可以使用";
        });

        server.register("doGetHouseInfoForUpdate", req -> {
            Store.House house = own(server, req);
            synchronized (house) {
                JSONObject data = new JSONObject();
                for (Map.Entry<String, String> field : house.fields.entrySet()) {
                    data.put(field.getKey(), field.getValue());
                }
                data.put("houseInputLabel", house.fields.containsKey("houseLabel") ? house.fields.get("houseLabel") : "");
                JSONObject img = new JSONObject();
                for (String group : new String[]{"main", "out", "design"}) {
                    img.put(group, new JSONArray(house.pictures.containsKey(group) ? house.pictures.get(group) : new ArrayList<String>()));
                }
                data.put("img", img);
                data.put("ExclusiveHouseImg", new JSONArray(house.pictures.containsKey("agent") ? house.pictures.get("agent") : new ArrayList<String>()));
                return data;
            }
        });
    }

    private static void options(final ApiServer server, String action, final String list) {
        server.register(action, req -> {
            server.user(req);
            return server.list(list);
        });
    }

    /** The house of the request's houseId, when it belongs to the request's user. */
    static Store.House own(ApiServer server, ApiServer.Req req) throws ApiServer.Fail {
        Store.User user = server.user(req);
        Store.House house = server.store.house(req.get("houseId"));
        if (house == null || !house.userId.equals(user.userId)) {
            throw new ApiServer.Fail("房源不存在");
        }
        return house;
    }
}
