package stub.server;

import java.util.ArrayList;
import java.util.List;

/**
 * Updating a house its owner published: its fields, and each of its four picture groups, which
 * the upload replaces as a whole (the screen sends every picture the group keeps). The house as
 * the screen reads it is doGetHouseInfoForUpdate, in PublishActions.
 */
class UpdateActions {

    private static final String[][] PICTURE_ACTIONS = {
            {"doModifyHousePicMain", "main"}, {"doModifyHousePicOut", "out"},
            {"doModifyHousePicDesign", "design"}, {"doModifyHousePicAgent", "agent"}};

    UpdateActions(final ApiServer server) {
        server.register("doModifyHouseInfo", req -> {
            Store.House house = PublishActions.own(server, req);
            synchronized (house) {
                house.fields.putAll(req.params);
                house.fields.remove("action");
                house.fields.remove("token");
                house.fields.remove("houseId");
            }
            return "修改成功";
        });

        for (final String[] pictureAction : PICTURE_ACTIONS) {
            server.register(pictureAction[0], req -> {
                Store.House house = PublishActions.own(server, req);
                synchronized (house) {
                    List<String> urls = new ArrayList<>();
                    for (byte[] picture : req.uploads) {
                        if (picture.length > 0) {
                            urls.add(server.putPicture("house" + house.houseId + "_" + pictureAction[1] + "_"
                                    + System.nanoTime() + ".png", picture));
                        }
                    }
                    house.pictures.put(pictureAction[1], urls);
                    return urls.size();
                }
            });
        }
    }
}
