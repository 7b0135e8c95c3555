package com.galdefen.Recipe.util;

import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.widget.EditText;

/**
 * Text watcher for an input field. In a decimal number field a leading "." becomes "0.", so the
 * text always parses as a number. Screens extend it and call super.afterTextChanged first.
 */
public class EditTextWatcher implements TextWatcher {

    private final EditText mEditText;

    public EditTextWatcher(EditText editText) {
        mEditText = editText;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        if ((mEditText.getInputType() & InputType.TYPE_MASK_CLASS) == InputType.TYPE_CLASS_NUMBER
                && (mEditText.getInputType() & InputType.TYPE_NUMBER_FLAG_DECIMAL) != 0
                && s.length() > 0 && s.charAt(0) == '.') {
            s.insert(0, "0");
        }
    }
}
