package cn.soltetro.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;


import cn.soltetro.protocol.ProgramData;

import com.chinamobile.cloudapp.bean.RadioItemBean;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The CommUtils rules the server requests, the play page, alarms and custom radios rest on. */
@RunWith(RobolectricTestRunner.class)
public class CommUtilsTest {

    private static String hhmm(long offsetMinutes) {
        return new SimpleDateFormat("HH:mm").format(new Date(System.currentTimeMillis() + offsetMinutes * 60000));
    }

    @Test
    public void requestParametersAreEncodedOnce() {
        StringBuffer sb = new StringBuffer();
        CommUtils.appendParam(sb, "kwd", "新闻 台");
        CommUtils.appendParam(sb, "brn", null);
        assertEquals("&kwd=%E6%96%B0%E9%97%BB+%E5%8F%B0&brn=", sb.toString());
        // encoding an already encoded query changes nothing; raw values get encoded
        assertEquals("dom=a.b&kwd=%E6%96%B0+x", CommUtils.encodeParams("dom=a.b&kwd=新+x"));
        assertEquals(CommUtils.encodeParams("kwd=%E6%96%B0+x"), CommUtils.encodeParams("kwd=新 x"));
        assertEquals("un=a%26b", CommUtils.buildUserParam("a&b"));
    }

    @Test
    public void programTimesAndTheProgramOnAir() throws Exception {
        assertTrue(CommUtils.isInTimeRange(hhmm(-30), hhmm(30)));
        assertFalse(CommUtils.isInTimeRange(hhmm(30), hhmm(90)));
        // an end before the start runs past midnight
        assertTrue(CommUtils.isInTimeRange(hhmm(-1), hhmm(-2)));
        assertFalse(CommUtils.isInTimeRange(hhmm(1), hhmm(0)));
        assertTrue(CommUtils.isValidTime("07:05"));
        assertFalse(CommUtils.isValidTime("24:00"));

        ArrayList<ProgramData> programs = new ArrayList<ProgramData>();
        for (int i = 0; i < 3; i++) {
            ProgramData p = new ProgramData();
            p.start_time = hhmm(i * 120 - 150);
            p.end_time = hhmm(i * 120 - 30);
            programs.add(p);
        }
        programs.get(1).start_time = hhmm(-30);
        programs.get(1).end_time = hhmm(60);
        // the one on air is found at any hour, one that runs past midnight too
        assertEquals(1, CommUtils.getCurProgramIndex(programs));
    }

    @Test
    public void alarmRecordsAndRadioIds() {
        RadioItemBean bean = CommUtils.parseRadioItem("42|中国之声|CNR|news|北京|http://s/a.mp3|MP3|9|44100|64||1||FM101|0|");
        assertEquals("42", bean.ChannelID);
        assertEquals("http://s/a.mp3", bean.ChannelAddress);
        assertEquals("FM101", bean.FMChannelName);
        assertNull(CommUtils.parseRadioItem("42|x|y"));

        // custom radio ids (made from the time) are longer than server ones
        assertFalse(CommUtils.isValidRid(CommUtils.buildChannelId(1700000000000L)));
        assertTrue(CommUtils.isInvalidRadioId("1234"));
        assertTrue(CommUtils.isValidRid("1234"));
        assertTrue(CommUtils.isValidRadioAddress("mms://s/live"));
        assertFalse(CommUtils.isValidRadioAddress("ftp://s/live"));
    }
}
