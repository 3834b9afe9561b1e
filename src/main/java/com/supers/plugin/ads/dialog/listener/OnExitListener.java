package com.supers.plugin.ads.dialog.listener;

/**
 * 退出监听器: the app's answer to the exit dialog's yes.
 */
public interface OnExitListener {

    void onExitEvent();
}
