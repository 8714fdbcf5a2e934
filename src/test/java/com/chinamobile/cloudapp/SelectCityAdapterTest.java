package com.chinamobile.cloudapp;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

import cn.soltetro.utils.LocationHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The city list is searched and grouped by pinyin initials; a picked city is stored with its province. */
@RunWith(RobolectricTestRunner.class)
public class SelectCityAdapterTest {

    @Test
    public void aPolyphonicCityIsFoundByItsPlaceNameInitials() {
        SelectCityAdapter.dataHolder city = new SelectCityAdapter.dataHolder("重庆");
        assertEquals("C", city.firstLetter);
        assertEquals("重庆 cq", city.getSearchStr());
    }

    @Test
    public void aPickedCityIsStoredWithItsProvince() throws Exception {
        SelectCityActivity screen = Robolectric.buildActivity(SelectCityActivity.class).setup().get();
        LocalAppServer.idle();
        ExpandableListView list = (ExpandableListView) screen.findViewById(R.id.listView);
        ExpandableListAdapter cities = list.getExpandableListAdapter();
        for (int g = 0; g < cities.getGroupCount(); g++) {
            for (int c = 0; c < cities.getChildrenCount(g); c++) {
                View row = cities.getChildView(g, c, false, null, list);
                if (row.getTag() instanceof SelectCityAdapter.dataHolder
                        && "杭州".equals(((SelectCityAdapter.dataHolder) row.getTag()).text)) {
                    screen.onChildClick(list, row, g, c, 0);
                }
            }
        }
        assertEquals("杭州", LocationHelper.getCity());
        assertEquals("浙江", LocationHelper.getProvince());
    }
}
