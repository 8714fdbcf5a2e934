/*
 * Holds an ad picture's type string, together with fields for the decoded image as an animated
 * Movie and as a still Bitmap.
 */
package cn.soltetro.protocol;

import android.graphics.Bitmap;
import android.graphics.Movie;

import cn.soltetro.utils.AppLog;

import java.io.Serializable;

public class AdTypeData implements Serializable{

    private static final long serialVersionUID = 1L;
    
    public String ad_pic_type = "";
    
    public Movie ad_pic_gif;
    public Bitmap ad_pic_no;
    
    private void printMe() {
        AppLog.logDebug("printMe "+getClass().getName());
        AppLog.logDebug("printMe ad_pic_type: " + ad_pic_type);
    }
    
}
