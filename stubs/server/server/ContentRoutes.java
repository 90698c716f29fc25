package server;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A post's detail and comments, comment likes, deleting posts and comments, #topic# feeds, and the
 * neighbouring video of the video player: paths of the replacement server.
 */
class ContentRoutes {
    private static final Pattern TOPIC = Pattern.compile("#([^#\\s]+)#");

    static void register(ApiServer server) {
        server.route("/dy/content/detail", req -> {
            Store.Post post = post(req, req.p("id"));
            post.reads++;
            return detail(req, post);
        });
        server.route("/dy/comment/get_list", req -> {
            Store.Post post = post(req, req.p("id"));
            return Collections.singletonMap("list", comments(req.store, post, req.caller(), req.p("cid"), req.i("count", 10)));
        });
        server.route("/dy/comment/send_comment", req -> {
            Store.User user = req.user();
            if (user.mobile.isEmpty()) {
                throw new ApiServer.Fail(3000, "请先绑定手机号");
            }
            Store.Post post = post(req, req.p("id"));
            if (req.p("content").trim().isEmpty()) {
                throw new ApiServer.Fail(0, "请输入内容");
            }
            String parentId = req.p("parentid").isEmpty() ? "0" : req.p("parentid");
            if (!"0".equals(parentId)) {
                Store.Comment parent = comment(post, parentId);
                if (parent == null || !"0".equals(parent.parentId)) {
                    throw new ApiServer.Fail(0, "评论不存在");
                }
            }
            Store.Comment comment = req.store.newComment(post, user, req.p("content"));
            comment.parentId = parentId;
            comment.toUid = "0".equals(req.p("to_uid")) ? "" : req.p("to_uid");
            return commentJson(req.store, comment, user);
        });
        server.route("/dy/like/do_comment_like", req -> {
            Store.User user = req.user();
            Store.Comment comment = comment(req, req.p("id"));
            if (!comment.likes.remove(user.uid)) {
                comment.likes.add(user.uid);
            }
            return null;
        });
        server.route("/dy/comment/delete", req -> {
            Store.User user = req.user();
            Store.Comment comment = comment(req, req.p("id"));
            if (!comment.uid.equals(user.uid)) {
                throw new ApiServer.Fail(0, "只能删除自己的评论");
            }
            // a root comment goes with its replies
            req.store.posts.get(comment.postId).comments.removeIf(c -> c == comment || c.parentId.equals(comment.id));
            return null;
        });
        server.route("/dy/content/delete", req -> {
            Store.Post post = post(req, req.p("id"));
            if (!post.uid.equals(req.user().uid)) {
                throw new ApiServer.Fail(0, "只能删除自己的动态");
            }
            req.store.posts.remove(post.id);
            return null;
        });
        server.route("/dy/topic/get_list", req -> {
            // topic: the posts of a #topic#; uid: a user's posts and the posts that @ them
            Predicate<Store.Post> match;
            if (!req.p("topic").isEmpty()) {
                String tag = "#" + req.p("topic").replace("#", "").trim() + "#";
                Store.User viewer = req.caller();
                match = p -> p.content.contains(tag) && !req.store.blocked(p, viewer);
            } else {
                Store.User user = req.store.users.get(req.p("uid"));
                if (user == null) {
                    throw new ApiServer.Fail(0, "用户不存在");
                }
                match = p -> p.uid.equals(user.uid) || p.content.contains("@" + user.nickname);
            }
            List<Store.Post> posts = new ArrayList<>();
            for (Store.Post post : req.store.posts.values()) {
                if (match.test(post)) {
                    posts.add(0, post);
                }
            }
            List<Object> list = new ArrayList<>();
            for (Store.Post post : page(posts, p -> p.id, req.p("id"), req.i("count", 20))) {
                list.add(req.store.postJson(post, req.caller()));
            }
            return Collections.singletonMap("list", list);
        });
        server.route("/dy/content/recommend_video", req -> {
            // p 0: the video posted before id, 1: the one after
            Store.Post post = post(req, req.p("id"));
            boolean next = req.i("p", 1) == 1;
            Store.Post found = null;
            for (Store.Post other : req.store.posts.values()) {
                int order = Long.compare(Long.parseLong(other.id), Long.parseLong(post.id));
                if (other.type == 3 && (next ? order > 0 && found == null : order < 0)) {
                    found = other;
                }
            }
            if (found == null) {
                throw new ApiServer.Fail(0, "没有更多视频了");
            }
            return detail(req, found);
        });
    }

    private static Store.Post post(ApiServer.Req req, String id) throws ApiServer.Fail {
        Store.Post post = req.store.posts.get(id);
        if (post == null) {
            throw new ApiServer.Fail(0, "内容不存在");
        }
        return post;
    }

    private static Store.Comment comment(Store.Post post, String id) {
        for (Store.Comment comment : post.comments) {
            if (comment.id.equals(id)) {
                return comment;
            }
        }
        return null;
    }

    private static Store.Comment comment(ApiServer.Req req, String id) throws ApiServer.Fail {
        for (Store.Post post : req.store.posts.values()) {
            Store.Comment comment = comment(post, id);
            if (comment != null) {
                return comment;
            }
        }
        throw new ApiServer.Fail(0, "评论不存在");
    }

    /** ContentDetailBean JSON: the feed item with its link, share count, topics and first page of comments. */
    private static Map<String, Object> detail(ApiServer.Req req, Store.Post post) {
        Store.User viewer = req.caller();
        Map<String, Object> map = req.store.postJson(post, viewer);
        Store.User author = req.store.users.get(post.uid);
        map.put("stage_name", author == null ? "" : author.stageName);
        map.put("url", post.link);
        map.put("shares", String.valueOf(post.shares));
        map.put("video_cover", post.type == 3 && !post.images.isEmpty() ? post.images.get(0).url : "");
        List<String> topics = new ArrayList<>();
        for (Matcher m = TOPIC.matcher(post.content); m.find(); ) {
            topics.add(m.group(1));
        }
        map.put("super_talks", topics);
        map.put("comment", comments(req.store, post, viewer, "0", 10));
        return map;
    }

    /** A page of root comments, newest first, each with its replies oldest first. */
    private static List<Object> comments(Store store, Store.Post post, Store.User viewer, String cid, int count) {
        List<Store.Comment> roots = new ArrayList<>();
        for (Store.Comment comment : post.comments) {
            if ("0".equals(comment.parentId)) {
                roots.add(0, comment);
            }
        }
        List<Object> list = new ArrayList<>();
        for (Store.Comment root : page(roots, c -> c.id, cid, count)) {
            Map<String, Object> json = commentJson(store, root, viewer);
            List<Object> children = new ArrayList<>();
            for (Store.Comment reply : post.comments) {
                if (reply.parentId.equals(root.id)) {
                    children.add(commentJson(store, reply, viewer));
                }
            }
            json.put("children", children);
            list.add(json);
        }
        return list;
    }

    /** CommentRootBean / CommentChildBean / CommentApiBean JSON of a comment. */
    private static Map<String, Object> commentJson(Store store, Store.Comment comment, Store.User viewer) {
        Store.User by = store.users.get(comment.uid);
        Store.User to = store.users.get(comment.toUid);
        Map<String, Object> map = new LinkedHashMap<>();
        map.put("id", comment.id);
        map.put("uid", comment.uid);
        map.put("parentid", comment.parentId);
        map.put("nickname", by == null ? "" : by.nickname);
        map.put("avatar", by == null ? "" : by.avatar);
        map.put("to_nickname", to == null ? "" : to.nickname);
        map.put("content", comment.content);
        map.put("createtime", new SimpleDateFormat("MM-dd HH:mm").format(new Date(comment.time)));
        map.put("likes", String.valueOf(comment.likes.size()));
        map.put("is_like", viewer != null && comment.likes.contains(viewer.uid));
        return map;
    }

    /** Up to count of the items (newest first) older than the one whose id is cursor ("0": from the newest). */
    private static <T> List<T> page(List<T> items, Function<T, String> id, String cursor, int count) {
        long before = cursor.matches("\\d+") && !"0".equals(cursor) ? Long.parseLong(cursor) : Long.MAX_VALUE;
        List<T> page = new ArrayList<>();
        for (T item : items) {
            if (Long.parseLong(id.apply(item)) < before && page.size() < count) {
                page.add(item);
            }
        }
        return page;
    }
}
