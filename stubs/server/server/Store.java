package server;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import javax.imageio.ImageIO;

/**
 * The replacement server's in-memory state. A new Store holds a few star users in one star group
 * and the open-advert image; everything else comes from the calls.
 */
public class Store {
    public static final String HOST = "https://api.fanclub.example";

    /** A user as the server keeps it. */
    public static class User {
        public final String uid;
        public String nickname = "";
        public String stageName = "";
        public String avatar = "";
        public String mobile = "";
        public int gender;
        public boolean star;
        public final Set<String> follows = new LinkedHashSet<>();

        User(String uid) {
            this.uid = uid;
        }
    }

    public final Map<String, User> users = new LinkedHashMap<>();
    public final Map<String, String> tokens = new HashMap<>();
    /** mobile + ":" + type -> the last code sent. */
    public final Map<String, String> smsCodes = new HashMap<>();
    /** login type + ":" + openid -> uid. */
    public final Map<String, String> openIds = new HashMap<>();
    /** Static files by path (uploads, the open-advert image). */
    public final Map<String, byte[]> files = new ConcurrentHashMap<>();
    public final List<String> starGroup = new ArrayList<>();
    private int nextUid = 10000;

    Store() {
        String[] stars = {"演员一", "演员二", "演员三", "演员四", "演员五", "演员六"};
        for (String name : stars) {
            User star = newUser();
            star.star = true;
            star.nickname = name;
            star.stageName = name;
            starGroup.add(star.uid);
        }
        files.put("/static/open_ad.png", png(new Color(0xE8, 0x44, 0x3A)));
    }

    public User newUser() {
        User user = new User(String.valueOf(nextUid++));
        users.put(user.uid, user);
        return user;
    }

    public String login(User user) {
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, user.uid);
        return token;
    }

    public User userByToken(String token) {
        String uid = token == null ? null : tokens.get(token);
        return uid == null ? null : users.get(uid);
    }

    public int fans(User user) {
        int count = 0;
        for (User other : users.values()) {
            if (other.follows.contains(user.uid)) {
                count++;
            }
        }
        return count;
    }

    public int stars(User user) {
        int count = 0;
        for (String uid : user.follows) {
            if (users.containsKey(uid) && users.get(uid).star) {
                count++;
            }
        }
        return count;
    }

    /** UserBean JSON of user, is_follow as seen by viewer (may be null). */
    public Map<String, Object> json(User user, User viewer) {
        Map<String, Object> map = new LinkedHashMap<>();
        map.put("uid", user.uid);
        map.put("nickname", user.nickname);
        map.put("stage_name", user.stageName);
        map.put("avatar", user.avatar);
        map.put("gender", user.gender);
        map.put("is_star", user.star ? 1 : 0);
        map.put("is_follow", viewer != null && viewer.follows.contains(user.uid) ? 1 : 0);
        map.put("fans", String.valueOf(fans(user)));
        map.put("follows", user.follows.size() - stars(user));
        map.put("stars", stars(user));
        return map;
    }

    static byte[] png(Color color) {
        try {
            BufferedImage image = new BufferedImage(16, 16, BufferedImage.TYPE_INT_RGB);
            for (int x = 0; x < 16; x++) {
                for (int y = 0; y < 16; y++) {
                    image.setRGB(x, y, color.getRGB());
                }
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(image, "png", out);
            return out.toByteArray();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
