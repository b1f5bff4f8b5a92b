/*
 * Places an EditText's cursor after its last character, so typing continues at the end.
 */
package org.bellerex.laborUnion.Tools;

import android.widget.EditText;

/**
 * 输入框光标
 */
public class EditTextCursor {

    /**
     * 点击时光标移到文字最后
     */
    public static void getEditTextCursor(EditText editText) {
        editText.setSelection(editText.getText().length());
    }
}
