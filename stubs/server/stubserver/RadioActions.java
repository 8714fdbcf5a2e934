/*
 * Part of the stand-in for the app's server (see AppServer): the radio, account, comment, task and other cn.soltetro.protocol actions.
 */
package stubserver;

class RadioActions {

    static void register(AppServer server) {
    }
}
