package server;

/**
 * Search of posts, users and stars; rankings: paths of the replacement server.
 */
class SearchRoutes {
    static void register(ApiServer server) {
    }
}
