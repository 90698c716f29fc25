package server;

/**
 * Profile edits, messages, binding, black list, app info: paths of the replacement server.
 */
class MineRoutes {
    static void register(ApiServer server) {
    }
}
