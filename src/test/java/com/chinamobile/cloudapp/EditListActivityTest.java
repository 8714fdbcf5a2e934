package com.chinamobile.cloudapp;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import cn.soltetro.utils.CollectionManager;
import cn.soltetro.utils.SoltetroDbHelper;

import com.chinamobile.cloudapp.bean.CollectionBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The edit mode of the collected albums: select all, unselect all, delete the selected. */
@RunWith(RobolectricTestRunner.class)
public class EditListActivityTest {
	@Test
	public void selectAllThenDeleteEmptiesTheAlbums() {
		SoltetroDbHelper db = SoltetroDbHelper.getInstance(RuntimeEnvironment.getApplication());
		for (String rid : new String[] {"a1", "a2"}) {
			CollectionBean cb = new CollectionBean();
			cb.rid = rid;
			cb.rtp = "album";
			CollectionManager.getInstance().addOrUpdateCollection(db, cb, CollectionManager.ACTION_ADD);
		}
		MineCollectionAlbumActivity a = Robolectric.buildActivity(MineCollectionAlbumActivity.class).setup().get();
		TextView count = (TextView) a.findViewById(R.id.select_count);
		a.enterEditMode();
		assertEquals(View.GONE, a.findViewById(R.id.playbar_layout).getVisibility());
		a.findViewById(R.id.select_check).performClick();
		assertEquals("已选2", count.getText().toString());
		a.findViewById(R.id.select_check).performClick();
		assertEquals("已选0", count.getText().toString());
		a.findViewById(R.id.select_check).performClick();
		a.findViewById(R.id.delete_btn).performClick();
		assertEquals(View.GONE, a.findViewById(R.id.edit_bar).getVisibility());
		assertEquals(View.VISIBLE, a.findViewById(R.id.failLayout).getVisibility());
	}
}
