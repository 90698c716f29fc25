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
 * The replacement server's in-memory state. A new Store holds a few star users in one star group,
 * a few fans, their posts of each kind (text, link, pictures, video) with the pictures and the video
 * they name, and the open-advert image; everything else comes from the calls. An area of routes
 * keeps its own state in {@link #area(Class)}.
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
        /** 票根 balance. */
        public int income;
        public final Set<String> follows = new LinkedHashSet<>();
        public String birthday = "";
        public String intro = "";
        /** a star's profile: real name, native place, partner, achievements, the page's background */
        public String trueName = "";
        public String original = "";
        public String partner = "";
        public String achieve = "";
        public String bgCover = "";
        /** the delivery address */
        public String address = "";
        public String addressName = "";
        public String addressMobile = "";
        /** 1: others may download this user's videos and pictures. */
        public int incomeSwitch;
        /** uids this user blocked. */
        public final Set<String> blocks = new LinkedHashSet<>();

        User(String uid) {
            this.uid = uid;
        }
    }

    /** A picture of a post, served by this server. */
    public static class Image {
        public final String url;
        public final int width;
        public final int height;

        public Image(String url, int width, int height) {
            this.url = url;
            this.width = width;
            this.height = height;
        }
    }

    /** A post: type 0 text, 1 link, 2 pictures, 3 video; subid 0 normal, 1 wants tickets, 2 sells. */
    public static class Post {
        public final String id;
        public final String uid;
        public int type;
        public int subid;
        public String title = "";
        public String content = "";
        public final List<Image> images = new ArrayList<>();
        public String video = "";
        public String link = "";
        /** The city it was published from (a 小吊票 post: the city it names). */
        public String location = "";
        public long time = System.currentTimeMillis();
        public final Set<String> likes = new LinkedHashSet<>();
        public final List<Comment> comments = new ArrayList<>();
        public int shares;
        /** times the post was opened (its detail read) */
        public int reads;

        Post(String id, String uid) {
            this.id = id;
            this.uid = uid;
        }
    }

    /** A comment of a post; a reply names its root comment (parentId) and whom it answers. */
    public static class Comment {
        public final String id;
        public final String postId;
        public final String uid;
        public String parentId = "0";
        public String toUid = "";
        public String content = "";
        public long time = System.currentTimeMillis();
        public final Set<String> likes = new LinkedHashSet<>();

        Comment(String id, String postId, String uid) {
            this.id = id;
            this.postId = postId;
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
    /** Posts by id, oldest first. */
    public final Map<String, Post> posts = new LinkedHashMap<>();
    private final Map<Class<?>, Object> areas = new ConcurrentHashMap<>();
    private int nextUid = 10000;
    private int nextId = 1;

    Store() {
        String[] stars = {"演员一", "演员二", "演员三", "演员四", "演员五", "演员六"};
        String[] trueNames = {"张一鸣", "李二和", "王三友", "赵四海", "钱五岳", "孙六合"};
        String[] places = {"天津", "北京", "河北唐山", "天津", "北京", "山东济南"};
        String[] works = {"《报菜名》", "《八扇屏》", "《卖布头》", "《开粥厂》", "《论捧逗》", "《学评书》"};
        Color[] colors = {new Color(0xE8, 0x44, 0x3A), new Color(0x3D, 0x8B, 0xF2), new Color(0x2E, 0xB8, 0x72)};
        for (int i = 0; i < stars.length; i++) {
            User star = newUser();
            star.star = true;
            star.nickname = stars[i];
            star.stageName = stars[i];
            star.trueName = trueNames[i];
            star.birthday = "199" + i + "-0" + (i + 1) + "-1" + i;
            star.original = places[i];
            star.partner = stars[i ^ 1];
            star.achieve = "代表作" + works[i] + "，多次登上专场演出";
            star.avatar = image(80, 80, colors[i % 3]).url;
            star.bgCover = image(360, 200, colors[(i + 1) % 3]).url;
            starGroup.add(star.uid);
        }
        files.put("/static/open_ad.png", png(new Color(0xE8, 0x44, 0x3A)));
        seedPosts();
    }

    /** The state of one area of routes, made on first use and gone with the Store. */
    @SuppressWarnings("unchecked")
    public synchronized <T> T area(Class<T> type) {
        return (T) areas.computeIfAbsent(type, t -> {
            try {
                java.lang.reflect.Constructor<?> c = t.getDeclaredConstructor();
                c.setAccessible(true);
                return c.newInstance();
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        });
    }

    public String nextId() {
        return String.valueOf(nextId++);
    }

    public Post newPost(User author, int type) {
        Post post = new Post(nextId(), author.uid);
        post.type = type;
        posts.put(post.id, post);
        return post;
    }

    public Comment newComment(Post post, User author, String content) {
        Comment comment = new Comment(nextId(), post.id, author.uid);
        comment.content = content;
        post.comments.add(comment);
        return comment;
    }

    /** A picture of the given size and colour, served at /static/img/<n>.png. */
    public Image image(int width, int height, Color color) {
        String path = "/static/img/" + files.size() + ".png";
        files.put(path, png(width, height, color));
        return new Image(HOST + path, width, height);
    }

    /** Two fans and posts of each kind by the stars and the fans, a minute apart, oldest first. */
    private void seedPosts() {
        User fan1 = newUser();
        fan1.nickname = "戏迷小王";
        User fan2 = newUser();
        fan2.nickname = "听相声的猫";
        User[] authors = {users.get(starGroup.get(0)), fan1, users.get(starGroup.get(1)), fan2, users.get(starGroup.get(2))};
        Color[] colors = {new Color(0xE8, 0x44, 0x3A), new Color(0x3D, 0x8B, 0xF2), new Color(0x2E, 0xB8, 0x72),
                new Color(0xF5, 0xB8, 0x00), new Color(0x8A, 0x6E, 0x4B)};
        long start = System.currentTimeMillis() - 24 * 3600 * 1000L;
        for (int i = 0; i < 15; i++) {
            User author = authors[i % authors.length];
            int type = new int[]{0, 2, 3, 2, 0, 1, 2, 3, 0, 2, 2, 3, 0, 2, 1}[i];
            Post post = newPost(author, type);
            post.time = start + i * 60000L;
            post.title = type == 2 ? "剧照" + (i + 1) : "";
            post.content = new String[]{"今晚的返场太精彩了", "后台合影", "新段子抢先看", "小剧场门口", "谢谢大家的支持"}[i % 5]
                    + " #" + (i % 2 == 0 ? "相声" : "演出") + "#";
            if (type == 1) {
                post.link = "https://m.fanclub.example/rule.html";
            } else if (type == 2) {
                int count = new int[]{1, 3, 4, 9}[i % 4];
                for (int k = 0; k < count; k++) {
                    post.images.add(k == 0 && count == 1 ? image(120, 160, colors[i % 5]) : image(120, 120, colors[(i + k) % 5]));
                }
            } else if (type == 3) {
                post.video = HOST + "/static/video/" + post.id + ".mp4";
                files.put("/static/video/" + post.id + ".mp4", Media.video());
                post.images.add(image(90, 160, colors[i % 5]));
            }
        }
    }

    /** Whether viewer (may be null) blocked post's author: the feeds leave such posts out. */
    public boolean blocked(Post post, User viewer) {
        return viewer != null && viewer.blocks.contains(post.uid);
    }

    /** FeedBean JSON of post as viewer sees it (viewer may be null). */
    public Map<String, Object> postJson(Post post, User viewer) {
        Map<String, Object> map = new LinkedHashMap<>();
        map.put("id", post.id);
        map.put("type", post.type);
        map.put("subid", post.subid);
        map.put("uid", post.uid);
        User author = users.get(post.uid);
        map.put("user", author == null ? null : json(author, viewer));
        map.put("title", post.title);
        map.put("content", post.content);
        List<Object> images = new ArrayList<>();
        for (Image image : post.images) {
            Map<String, Object> img = new LinkedHashMap<>();
            img.put("url", image.url);
            img.put("width", image.width);
            img.put("height", image.height);
            images.add(img);
        }
        map.put("images", images);
        map.put("video_url", post.video);
        map.put("link", post.link);
        map.put("from", post.type == 1 ? "1" : "0");
        map.put("createtime", new java.text.SimpleDateFormat("MM-dd HH:mm").format(new java.util.Date(post.time)));
        map.put("likes", post.likes.size());
        map.put("is_like", viewer != null && post.likes.contains(viewer.uid));
        map.put("comments", post.comments.size());
        map.put("share", post.shares);
        List<Object> preview = new ArrayList<>();
        for (Comment comment : post.comments) {
            if ("0".equals(comment.parentId) && preview.size() < 2) {
                Map<String, Object> c = new LinkedHashMap<>();
                User by = users.get(comment.uid);
                c.put("nickname", by == null ? "" : by.nickname);
                c.put("content", comment.content);
                preview.add(c);
            }
        }
        map.put("comment", preview);
        map.put("is_download", FeedRoutes.earned(this, post, viewer) ? 1 : 0);
        return map;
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
        int count = 0;
        int likes = 0;
        int reads = 0;
        for (Post post : posts.values()) {
            if (post.uid.equals(user.uid)) {
                count++;
                likes += post.likes.size();
                reads += post.reads;
            }
        }
        map.put("posts", String.valueOf(count));
        map.put("reads", String.valueOf(reads));
        map.put("likes", likes);
        if (user.star) {
            map.put("trip", PeopleRoutes.trip(this, user));
        }
        map.put("birthday", user.birthday);
        map.put("intro", user.intro);
        map.put("true_name", user.trueName);
        map.put("original", user.original);
        map.put("partner", user.partner);
        map.put("achieve", user.achieve);
        map.put("bg_cover", user.bgCover);
        map.put("income_switch", user.incomeSwitch);
        map.put("income", user.income);
        map.put("is_black", viewer != null && viewer.blocks.contains(user.uid));
        if (user == viewer) {
            map.put("address", user.address);
            map.put("address_name", user.addressName);
            map.put("address_mobile", user.addressMobile);
        }
        return map;
    }

    static byte[] png(Color color) {
        return png(16, 16, color);
    }

    static byte[] png(int width, int height, Color color) {
        try {
            BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
            for (int x = 0; x < width; x++) {
                for (int y = 0; y < height; y++) {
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
