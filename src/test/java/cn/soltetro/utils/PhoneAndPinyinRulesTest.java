package cn.soltetro.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Login and registration accept only mobile numbers and show them masked; the city list is indexed by pinyin initials. */
public class PhoneAndPinyinRulesTest {

    @Test
    public void mobileNumbersAreCheckedAndMasked() {
        assertTrue(PhoneValidator.isMobileNumber("13812345678"));
        assertFalse(PhoneValidator.isMobileNumber("12812345678"));
        assertFalse(PhoneValidator.isPhoneNumber("1381234567"));
        assertEquals("138****5678", PhoneValidator.maskPhoneNumber("13812345678"));
        assertEquals("小明", PhoneValidator.formatNickname("小明"));
        assertEquals("1.5M", PhoneValidator.formatSize(1536 * 1024));
    }

    @Test
    public void cityNamesGiveTheirPinyinInitials() {
        assertEquals("BJ", PinyinHelper.getFirstLetters("北京"));
        assertEquals("SH", PinyinHelper.getFirstLetters("上海"));
        assertEquals("CQ", PinyinHelper.getFirstLetters("重庆"));
        assertEquals("XM", PinyinHelper.getFirstLetters("厦门"));
        assertEquals("A1", PinyinHelper.getFirstLetters("a-1"));
    }
}
