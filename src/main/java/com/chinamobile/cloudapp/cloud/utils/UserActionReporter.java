package com.chinamobile.cloudapp.cloud.utils;

import com.chinamobile.cloudapp.cloud.protocol.UpUserActionInfoData;
import com.chinamobile.cloudapp.cloud.protocol.UserActionInfoProtocol;

/**
 * 用户行为上报: sends one userActionInfo request; nobody waits for the reply.
 */
public class UserActionReporter {

    /**
     * @param rid UpUserActionInfoData.RID_OPEN / RID_SHARE / RID_CLOSE
     */
    public static void reportUserAction(String rid) {
        UpUserActionInfoData data = new UpUserActionInfoData();
        data.rid = rid;
        new UserActionInfoProtocol(null, data, null, null).refresh(data);
    }
}
