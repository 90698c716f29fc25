package server;

/**
 * Uploads and publishing posts and tickets, #topic# list: paths of the replacement server.
 */
class PublishRoutes {
    static void register(ApiServer server) {
    }
}
