package com.chinamobile.cloudapp;

import android.os.Bundle;

import cn.soltetro.utils.CollectionManager;
import cn.soltetro.utils.SoltetroDbHelper;

import com.chinamobile.cloudapp.bean.CollectionBean;

import java.util.ArrayList;

/**
 * 收藏的专辑: the collected albums from the local collection table, with an edit mode (entered by a
 * long press on a row) in which albums are selected and removed from the collection.
 */
public class MineCollectionAlbumActivity extends EditListActivity {

	private CollectionAlbumAdapter adapter;
	private ArrayList<CollectionBean> albums;
	private SoltetroDbHelper dbHelper;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle("收藏的专辑");
		dbHelper = SoltetroDbHelper.getInstance(this);
		albums = loadAlbums();
		adapter = new CollectionAlbumAdapter(this, albums, selectCheck);
		setListAdapter(adapter, R.string.nodata_collect);
	}

	private ArrayList<CollectionBean> loadAlbums() {
		ArrayList<CollectionBean> list = CollectionManager.getInstance().listByType(dbHelper, "album");
		return list != null ? list : new ArrayList<CollectionBean>();
	}

	@Override
	protected boolean isAllSelected() {
		return adapter.isAllSelected();
	}

	@Override
	protected int selectAll(boolean selected) {
		adapter.setAllSelected(selected);
		return adapter.getSelectedCount();
	}

	@Override
	protected void setAdapterEditMode(boolean editMode) {
		adapter.setEditMode(editMode);
		if (editMode) {
			adapter.clearSelection(false);
		}
	}

	@Override
	protected void deleteSelected() {
		ArrayList<Boolean> states = adapter.getSelectionStates();
		for (int i = 0; i < states.size() && i < albums.size(); i++) {
			if (states.get(i)) {
				CollectionManager.getInstance().addOrUpdateCollection(dbHelper, albums.get(i), CollectionManager.ACTION_DELETE);
			}
		}
		albums = loadAlbums();
		adapter.setItems(albums);
	}
}
