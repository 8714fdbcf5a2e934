package mlab.android.speedvideo.sdk.signal;

import android.os.Build;
import android.telephony.CellLocation;
import android.telephony.PhoneStateListener;
import android.telephony.ServiceState;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;

import mlab.android.speedvideo.sdk.network.NetworkUtils;

/**
 * SignalStrengthListener class is a phone signal listener.
 *
 */
public final class SignalStrengthListener extends PhoneStateListener {

    /**
     * The instance owner of PhoneSignalService.
     */
    private PhoneSignalService owner;

    /**
     * Default constructor.
     *
     * @param owner owner class
     * @param subId subscription to listen on
     */
    public SignalStrengthListener(final PhoneSignalService owner, final int subId) {

        super();

        this.owner = owner;
        // This binds the listener to subId through the hidden PhoneStateListener field "mSubId".
        // The id is written as an int on API 22 and later, and as a long on API 20 and 21. Any
        // failure is only printed and construction still completes.
        try {
            // for API 22 and later
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP_MR1) {
                int id = mlab.android.speedvideo.sdk.upload.NetworkUtils.getSubscriptionIdInt(subId);
                mlab.android.speedvideo.sdk.upload.NetworkUtils.setField(PhoneStateListener.class, "mSubId", this, id);
            } else if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.KITKAT && android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.LOLLIPOP_MR1) {
                long id = mlab.android.speedvideo.sdk.upload.NetworkUtils.getSubscriptionIdLong(subId);
                mlab.android.speedvideo.sdk.upload.NetworkUtils.setField(PhoneStateListener.class, "mSubId", this, id);
            } // end if-else
        } catch (Exception e) {
            e.printStackTrace();
        }
    } // end constructor

    /**
     * The data connection state has changed; ignored.
     *
     * @param newState    new state
     * @param networkType network type
     */
    @Override
    public final void onDataConnectionStateChanged(final int newState, final int networkType) {

        // Do nothing.
    } // end onDataConnectionStateChanged()

    /**
     * The location of the mobile equipment has changed.
     */
    @Override
    public final void onCellLocationChanged(final CellLocation location) {

        // Do nothing.
    } // end onCellLocationChanged()

    /**
     * Current service status.
     */
    @Override
    public final void onServiceStateChanged(final ServiceState service) {

        // Do nothing.
    } // end onServiceStateChanged()

    @Override
    public final void onSignalStrengthsChanged(SignalStrength signalStrength) {
        // This mirrors PhoneSignalService.onSignalStrengthsChanged but stores into owner, so
        // owner.getSignalInfo and the owner's listeners see this subscription's readings.
        super.onSignalStrengthsChanged(signalStrength);
        if (owner.signalInfo == null) {
            owner.signalInfo = new SignalInfo();
        }

        // This uses the owner's context, which start sets before this listener is created.
        int networkType = NetworkUtils.getInstance().getNetworkType(this.owner.context);
        String mncOperator = NetworkUtils.getInstance().getNetworkOperator(this.owner.context);

        String shortName =
                mlab.android.speedvideo.sdk.upload.NetworkUtils.networkTypeName(networkType);
        owner.signalInfo.setNetworkType(shortName);
        int signalLevel = -1;

        // The reflection methods are shared with owner, so a lookup done by either class serves
        // both. It is retried on every update until getDbm resolves.
        if (owner.dbmMethod == null) {
            owner.loadSignalMethods();
        } // end if
        // If getDbm cannot be resolved, 0 is reported.
        int dbm = 0;

        if (owner.dbmMethod != null) {
            try {
                switch (networkType) {
                    case TelephonyManager.NETWORK_TYPE_CDMA: // Cdma
                    case TelephonyManager.NETWORK_TYPE_1xRTT: // 1xRTT
                        // Method cdmaDbmMethod;
                        if (owner.cdmaDbmMethod != null) {
                            dbm = (int) owner.cdmaDbmMethod.invoke(signalStrength);
                        } // end if

                        // Method cdmaEcioMethod;
                        if (owner.cdmaEcioMethod != null) {
                            owner.cdmaEcioMethod.invoke(signalStrength);
                        } // end if
                        break;

                    case TelephonyManager.NETWORK_TYPE_EVDO_0: // EVDO_0
                    case TelephonyManager.NETWORK_TYPE_EVDO_A: // EVDO_A
                    case TelephonyManager.NETWORK_TYPE_EVDO_B: // EVDO_B
                    case TelephonyManager.NETWORK_TYPE_EHRPD: // eHRPD
                        // Method evdoDbmMethod;
                        if (owner.evdoDbmMethod != null) {
                            dbm = (int) owner.evdoDbmMethod.invoke(signalStrength);
                        } // end if

                        // Method evdoEcioMethod;
                        if (owner.evdoEcioMethod != null) {
                            owner.evdoEcioMethod.invoke(signalStrength);
                        } // end if

                        // Method evdoSnrMethod;
                        if (owner.evdoSnrMethod != null) {
                            owner.evdoSnrMethod.invoke(signalStrength);
                        } // end if
                        break;

                    // Only LTE fills signalLevel. Every other type reports -1.
                    case TelephonyManager.NETWORK_TYPE_LTE: // LTE
                        dbm = 0;

                        // method lteDbmMethod
                        if (owner.lteDbmMethod != null) {
                            dbm = (int) owner.lteDbmMethod.invoke(signalStrength);
                        } // end if

                        // method lteRsrqMethod
                        if (owner.lteRsrqMethod != null) {
                            owner.lteRsrqMethod.invoke(signalStrength);
                        } // end if

                        int lteRssnrMethod_value = -1;
                        if (owner.lteRssnrMethod != null) {
                            lteRssnrMethod_value = (int) owner.lteRssnrMethod.invoke(signalStrength);
                        } // end if

                        // Some devices report the SNR scaled by ten.
                        if (lteRssnrMethod_value > 50 || lteRssnrMethod_value < -20) {
                            // Values outside -20..50 are divided by ten. For example, 135 becomes
                            // 13 and -205 becomes -20, while 600 and -300 become -1.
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
                        if (owner.wcdmaDbmMethod != null) {
                            dbm = (int) owner.wcdmaDbmMethod.invoke(signalStrength);
                        } // end if

                        // Ec/Io and RSCP are read only on Huawei brands and only when the operator
                        // code is none of the three listed. dbm is unaffected.
                        if (mncOperator != null && (!mncOperator.equals("46000")
                                && !mncOperator.equals("46002") && !mncOperator.equals("46007")) && Build.BRAND.toLowerCase().contains("huawei")) {
                            // Method wcdmaEcioMethod;
                            if (owner.wcdmaEcioMethod != null) {
                                owner.wcdmaEcioMethod.invoke(signalStrength);
                            } // end if

                            // Method wcdmaRscpMethod;
                            if (owner.wcdmaRscpMethod != null) {
                                owner.wcdmaRscpMethod.invoke(signalStrength);
                            } // end if
                        } // end if
                        break;

                    default:
                        // Any type not listed above uses the generic getDbm.
                        dbm = (int) owner.dbmMethod.invoke(signalStrength);
                        break;
                } // end switch

                // Fall back to the generic reading when the value is outside the usable range.
                if (dbm < -120 || dbm > -44) {
                    // The accepted range is -120..-44 dBm inclusive. For example, a reading of
                    // -130 or an untouched 0 is replaced by getDbm.
                    dbm = (int) owner.dbmMethod.invoke(signalStrength);
                }
            } catch (Exception e) {
                // A failing invoke keeps whatever dbm was read before it. Listeners are still
                // notified.
                e.printStackTrace();
            } // end try-catch

        } // end if

        owner.signalInfo.setDbm(dbm);
        owner.signalInfo.setSignalQuality(signalLevel);

        // A listener must not add or remove listeners from inside onNetworkInfo, because
        // owner.listeners is being iterated.
        for (NetworkStateListener listener : owner.listeners) {
            listener.onNetworkInfo(owner.signalInfo);
        }
    } // end onSignalStrengthsChanged()

} // end class
