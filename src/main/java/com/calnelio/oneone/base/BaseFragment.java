package com.calnelio.oneone.base;

import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.calnelio.oneone.util.Constant;
import com.calnelio.oneone.util.UiUtils;

/**
 * Base of the fragments; the prefs, tracking and log helpers are those of the hosting BaseActivity.
 */
public abstract class BaseFragment extends Fragment {

    public abstract String getRequestTag();

    private BaseActivity host() {
        return (BaseActivity) getActivity();
    }

    public String getUserId() {
        return host().getUserId();
    }

    public void putPrefString(String key, String value) {
        host().putPrefString(key, value);
    }

    public void trackEvent(String event) {
        host().trackEvent(event);
    }

    public void logDebug(String message) {
        host().logDebug(message);
    }

    /** True when the network is up; otherwise false, with a toast when showTip is set. */
    public boolean checkBeforeRequest(boolean showTip) {
        if (UiUtils.isNetworkAvailable(getContext())) {
            return true;
        }
        if (showTip) {
            Toast.makeText(getContext(), Constant.NEWWORD_ERROR_TIPS, Toast.LENGTH_SHORT).show();
        }
        return false;
    }
}
