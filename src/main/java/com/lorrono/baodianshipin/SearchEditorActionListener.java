/*
 * Starts a search from the keyboard when the search label is showing on the button. It hides the
 * soft keyboard, then either warns that the input is empty or loads the first results for the
 * trimmed text and records the query for analytics.
 */
package com.lorrono.baodianshipin;

import android.content.Context;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.lorrono.baodianshipin.log.Analytics;
import com.lorrono.baodianshipin.log.CommonUtils;

class SearchEditorActionListener implements TextView.OnEditorActionListener {
    final SearchFragment fragment;

    SearchEditorActionListener(SearchFragment searchFragment) {
        this.fragment = searchFragment;
    }

    @Override
    public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
        // 3 is EditorInfo.IME_ACTION_SEARCH and 66 is KeyEvent.KEYCODE_ENTER; keyEvent is null for
        // plain IME actions, so it is checked before use.
        if (i == 3 || (keyEvent != null && keyEvent.getKeyCode() == 66)) {
            if ("搜索".equals(this.fragment.searchButton.getText().toString().trim())) {
                ((InputMethodManager) this.fragment.getActivity().getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(this.fragment.searchEdit.getWindowToken(), 0);
                if (TextUtils.isEmpty(this.fragment.searchEdit.getText().toString().trim())) {
                    CommonUtils.showToastFromBottom("搜索内容不能为空");
                } else {
                    this.fragment.loadSearchData(true, this.fragment.searchEdit.getText().toString().trim(), true);
                    Analytics.clickSearch(this.fragment.searchEdit.getText().toString().trim());
                }
            }
            // Both keys are consumed even when the button shows other text, so the default editor
            // action never runs for them.
            return true;
        }
        return false;
    }
}
