/*
 * Wraps a single MinePageView that is created on the first onCreateView and reused afterwards. It
 * refreshes the view on each resume, and offers release and hide calls that callers use from
 * outside.
 */
package com.chinamobile.cloudapp.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.chinamobile.cloudapp.MinePageView;

public class MineFragment extends Fragment implements View.OnClickListener {

    protected static final String TAG = "MineFragment";

    private MinePageView minePage;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The page is built once; later calls detach it from its old parent and return the same
        // instance.
        if (minePage == null) {
            minePage = new MinePageView(getActivity());
        }
        // the cached view is detached from its old parent before being reused
        if (minePage != null) {
            ViewGroup viewGroup = (ViewGroup) minePage.getParent();
            if (viewGroup != null) {
                viewGroup.removeView(minePage);
            }
        }
        return minePage;
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The refresh runs on each resume, after the page has first been created in onCreateView.
        if (minePage != null)
            minePage.refresh();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        System.out.println("jdoe " + getClass().getSimpleName() + " onDestroy is called.");
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
    }

    /**
     * Releases the page and removes it from its parent; minePage is kept, so a later onCreateView
     * returns the released instance.
     */
    public void releasePage(){
        if(minePage!=null){
            minePage.release();
            ViewGroup viewGroup = (ViewGroup) minePage.getParent();
            if (viewGroup != null) {
                viewGroup.removeView(minePage);
            }
        }
    }

    /**
     * Despite its name, this calls onHide on the page.
     */
    public void refreshPage() {
        if(minePage!=null){
            minePage.onHide();
        }
    }
}
