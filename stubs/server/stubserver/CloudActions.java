/*
 * Part of the stand-in for the app's server (see AppServer): the cloud.* (news, video, live, music, mine, recommend) actions.
 */
package stubserver;

class CloudActions {

    static void register(AppServer server) {
    }
}
