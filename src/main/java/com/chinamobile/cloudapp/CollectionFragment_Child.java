package com.chinamobile.cloudapp;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListView;

import cn.soltetro.utils.AppLog;
import cn.soltetro.utils.CollectionManager;
import cn.soltetro.utils.SoltetroDbHelper;

import com.chinamobile.cloudapp.bean.CollectionBean;
import com.chinamobile.cloudapp.lib.BaseFragment;
import com.chinamobile.cloudapp.lib.SolteTroApplication;

import java.util.ArrayList;

/**
 * The page of MineCollecionActivity: the collected radio stations from the local collection table,
 * with an edit mode in which rows are selected (the select-all box of the screen follows the
 * selection) and the selected stations deleted.
 */
@SuppressLint("ValidFragment")
public class CollectionFragment_Child extends BaseFragment {

	private CheckBox selectCheck;
	private ListView listView;
	private CollectionEditAdapter2 adapter;
	private ArrayList<CollectionBean> collections = new ArrayList<CollectionBean>();

	public CollectionFragment_Child() {
	}

	public CollectionFragment_Child(CheckBox selectCheck) {
		this.selectCheck = selectCheck;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		if (listView == null) {
			listView = new ListView(getActivity());
			collections = loadCollections();
			adapter = new CollectionEditAdapter2(getActivity(), collections, selectCheck);
			listView.setAdapter(adapter);
		}
		ViewGroup parent = (ViewGroup) listView.getParent();
		if (parent != null) {
			parent.removeView(listView);
		}
		return listView;
	}

	private ArrayList<CollectionBean> loadCollections() {
		ArrayList<CollectionBean> list = CollectionManager.getInstance().listByType(
				SoltetroDbHelper.getInstance(appContext()), "radio");
		return list != null ? list : new ArrayList<CollectionBean>();
	}

	private Context appContext() {
		return getActivity() != null ? getActivity().getApplicationContext()
				: SolteTroApplication.mContext;
	}

	/**
	 * Switches edit mode; with no station listed it stays off. Returns the new mode.
	 */
	public boolean toggleEditMode() {
		if (adapter == null || collections.size() == 0) {
			return false;
		}
		setEditing(!adapter.getEditMode());
		return adapter.getEditMode();
	}

	public void setEditing(boolean editing) {
		if (adapter != null) {
			adapter.setEditMode(editing);
			if (!editing) {
				adapter.clearSelection(false);
			}
			adapter.refresh();
		}
	}

	public void refreshAdapterState(boolean selectAll) {
		if (adapter != null) {
			adapter.selectAll(selectAll);
			adapter.refresh();
			if (getActivity() instanceof MineCollecionActivity) {
				((MineCollecionActivity) getActivity()).setSelectedCount(adapter.getSelectedCount());
			}
		}
	}

	public boolean isAllSelected() {
		return adapter != null && adapter.isAllSelected();
	}

	/** deletes the selected stations from the collection and leaves edit mode */
	public void deleteSelected() {
		if (adapter == null) {
			return;
		}
		ArrayList<Boolean> selection = adapter.getSelection();
		SoltetroDbHelper dbHelper = SoltetroDbHelper.getInstance(appContext());
		for (int i = 0; i < selection.size() && i < collections.size(); i++) {
			if (selection.get(i)) {
				CollectionManager.getInstance().addOrUpdateCollection(dbHelper, collections.get(i), CollectionManager.ACTION_DELETE);
			}
		}
		refreshList();
		if (getActivity() instanceof MineCollecionActivity) {
			((MineCollecionActivity) getActivity()).resetEditBar();
		}
	}

	/** reads the stations again from the collection table */
	public void refreshList() {
		AppLog.logDebug("CollectionFragment_Child.java  start to update Collection list...");
		collections = loadCollections();
		if (adapter != null) {
			adapter.setData(collections);
			adapter.refresh();
		}
	}

	/** the collection was replaced as a whole: list and selection start again */
	public void resetAdapter() {
		refreshList();
		setEditing(false);
	}

	/** the server collection has been synchronised into the table */
	public void reloadCollections() {
		refreshList();
	}
}
