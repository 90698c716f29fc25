package server;

/**
 * Income, sign-in, cash-out, points and the points mall: paths of the replacement server.
 */
class PointsRoutes {
    static void register(ApiServer server) {
    }
}
