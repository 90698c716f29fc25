package server;

/**
 * Follow lists, fans, stars, a star's and a user's posts: paths of the replacement server.
 */
class PeopleRoutes {
    static void register(ApiServer server) {
    }
}
