/*
 * Switches an EditText between masked and plain password display and keeps the cursor at the end
 * of the text.
 */
package cn.soltetro.utils;

import android.text.InputType;
import android.widget.EditText;

/**
 * <p>Function   : 密码输入工具类</p>
 * <p>Desc       : 用于控制密码是否显示</p>
 */
public class PasswordInputUtils {

    /**
     * 设置是否显示密码
     * @param editText 输入框
     * @param isShow 是否显示
     */
    public static void setPasswordVisible(EditText editText, boolean isShow) {
        if (isShow) {
            editText.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
        } else {
            editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        }
        editText.setSelection(editText.getText().length());
    }

    /**
     * 切换密码可见性
     * @param editText 输入框
     * @return 是否显示
     */
    public static boolean togglePasswordVisibility(EditText editText) {
        // A field that is currently masked is revealed, and any other is masked; the return value
        // is the new visibility.
        boolean isShow = editText.getInputType() == (InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        setPasswordVisible(editText, isShow);
        return isShow;
    }
}
