package mlab.android.speedvideo.sdk.signal;

import android.content.Context;
import android.os.Build;
import android.telephony.PhoneStateListener;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;
import android.util.Log;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;

import mlab.android.speedvideo.sdk.network.NetworkUtils;

/**
 * A service that can get changes in the signal level when phone state change is detected.
 */
public class PhoneSignalService extends PhoneStateListener {

    private static final String TAG = PhoneSignalService.class.getName();

    /**
     * Instance of PhoneSignalService.
     */
    private static PhoneSignalService instance;

    Context context;

    private TelephonyManager telephonyManager;

    private TelephonyManager simTelephonyManager;

    private SignalStrengthListener signalListener; // Implementation of signal strength callback

    /**
     * Default constructor.
     */
    public PhoneSignalService() {

    } // end constructor

    /**
     * Get the instance of PhoneSignalService.
     *
     * @return the instance of PhoneSignalService
     */
    public static PhoneSignalService getInstance() {

        // getInstance and obtain share this one instance, so a context set through obtain or start
        // stays with every later caller.
        if (instance == null) {
            instance = new PhoneSignalService();
        } // end if

        return instance;

    } // end getInstance()

    /**
     * Get the instance of PhoneSignalService.
     *
     * @param context a Context
     * @return the instance of PhoneSignalService
     */
    public static PhoneSignalService obtain(final Context context) {

        if (instance == null) {
            instance = new PhoneSignalService();
        } // end if

        // The stored context is replaced on every call, even for an existing instance. Signal
        // callbacks use the context from the most recent call.
        instance.context = context;

        return instance;

    } // end obtain()

    ArrayList<NetworkStateListener> listeners = new ArrayList<NetworkStateListener>();

    SignalInfo signalInfo = null;

    private boolean started = false;

    public final void start(Context context) {
        // A second start is ignored with a warning. stop clears the flag so the service can be
        // started again.
        if (this.started) {
            Log.w(TAG, "PhoneSignalService already started");
            return;
        }

        this.context = context;
        // This is created before registering, so getSignalInfo and addListener see a non-null
        // object from here on. It holds dbm 0 until the first callback.
        this.signalInfo = new SignalInfo();
        int subId = TelephonyUtils.createProvider(context).getSubscriptionId(context);

        // There are three paths. Multi-SIM below API 21 listens on the "phone_msim" service with
        // this object. Multi-SIM on API 21 and later uses a separate SignalStrengthListener bound
        // to subId. Otherwise this object listens on the default TelephonyManager.
        if (TelephonyUtils.isMultiSimEnabled(context) && Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            try {
                // step 1
                ServiceContext serviceContext = new ServiceContext(this, context);
                // This inner try means a missing "mSubscription" field only skips the binding, and
                // registration still goes ahead.
                try {
                    // Bind this listener to the subscription where the hidden field exists.
                    Field subId_field =
                            Class.forName("android.telephony.PhoneStateListener").getDeclaredField("mSubscription");
                    subId_field.setAccessible(true);
                    subId_field.setInt(this, subId);
                } catch (Exception e) { // ignored when the field is not available
                } // end try-catch

                // step 2
                serviceContext.owner.simTelephonyManager =
                        (TelephonyManager) serviceContext.context.getSystemService("phone_msim");
                serviceContext.owner.simTelephonyManager.listen(this, PhoneStateListener.LISTEN_SIGNAL_STRENGTHS);
            } catch (Throwable t) {
                // Any failure on the multi-SIM path falls back to the default TelephonyManager so
                // updates still arrive. This includes a null "phone_msim" service, which throws at
                // listen.
                Log.d(TAG, "PhoneSignalService Error", t);
                this.telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                this.telephonyManager.listen(this, PhoneStateListener.LISTEN_SIGNAL_STRENGTHS);
            }
        } else if (TelephonyUtils.isMultiSimEnabled(context) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            this.signalListener = new SignalStrengthListener(this, subId);
            this.simTelephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            this.simTelephonyManager.listen(this.signalListener, PhoneStateListener.LISTEN_SIGNAL_STRENGTHS);
        } else {
            this.telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            this.telephonyManager.listen(this, PhoneStateListener.LISTEN_SIGNAL_STRENGTHS);
        } // end if
        // This is set only after a listener is registered. An exception from getSystemService or
        // listen on the last two paths leaves started false.
        started = true;
    } // end start()

    public final void addListener(NetworkStateListener listener) {
        // Duplicates are not checked, so a listener added twice receives each update twice.
        this.listeners.add(listener);
        if (this.signalInfo != null) {
            // The current info is replayed to every registered listener, not just the new one, so
            // existing listeners get an extra call.
            for (NetworkStateListener current : listeners) {
                current.onNetworkInfo(this.signalInfo);
            }
        } // end if
    } // end addListener()

    /**
     * @return the latest signal information, or null before the service has started
     */
    public final SignalInfo getSignalInfo() {
        return this.signalInfo;
    } // end getSignalInfo()

    public final void removeListener(NetworkStateListener listener) {
        // Only one occurrence is removed, so a listener added twice stays registered once.
        this.listeners.remove(listener);
    } // end removeListener()

    public final void stop() {
        // remove PhoneStateListener that have been added to tm.listen()
        if (this.simTelephonyManager != null) {
            // Both this object and signalListener are unregistered, because either may be
            // registered with simTelephonyManager depending on which start path ran.
            this.simTelephonyManager.listen(this, PhoneStateListener.LISTEN_NONE);
            this.simTelephonyManager.listen(this.signalListener, PhoneStateListener.LISTEN_NONE);
        } // end if

        if (this.telephonyManager != null) {
            this.telephonyManager.listen(this, PhoneStateListener.LISTEN_NONE);
        } // end if
        Log.i(TAG, "PhoneSignalService has stopped!");
        // signalInfo and listeners are kept, so getSignalInfo still returns the last reading after
        // stop.
        this.started = false;
    } // end stop()

    /**
     * Reflection method.
     */
    Method dbmMethod;

    /**
     * Reflection method.
     */
    Method lteDbmMethod;

    /**
     * Reflection method (CDMA).
     */
    Method cdmaEcioMethod;

    /**
     * Reflection method (CDMA).
     */
    Method evdoEcioMethod;

    /**
     * Reflection method (CDMA).
     */
    Method evdoSnrMethod;

    /**
     * Reflection method (CDMA).
     */
    Method cdmaDbmMethod;

    /**
     * Reflection method (CDMA).
     */
    Method evdoDbmMethod;

    /**
     * Reflection method (LTE).
     */
    Method lteRsrqMethod;

    /**
     * Reflection method (LTE).
     */
    Method lteRssnrMethod;

    /**
     * Reflection method (HUAWEI).
     */
    Method wcdmaEcioMethod;

    /**
     * Reflection method (HUAWEI).
     */
    Method wcdmaRscpMethod;

    /**
     * Reflection method (WCDMA).
     */
    Method wcdmaDbmMethod;

    /**
     * Callers retry this while dbmMethod is null. Lookups run in order and the first missing
     * method aborts the rest, so every later field stays null. For example, a missing getLteRssnr
     * also leaves the CDMA, EVDO and WCDMA methods null.
     */
    final void loadSignalMethods() {
        try {
            Class clazz = Class.forName("android.telephony.SignalStrength");
            if (clazz != null) {
                dbmMethod = clazz.getMethod("getDbm");
                lteDbmMethod = clazz.getMethod("getLteDbm");
                lteRsrqMethod = clazz.getMethod("getLteRsrq");
                lteRssnrMethod = clazz.getMethod("getLteRssnr");

                // The WCDMA Ec/Io and RSCP getters are looked up only when the brand contains
                // "huawei". On other brands they stay null.
                if (Build.BRAND.toLowerCase().contains("huawei")) {
                    wcdmaEcioMethod = clazz.getMethod("getWcdmaEcio");
                    wcdmaRscpMethod = clazz.getMethod("getWcdmaRscp");
                }

                cdmaEcioMethod = clazz.getMethod("getCdmaEcio");
                evdoEcioMethod = clazz.getMethod("getEvdoEcio");
                evdoSnrMethod = clazz.getMethod("getEvdoSnr");
                cdmaDbmMethod = clazz.getMethod("getCdmaDbm");
                evdoDbmMethod = clazz.getMethod("getEvdoDbm");
                wcdmaDbmMethod = clazz.getMethod("mGetWcdmaDbm");
            }
        } catch (Exception exception) {
            // Methods that were not found stay null and are skipped when reading the signal.
        } // end try-catch
    } // end loadSignalMethods()

    /**
     * Event of Signal strengths changed.
     *
     * @param signalStrength signal strength
     */
    @Override
    public void onSignalStrengthsChanged(final SignalStrength signalStrength) {

        super.onSignalStrengthsChanged(signalStrength);

        // This guard ensures the reading below always has an object to be stored in.
        if (this.signalInfo == null) {
            this.signalInfo = new SignalInfo();
        }

        int networkType = NetworkUtils.getInstance().getNetworkType(this.context);
        String mncOperator = NetworkUtils.getInstance().getNetworkOperator(this.context);

        String shortName =
                mlab.android.speedvideo.sdk.upload.NetworkUtils.networkTypeName(networkType);
        this.signalInfo.setNetworkType(shortName);
        int signalLevel = -1;

        // The reflective lookup is retried on every update until getDbm resolves.
        if (dbmMethod == null) {
            loadSignalMethods();
        } // end if
        // If getDbm cannot be resolved, 0 is reported.
        int dbm = 0;

        if (dbmMethod != null) {
            try {
                switch (networkType) {
                    case TelephonyManager.NETWORK_TYPE_CDMA: // Cdma
                    case TelephonyManager.NETWORK_TYPE_1xRTT: // 1xRTT
                        // Method cdmaDbmMethod;
                        if (cdmaDbmMethod != null) {
                            dbm = (int) cdmaDbmMethod.invoke(signalStrength);
                        } // end if

                        // Method cdmaEcioMethod;
                        if (cdmaEcioMethod != null) {
                            cdmaEcioMethod.invoke(signalStrength);
                        } // end if
                        break;

                    case TelephonyManager.NETWORK_TYPE_EVDO_0: // EVDO_0
                    case TelephonyManager.NETWORK_TYPE_EVDO_A: // EVDO_A
                    case TelephonyManager.NETWORK_TYPE_EVDO_B: // EVDO_B
                    case TelephonyManager.NETWORK_TYPE_EHRPD: // eHRPD
                        // Method evdoDbmMethod;
                        if (evdoDbmMethod != null) {
                            dbm = (int) evdoDbmMethod.invoke(signalStrength);
                        } // end if

                        // Method evdoEcioMethod;
                        if (evdoEcioMethod != null) {
                            evdoEcioMethod.invoke(signalStrength);
                        } // end if

                        // Method evdoSnrMethod;
                        if (evdoSnrMethod != null) {
                            evdoSnrMethod.invoke(signalStrength);
                        } // end if
                        break;

                    // Only LTE fills signalLevel. Every other type reports -1.
                    case TelephonyManager.NETWORK_TYPE_LTE: // LTE
                        dbm = 0;

                        // method lteDbmMethod
                        if (lteDbmMethod != null) {
                            dbm = (int) lteDbmMethod.invoke(signalStrength);
                        } // end if

                        // method lteRsrqMethod
                        if (lteRsrqMethod != null) {
                            lteRsrqMethod.invoke(signalStrength);
                        } // end if

                        int lteRssnrMethod_value = -1;
                        if (lteRssnrMethod != null) {
                            lteRssnrMethod_value = (int) lteRssnrMethod.invoke(signalStrength);
                        } // end if

                        // Some devices report the SNR scaled by ten.
                        if (lteRssnrMethod_value > 50 || lteRssnrMethod_value < -20) {
                            // Values outside -20..50 are divided by ten, using integer division.
                            // For example, 135 becomes 13 and -205 becomes -20. 600 gives 60 and
                            // -300 gives -30, both still out of range, so they become -1.
                            if (lteRssnrMethod_value / 10 < -20 || lteRssnrMethod_value / 10 > 50) {
                                lteRssnrMethod_value = -1;
                            } else {
                                lteRssnrMethod_value = lteRssnrMethod_value / 10;
                            }
                        } // end if

                        signalLevel = lteRssnrMethod_value;
                        break;

                    case TelephonyManager.NETWORK_TYPE_UMTS: // UMTS
                    case TelephonyManager.NETWORK_TYPE_HSUPA: // HSUPA
                    case TelephonyManager.NETWORK_TYPE_HSPA: // HSPA
                    case TelephonyManager.NETWORK_TYPE_HSPAP: // HSPA+
                    case TelephonyManager.NETWORK_TYPE_HSDPA: // HSDPA
                        // Method wcdmaDbmMethod;
                        if (wcdmaDbmMethod != null) {
                            dbm = (int) wcdmaDbmMethod.invoke(signalStrength);
                        } // end if

                        // Ec/Io and RSCP are read only on Huawei brands and only when the operator
                        // code is none of the three listed. These reads never change dbm.
                        if (mncOperator != null && (!mncOperator.equals("46000")
                                && !mncOperator.equals("46002") && !mncOperator.equals("46007")) && Build.BRAND.toLowerCase().contains("huawei")) {
                            // Method wcdmaEcioMethod;
                            if (wcdmaEcioMethod != null) {
                                wcdmaEcioMethod.invoke(signalStrength);
                            } // end if

                            // Method wcdmaRscpMethod;
                            if (wcdmaRscpMethod != null) {
                                wcdmaRscpMethod.invoke(signalStrength);
                            } // end if
                        } // end if
                        break;

                    default:
                        // Any type not listed above, such as GSM, uses the generic getDbm.
                        dbm = (int) dbmMethod.invoke(signalStrength);
                        break;
                } // end switch

                // Fall back to the generic reading when the value is outside the usable range.
                if (dbm < -120 || dbm > -44) {
                    // The accepted range is -120..-44 dBm inclusive. For example, a reading of
                    // -130 or an untouched 0 is replaced by getDbm, and that result is not
                    // range-checked.
                    dbm = (int) dbmMethod.invoke(signalStrength);
                }
            } catch (Exception e) {
                // A failing invoke, such as a null return unboxed to int, keeps whatever dbm was
                // read before it. Listeners are still notified.
                e.printStackTrace();
            } // end try-catch

        } // end if

        this.signalInfo.setDbm(dbm);
        this.signalInfo.setSignalQuality(signalLevel);

        // A listener must not add or remove listeners from inside onNetworkInfo, because the list
        // is being iterated here.
        for (NetworkStateListener listener : this.listeners) {
            listener.onNetworkInfo(this.signalInfo);
        }
    }

}
