package com.supers.plugin.ads.dialog.listener;

/**
 * 更多监听器: the more button, shown while MoreConfig is enabled.
 */
public interface OnMoreListener {

    void onMoreClick();
}
