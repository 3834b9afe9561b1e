package com.supers.plugin.ads.dialog.listener;

/**
 * 取消监听器: the cancel button and the close area of the exit dialog.
 */
public interface OnNoListener {

    void onCancelEvent();
}
