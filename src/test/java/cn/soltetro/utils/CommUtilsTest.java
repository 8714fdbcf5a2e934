package cn.soltetro.utils;

import static com.chinamobile.cloudapp.LocalAppServer.clockAt;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;


import cn.soltetro.protocol.ProgramData;
import cn.soltetro.protocol.RadioDetailsPageData;

import com.chinamobile.cloudapp.bean.RadioItemBean;

import java.util.ArrayList;
import java.util.TimeZone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The CommUtils rules the server requests, the play page, alarms and custom radios rest on. */
@RunWith(RobolectricTestRunner.class)
public class CommUtilsTest {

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
        TimeZone zone = clockAt(23, 30);
        try {
            assertTrue(CommUtils.isInTimeRange("23:00", "23:59"));
            assertFalse(CommUtils.isInTimeRange("12:00", "23:00"));
            // an end before the start runs past midnight
            assertTrue(CommUtils.isInTimeRange("23:00", "01:00"));
            assertFalse(CommUtils.isInTimeRange("23:45", "23:15"));
            assertTrue(CommUtils.isValidTime("07:05"));
            assertFalse(CommUtils.isValidTime("24:00"));

            ArrayList<ProgramData> programs = new ArrayList<ProgramData>();
            for (String[] times : new String[][] {{"21:00", "23:00"}, {"23:00", "01:00"}}) {
                ProgramData p = new ProgramData();
                p.start_time = times[0];
                p.end_time = times[1];
                programs.add(p);
            }
            // the day's last programme, which runs past midnight, is on air until midnight
            assertEquals(1, CommUtils.getCurProgramIndex(programs));
        } finally {
            TimeZone.setDefault(zone);
        }
    }

    @Test
    public void aProgrammeRunningPastMidnightIsStillOnAirAfterIt() throws Exception {
        TimeZone zone = clockAt(0, 30);
        try {
            RadioDetailsPageData schedule = new RadioDetailsPageData();
            for (String[] times : new String[][] {{"21:00", "23:00"}, {"23:00", "01:00"}}) {
                ProgramData p = new ProgramData();
                p.start_time = times[0];
                p.end_time = times[1];
                schedule.program.add(p);
            }
            // the schedule list's row on air, and the play page's programme on air
            assertEquals(1, CommUtils.getCurProgramIndex(schedule.program));
            assertSame(schedule.program.get(1), schedule.getCurProgram());
        } finally {
            TimeZone.setDefault(zone);
        }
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
