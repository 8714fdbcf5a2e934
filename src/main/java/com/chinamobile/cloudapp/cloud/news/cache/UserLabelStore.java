/*
 * Saves one UserLabelBean by serialization to a fixed file under the application's file path and
 * reads it back. Both methods must use the same path string.
 */
package com.chinamobile.cloudapp.cloud.news.cache;

import cn.soltetro.utils.SerializationUtil;

import com.chinamobile.cloudapp.cloud.news.bean.UserLabelBean;
import com.chinamobile.cloudapp.lib.SolteTroApplication;

import java.io.File;

public class UserLabelStore {
    
    public static UserLabelBean loadUserLabel(){
        Object obj = SerializationUtil.readObjectFromFile(SolteTroApplication.gFilePath + File.separator + "_user_news_label_");
        // A null result, or an object of any other type, is returned to the caller as null.
        if (obj != null && obj instanceof UserLabelBean) {
            return (UserLabelBean)obj;
        }
        return null;
    }
    
    public static void saveUserLabel(UserLabelBean bean){
        if(bean != null){
            SerializationUtil.writeObjectToFile(bean, SolteTroApplication.gFilePath + File.separator + "_user_news_label_");
        }
    }
}
