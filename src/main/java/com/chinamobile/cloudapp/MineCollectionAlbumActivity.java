package com.chinamobile.cloudapp;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.soltetro.utils.CollectionManager;
import cn.soltetro.utils.SoltetroDbHelper;

import com.chinamobile.cloudapp.bean.CollectionBean;
import com.chinamobile.cloudapp.lib.BaseSecondFragmentActivity;

import java.util.ArrayList;

/**
 * 收藏的专辑: the collected albums from the local collection table, with an edit mode (entered by a
 * long press on a row) in which albums are selected and removed from the collection.
 */
public class MineCollectionAlbumActivity extends BaseSecondFragmentActivity {

	private CollectionAlbumAdapter adapter;
	private ArrayList<CollectionBean> albums;
	private SoltetroDbHelper dbHelper;
	private LinearLayout failLayout;
	private RelativeLayout editBar;
	private RelativeLayout playbarLayout;
	private CheckBox selectCheck;
	private TextView selectCount;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_collection);
		mCurActivityShowMenu.add(R.id.menu_set);
		mCurActivityShowMenu.add(R.id.menu_exit);

		initTitleBar();
		initPlayState();
		setTitle("收藏的专辑");

		failLayout = (LinearLayout) findViewById(R.id.failLayout);
		editBar = (RelativeLayout) findViewById(R.id.edit_bar);
		playbarLayout = (RelativeLayout) findViewById(R.id.playbar_layout);
		selectCheck = (CheckBox) findViewById(R.id.select_check);
		selectCount = (TextView) findViewById(R.id.select_count);
		Button deleteBtn = (Button) findViewById(R.id.delete_btn);
		Button cancelBtn = (Button) findViewById(R.id.cancel_btn);
		ListView listView = (ListView) findViewById(R.id.cList);

		dbHelper = SoltetroDbHelper.getInstance(this);
		albums = loadAlbums();
		adapter = new CollectionAlbumAdapter(this, albums, selectCheck);
		listView.setAdapter(adapter);

		selectCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// unchecking clears the selection only when every album was selected
				if (isChecked || adapter.isAllSelected()) {
					adapter.setAllSelected(isChecked);
					adapter.notifyDataSetChanged();
					updateSelectCount(adapter.getSelectedCount());
				}
			}
		});
		deleteBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ArrayList<Boolean> states = adapter.getSelectionStates();
				for (int i = 0; i < states.size() && i < albums.size(); i++) {
					if (states.get(i)) {
						CollectionManager.getInstance().addOrUpdateCollection(dbHelper, albums.get(i), CollectionManager.ACTION_DELETE);
					}
				}
				albums = loadAlbums();
				adapter.setItems(albums);
				exitEditMode();
			}
		});
		cancelBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				exitEditMode();
			}
		});
		exitEditMode();
	}

	private ArrayList<CollectionBean> loadAlbums() {
		ArrayList<CollectionBean> list = CollectionManager.getInstance().listByType(dbHelper, "album");
		return list != null ? list : new ArrayList<CollectionBean>();
	}

	/** edit mode on: albums can be selected, the edit bar replaces the play bar */
	public void enterEditMode() {
		if (albums.size() == 0) {
			return;
		}
		adapter.setEditMode(true);
		adapter.clearSelection(false);
		adapter.notifyDataSetChanged();
		editBar.setVisibility(View.VISIBLE);
		playbarLayout.setVisibility(View.GONE);
		selectCheck.setChecked(false);
		updateSelectCount(0);
	}

	private void exitEditMode() {
		adapter.setEditMode(false);
		adapter.notifyDataSetChanged();
		editBar.setVisibility(View.GONE);
		playbarLayout.setVisibility(View.VISIBLE);
		failLayout.setVisibility(albums.size() == 0 ? View.VISIBLE : View.GONE);
	}

	public void updateSelectCount(int count) {
		selectCount.setText("已选" + count);
	}
}
