/*
 * Serializable holder for a user's news-label subscriptions, split into a selected and an
 * unselected list of channel entries. UserLabelStore saves and loads it as one object.
 */
package com.chinamobile.cloudapp.cloud.news.bean;

import com.chinamobile.cloudapp.cloud.news.protocol.CNGetSelectedListPageData;

import java.io.Serializable;
import java.util.ArrayList;

/**
 *用户标签订阅管理
 */
public class UserLabelBean implements Serializable{
  
    /**
     * Both lists start empty, so a fresh bean never hands out null. Each setter stores the
     * caller's list reference in place of the current one.
     */
    private ArrayList<CNGetSelectedListPageData> userSelected = new ArrayList<CNGetSelectedListPageData>();
    private ArrayList<CNGetSelectedListPageData> userUnselected = new ArrayList<CNGetSelectedListPageData>();

    
    public ArrayList<CNGetSelectedListPageData> getUserSelected() {
        return userSelected;
    }

    
    public void setUserSelected(ArrayList<CNGetSelectedListPageData> userSelected) {
        this.userSelected = userSelected;
    }

    
    public ArrayList<CNGetSelectedListPageData> getUserUnselected() {
        return userUnselected;
    }

    
    public void setUserUnselected(ArrayList<CNGetSelectedListPageData> userUnselected) {
        this.userUnselected = userUnselected;
    }

}
