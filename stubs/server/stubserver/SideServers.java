/*
 * Part of the stand-in for the app's servers (see AppServer): the other servers that the code reaches
 * by a fixed address (the cloud video server, the push-to-TV server, the vote and phone-number
 * servers, the upload addresses), answered on the same port at the paths the code asks for.
 */
package stubserver;

class SideServers {

    static void register(AppServer server) {
    }
}
