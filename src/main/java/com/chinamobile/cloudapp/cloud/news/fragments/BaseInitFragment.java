/*
 * Base for fragments that inflate their layout once and keep it across view destruction.
 * onCreateView inflates getLayoutId and calls initViews only the first time, and the next onStart
 * then runs loadData. onDestroyView detaches the kept view from its parent and arms loadData again
 * for the following onStart. An error layout found by id is created on demand and routes its
 * reload action to onReloadRequested.
 */
package com.chinamobile.cloudapp.cloud.news.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.soltetro.utils.AppLog;

import com.chinamobile.cloudapp.R;
import com.chinamobile.cloudapp.cloud.CloudBaseFragment;
import com.chinamobile.cloudapp.cloud.news.layout.LayoutLoadFail;

/**
 *视图加载的父类
 *
 */
public abstract class BaseInitFragment extends CloudBaseFragment implements View.OnClickListener{

    /**
     * Set whenever the view is created or destroyed and cleared after loadData runs. Data is
     * therefore loaded on the start after each view creation, not on every start.
     */
    private boolean pendingLoad = false;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        AppLog.logTrace("fragment onActivityCreated " + this.getClass().getName());
    }

    public abstract void loadData();

    public LayoutInflater layoutInflater;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
        layoutInflater = inflater;
        if (contentView == null){
            contentView = inflater.inflate(getLayoutId(), container, false);
            initViews();
            pendingLoad = true;
        }
        return contentView;
    }

    @Override
    public void onStart(){
        super.onStart();
        if (pendingLoad){
            loadData();
            pendingLoad = false;
        }
    }

    public abstract void initViews();

    public abstract int getLayoutId();

    public void onVisible(){

    }

    @Override
    public void onClick(View v){
    }

    @Override
    public void onDestroyView(){
        super.onDestroyView();

        AppLog.logTrace("fragment onDestroyView");

        if (contentView != null){
            // The kept view must leave its old parent, because Android refuses to add a view that
            // already has one when the next onCreateView returns it.
            ViewGroup parent = (ViewGroup)contentView.getParent();
            if (parent != null){
                parent.removeView(contentView);
            }
        }
        pendingLoad = true;
    }

    public View contentView;



    /**
     * 重新加载数据（主要用于错误后的重加载）
     */
    public void onReloadRequested(){

    }

    private LayoutLoadFail errorLayout;

    public void showError(int errCode){
        if (getErrorLayout() != null){
            getErrorLayout().showError(errCode);
        }
    }

    public void clearError(){
        if (getErrorLayout() != null){
            getErrorLayout().hide();
        }
    }

    /**
     * Looked up in contentView on first use and then cached, so onCreateView must have run and the
     * layout must contain R.id.layout_err.
     */
    public LayoutLoadFail getErrorLayout(){
        if (errorLayout == null){
            errorLayout = (LayoutLoadFail)contentView.findViewById(R.id.layout_err);
            errorLayout.setReloadListener(new LayoutLoadFail.OnReloadListener(){

                @Override
                public void onReload(){
                    onReloadRequested();
                }
            });
        }
        return errorLayout;
    }

}
