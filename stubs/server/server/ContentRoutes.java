package server;

/**
 * A post's detail and comments, comment likes, deleting posts and comments, #topic# feeds: paths of the replacement server.
 */
class ContentRoutes {
    static void register(ApiServer server) {
    }
}
