/*
 * Caps the user-name field at 12 characters. onTextChanged records the new text; afterTextChanged,
 * when that text is too long, shows a toast, deletes the character before the cursor, and puts the
 * text and cursor back into the field.
 */
package com.lorrono.baodianshipin;

import android.text.Editable;
import android.text.TextWatcher;

import com.lorrono.baodianshipin.log.CommonUtils;

class UserNameWatcher implements TextWatcher {
    private String text;
    private int selectionStart;
    private int selectionEnd;
    final SettingFragment fragment;

    UserNameWatcher(SettingFragment settingFragment) {
        this.fragment = settingFragment;
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
        this.text = charSequence.toString();
    }

    @Override
    public void afterTextChanged(Editable editable) {
        this.selectionStart = this.fragment.userNameEdit.getSelectionStart();
        this.selectionEnd = this.fragment.userNameEdit.getSelectionEnd();
        if (this.text.length() > 12) {
            CommonUtils.showToast("用户名最多为12个字符");
            // Example: with 12 characters, typing x after the third puts the cursor at 4, so
            // delete(3, 4) removes the x.
            editable.delete(this.selectionStart - 1, this.selectionEnd);
            // The cursor position is saved before setText, because setText moves the cursor.
            int i = this.selectionStart;
            this.fragment.userNameEdit.setText(editable);
            this.fragment.userNameEdit.setSelection(i);
        }
    }
}
