// Stand-in for the Banner library's (1.4 API) page-click listener.
package com.youth.banner.listener;

public interface OnBannerListener {
    void OnBannerClick(int position);
}
