package com.youth.banner.listener;

/**
 * Stand-in for Banner 1.4's click listener (com.youth.banner): the tapped page, from 0.
 */
public interface OnBannerListener {
    void OnBannerClick(int position);
}
