package server;

/**
 * 推荐 / 图库 / 视频 feeds, banners, likes, shares and reports: paths of the replacement server.
 */
class FeedRoutes {
    static void register(ApiServer server) {
    }
}
