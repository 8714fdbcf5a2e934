package com.chinamobile.cloudapp;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The city list is searched and grouped by pinyin initials, a polyphonic first character by its place-name reading. */
@RunWith(RobolectricTestRunner.class)
public class SelectCityAdapterTest {

    @Test
    public void aPolyphonicCityIsFoundByItsPlaceNameInitials() {
        SelectCityAdapter.dataHolder city = new SelectCityAdapter.dataHolder("重庆");
        assertEquals("C", city.firstLetter);
        assertEquals("重庆 cq", city.getSearchStr());
    }
}
