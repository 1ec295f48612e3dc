package com.calnelio.oneone.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

import com.calnelio.oneone.base.ConfirmCallback;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class UiUtils {

    public static void showAlertDialog(Context context, String message, String title, String button, boolean cancelable) {
        showConfirmDialog(context, message, title, button, cancelable, null);
    }

    /** Like showAlertDialog; its button also calls the callback. */
    public static void showConfirmDialog(Context context, String message, String title, String button, boolean cancelable,
                                         ConfirmCallback callback) {
        new AlertDialog.Builder(context).setTitle(title).setMessage(message).setCancelable(cancelable)
                .setPositiveButton(button, (dialog, which) -> {
                    if (callback != null) {
                        callback.onConfirm();
                    }
                }).show();
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /** WeChat Pay can be started in the app only where the WeChat app is installed. */
    public static boolean isInAppPaySupported(Context context) {
        try {
            context.getPackageManager().getPackageInfo(Constant.WECHAT_APP, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** Shows the text with every occurrence of the phrase coloured. */
    public static void showContactTip(TextView textView, String text, String phrase) {
        highlightPattern(textView, text, Pattern.quote(phrase));
    }

    /** Shows the text with every match of the regular expression coloured. */
    public static void highlightPattern(TextView textView, String text, String regex) {
        SpannableString spannable = new SpannableString(text);
        Matcher matcher = Pattern.compile(regex).matcher(text);
        while (matcher.find()) {
            spannable.setSpan(new ForegroundColorSpan(Color.RED), matcher.start(), matcher.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        textView.setText(spannable);
    }

    public static void setTextSafely(TextView textView, String text) {
        if (textView != null) {
            textView.setText(text);
        }
    }

    /** True once the user has agreed to the privacy policy and user agreement. */
    public static boolean hasPermission(Context context) {
        return Constant.STATUS_VALID.equals(context.getSharedPreferences(Constant.DB, Context.MODE_PRIVATE)
                .getString(Constant.IS_AGREE, Constant.EMPTY));
    }
}
