package stub.server;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * The server stand-in's state: its users, their sessions and the houses they publish. Each part
 * keeps the rest of its state in its own actions class, by user id.
 */
public class Store {

    /** A user of the app: an account with a phone, or a WeChat user not bound to one yet. */
    public static class User {
        public final String userId;
        public String phone = "";
        public String password = "";
        public String userName = "";
        public String isHouseAgent = "0";
        public String imId = "";
        public String imSecret = "";
        public String token = "";
        /** The WeChat user bound to this account, "" when none. */
        public String wxUser = "";
        /** Everything else the registration and the profile keep (gender, city, interests ...). */
        public final Map<String, String> fields = new HashMap<>();

        User(String userId) {
            this.userId = userId;
        }
    }

    /** A house a user published: every field it was sent, and its pictures' addresses by group. */
    public static class House {
        public final String houseId;
        public final String userId;
        public final Map<String, String> fields = new HashMap<>();
        /** main, out, design, agent: the four upload groups. */
        public final Map<String, List<String>> pictures = new HashMap<>();

        House(String houseId, String userId) {
            this.houseId = houseId;
            this.userId = userId;
        }
    }

    private final List<User> users = new ArrayList<>();
    private final List<House> houses = new ArrayList<>();

    public synchronized House newHouse(User owner) {
        House house = new House(String.valueOf(5000 + houses.size()), owner.userId);
        houses.add(house);
        return house;
    }

    public synchronized House house(String houseId) {
        for (House house : houses) {
            if (house.houseId.equals(houseId)) {
                return house;
            }
        }
        return null;
    }

    public synchronized List<House> houses() {
        return new ArrayList<>(houses);
    }

    public synchronized User newUser() {
        User user = new User(String.valueOf(1000 + users.size()));
        user.imId = "im" + user.userId;
        user.imSecret = UUID.randomUUID().toString().substring(0, 8);
        users.add(user);
        return user;
    }

    /** Starts a new session for the user and gives its token. */
    public synchronized String login(User user) {
        user.token = UUID.randomUUID().toString().replace("-", "");
        return user.token;
    }

    public synchronized User byToken(String token) {
        for (User user : users) {
            if (!token.isEmpty() && token.equals(user.token)) {
                return user;
            }
        }
        return null;
    }

    public synchronized User byPhone(String phone) {
        for (User user : users) {
            if (!phone.isEmpty() && phone.equals(user.phone)) {
                return user;
            }
        }
        return null;
    }

    public synchronized User byId(String userId) {
        for (User user : users) {
            if (user.userId.equals(userId)) {
                return user;
            }
        }
        return null;
    }

    public synchronized User byIm(String imId, String imSecret) {
        for (User user : users) {
            if (!imId.isEmpty() && imId.equals(user.imId) && imSecret.equals(user.imSecret)) {
                return user;
            }
        }
        return null;
    }

    public synchronized User byWx(String wxUser) {
        for (User user : users) {
            if (!wxUser.isEmpty() && wxUser.equals(user.wxUser)) {
                return user;
            }
        }
        return null;
    }
}
