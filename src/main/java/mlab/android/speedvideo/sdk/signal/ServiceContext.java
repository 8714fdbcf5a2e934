package mlab.android.speedvideo.sdk.signal;

import android.content.Context;

/**
 * Pairs the service with the Context used to reach the dual-SIM telephony service.
 *
 */
final class ServiceContext {

    /**
     * The service that registers the listener.
     */
    final PhoneSignalService owner;

    /**
     * Context to obtain system-level global information.
     */
    final Context context;

    /**
     * Default constructor.
     *
     * @param owner   a PhoneSignalService , the service that registers the listener.
     * @param context a Context , Context to obtain system-level global information.
     */
    ServiceContext(final PhoneSignalService owner, final Context context) {

        // Both references are kept so the dual-SIM path can set simTelephonyManager on owner and
        // reach the "phone_msim" service through context.
        this.owner = owner;
        this.context = context;
    } // end constructor
}
