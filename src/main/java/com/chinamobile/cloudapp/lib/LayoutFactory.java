/*
 * Builds the row holder for a recommendation item by switching on its numeric type, so adding a
 * new kind of row means adding a case here. Each case builds one RecomHolder subclass from the
 * context, the parent view group and the item. Some classes serve several types, and
 * TwoItemAdLayout also takes a mode number. Types without a case fall to UnsupportedAdLayout, so
 * the method never returns null.
 */
package com.chinamobile.cloudapp.lib;

import android.content.Context;
import android.view.ViewGroup;

import cn.soltetro.protocol.RecomBaseData;

import com.chinamobile.cloudapp.cloud.video.layout.RecomAdBannerLayout;
import com.chinamobile.cloudapp.cloud.video.layout.RecomThreeGridLayout;
import com.chinamobile.cloudapp.cloud.video.layout.VideoRowLayout;
import com.chinamobile.cloudapp.layout.AdListItemHolder;
import com.chinamobile.cloudapp.layout.Ad5Layout;
import com.chinamobile.cloudapp.layout.AllChannelHolder;
import com.chinamobile.cloudapp.layout.AllTypeHolder;
import com.chinamobile.cloudapp.layout.RecomAdStyle2Holder;
import com.chinamobile.cloudapp.layout.RecomAdStyle3Holder;
import com.chinamobile.cloudapp.layout.RecomBox2Holder;
import com.chinamobile.cloudapp.layout.RecomHolder;
import com.chinamobile.cloudapp.layout.RecomThreeHolder;
import com.chinamobile.cloudapp.layout.RecomTitleHolder;
import com.chinamobile.cloudapp.layout.SearchAllMoreHolder;
import com.chinamobile.cloudapp.layout.SpaceHolder;
import com.chinamobile.cloudapp.layout.ThreeItemAdLayout;
import com.chinamobile.cloudapp.layout.TitleAdLayout;
import com.chinamobile.cloudapp.layout.TwoColumnAdLayout;
import com.chinamobile.cloudapp.layout.TwoItemAdLayout;
import com.chinamobile.cloudapp.layout.TwoItemRowHolder;
import com.chinamobile.cloudapp.layout.UnsupportedAdLayout;

public class LayoutFactory {
    /**
     * Keeps no state, so one factory can serve any number of calls.
     */
    public LayoutFactory()
    {
        
    }
    
    /**
     * obj must not be null, since its type is read before anything else.
     */
    public RecomHolder createLayout(Context context, RecomBaseData obj, ViewGroup superParent)
    {
        // Every branch assigns a new holder, so this null start value is never returned.
        RecomHolder ret = null;

       switch (obj.type) {
           case 1:
               ret = new RecomTitleHolder(context, superParent, obj);
               break;
           case 2:
               ret = new RecomThreeHolder(context, superParent, obj);
               break;
           case 3:
               ret = new SpaceHolder(context, superParent, obj);
               break;
           case 4:
               ret = new TitleAdLayout(context, superParent, obj);
               break;
           case 5:
               ret = new ThreeItemAdLayout(context, superParent, obj);
               break;
           case 6:
               ret = new AdListItemHolder(context, superParent, obj);
               break;
           case 7:
               ret = new RecomAdStyle2Holder(context, superParent, obj);
               break;
           case 8:
               // Types 8, 16 and 15 share TwoItemAdLayout and differ only in the last argument: 1,
               // 2 and 3 respectively.
               ret = new TwoItemAdLayout(context, superParent, obj, 1);
               break;
           // Types 9 to 12 all get TwoColumnAdLayout with the same arguments.
           case 9:
           case 10:
           case 11:
           case 12:
               ret = new TwoColumnAdLayout(context, superParent, obj);
               break;
           case 13:
               ret = new Ad5Layout(context, superParent, obj);
               break;
           case 14:
               ret = new TwoItemRowHolder(context, superParent, obj);
               break;
           case 15:
               ret = new TwoItemAdLayout(context, superParent, obj, 3);
               break;
           case 16:
               ret = new TwoItemAdLayout(context, superParent, obj, 2);
               break;
           case 17:
               ret = new SearchAllMoreHolder(context, superParent, obj);
               break;
           case 18:
               ret = new AllChannelHolder(context, superParent, obj);
               break;
           case 19:
               ret = new RecomAdStyle3Holder(context, superParent, obj);
               break;
           // Types 21 through 26 all use AllTypeHolder; 20 and 27 have no case.
           case 21:
           case 22:
           case 23:
           case 24:
           case 25:
           case 26:
               ret = new AllTypeHolder(context, superParent, obj);
               break;
           case 28:     
               ret = new RecomBox2Holder(context, superParent, obj);
               break;
           // The classes for types 46, 47 and 48 come from the cloud video layout package, unlike
           // the other holders.
           case 46:     
               ret = new RecomThreeGridLayout(context, superParent, obj);
               break;
           case 47:     
               ret = new VideoRowLayout(context, superParent, obj);
               break;
           case 48:     
               ret = new RecomAdBannerLayout(context, superParent, obj);
               break;

           // Reached by 20, 27, 29 to 45, and any value below 1 or above 48.
           default:
               ret = new UnsupportedAdLayout(context, superParent, obj);
               break;
       }

       return ret;
    }
}
