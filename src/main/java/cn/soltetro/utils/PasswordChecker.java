/*
 * Returns true only when the text has at least one digit and one letter: "abc123" passes, while
 * "abcdef", "" and null fail. Character.isDigit and isLetter accept Unicode digits and letters,
 * not only ASCII ones.
 */
package cn.soltetro.utils;

import android.text.TextUtils;

public class PasswordChecker {


    public static boolean hasLetterAndDigit(String password) {
        if (TextUtils.isEmpty(password)) {
            return false;
        }

        boolean isDigit = false;//定义一个boolean值，用来表示是否包含数字
        boolean isLetter = false;//定义一个boolean值，用来表示是否包含字母

        for (int i = 0; i < password.length(); i++) {
            if (Character.isDigit(password.charAt(i))) {   //用char包装类中的判断数字的方法判断每一个字符
                isDigit = true;
            }
            if (Character.isLetter(password.charAt(i))) {   //用char包装类中的判断字母的方法判断每一个字符
                isLetter = true;
            }
        }
        return isDigit && isLetter;
    }
}
