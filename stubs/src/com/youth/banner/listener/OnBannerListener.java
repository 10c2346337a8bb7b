/*
 * Stand-in for youth Banner 1.4 (not served by any registry here): told the position (in the image
 * list) of a clicked banner page.
 */
package com.youth.banner.listener;

public interface OnBannerListener {
    void OnBannerClick(int position);
}
