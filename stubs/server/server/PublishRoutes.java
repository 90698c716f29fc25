package server;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

/**
 * Uploads and publishing posts and tickets, #topic# list: paths of the replacement server.
 */
class PublishRoutes {
    private static final Pattern TOPIC = Pattern.compile("#([^#\\s]+)#");

    /** The video ids handed out for uploads, with the uid each was issued to; the upload auths, with their video id. */
    static class PublishState {
        final Map<String, String> videos = new HashMap<>();
        final Map<String, String> auths = new HashMap<>();
    }

    static void register(ApiServer server) {
        server.route("/common/file/image_upload", req -> {
            req.user();
            byte[] bytes = req.files.get("imgFile");
            BufferedImage image = null;
            try {
                image = bytes == null ? null : ImageIO.read(new ByteArrayInputStream(bytes));
            } catch (IOException ignored) {
            }
            if (image == null) {
                throw new ApiServer.Fail(0, "图片格式不正确");
            }
            String path = "/static/upload/" + req.store.nextId();
            req.store.files.put(path, bytes);
            return new Store.Image(Store.HOST + path, image.getWidth(), image.getHeight());
        });
        server.route("/common/file/upload_auth_info", req -> {
            Store.User user = req.user();
            if (req.p("filename").trim().isEmpty()) {
                throw new ApiServer.Fail(0, "文件名不能为空");
            }
            String videoId = UUID.randomUUID().toString().replace("-", "");
            String uploadAuth = UUID.randomUUID().toString().replace("-", "");
            req.store.area(PublishState.class).videos.put(videoId, user.uid);
            req.store.area(PublishState.class).auths.put(uploadAuth, videoId);
            Map<String, Object> auth = new LinkedHashMap<>();
            auth.put("videoId", videoId);
            auth.put("uploadAuth", uploadAuth);
            auth.put("uploadAddress", Store.HOST + "/vod/upload");
            return auth;
        });
        server.route("/vod/upload", req -> {
            // the upload service (VODUploadClientImpl): the file is kept as the video of its auth's id
            String videoId = req.store.area(PublishState.class).auths.get(req.p("uploadAuth"));
            byte[] bytes = req.files.get("file");
            if (videoId == null || bytes == null) {
                throw new ApiServer.Fail(0, "上传凭证无效");
            }
            req.store.files.put("/vod/" + videoId + ".mp4", bytes);
            return null;
        });
        server.route("/dy/pub/post", req -> publish(req, 0));
        server.route("/dy/pub/ticket", req -> {
            int type = req.i("typeid", 0);
            if (type != 1 && type != 2) {
                throw new ApiServer.Fail(0, "请选择求票或出票");
            }
            return publish(req, type);
        });
        server.route("/dy/topic/topic_list", req -> {
            // topics of all posts, the most used first
            Map<String, Integer> counts = new LinkedHashMap<>();
            for (Store.Post post : req.store.posts.values()) {
                Matcher m = TOPIC.matcher(post.content);
                while (m.find()) {
                    counts.merge(m.group(1), 1, Integer::sum);
                }
            }
            List<String> topics = new ArrayList<>(counts.keySet());
            topics.sort((a, b) -> counts.get(b) - counts.get(a));
            List<Object> list = new ArrayList<>();
            for (String topic : topics) {
                if (topic.contains(req.p("topic").trim()) && list.size() < req.i("count", 20)) {
                    list.add(Collections.singletonMap("topic", topic));
                }
            }
            return Collections.singletonMap("list", list);
        });
    }

    /** A post of the caller: text, the uploaded pictures (JSON of {url,width,height}), or an issued video id. */
    private static Object publish(ApiServer.Req req, int subid) throws ApiServer.Fail {
        Store.User user = req.user();
        if (req.p("content").trim().isEmpty()) {
            throw new ApiServer.Fail(0, "请填写内容");
        }
        String videoId = req.p("videoid").trim();
        if (!videoId.isEmpty() && !user.uid.equals(req.store.area(PublishState.class).videos.get(videoId))) {
            throw new ApiServer.Fail(0, "视频不存在");
        }
        Store.Image[] images;
        try {
            images = new Gson().fromJson(req.p("images"), Store.Image[].class);
        } catch (JsonSyntaxException e) {
            throw new ApiServer.Fail(0, "图片格式不正确");
        }
        images = images == null ? new Store.Image[0] : images;
        Store.Post post = req.store.newPost(user, !videoId.isEmpty() ? 3 : images.length > 0 ? 2 : 0);
        post.subid = subid;
        post.content = req.p("content");
        post.location = req.p("location").trim();
        post.images.addAll(Arrays.asList(images));
        if (!videoId.isEmpty()) {
            post.video = Store.HOST + "/vod/" + videoId + ".mp4";
        }
        return null;
    }
}
