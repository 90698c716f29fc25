package server;

/**
 * Shows, tickets, orders, 小吊票 and activities: paths of the replacement server.
 */
class ShowRoutes {
    static void register(ApiServer server) {
    }
}
