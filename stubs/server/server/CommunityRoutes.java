package server;

/**
 * Tree hole, the daily quiz, PK rooms and the MQTT configuration: paths of the replacement server.
 */
class CommunityRoutes {
    static void register(ApiServer server) {
    }
}
