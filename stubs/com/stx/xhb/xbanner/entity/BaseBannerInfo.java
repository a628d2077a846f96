// Stand-in for the com.stx.xhb XBanner library (not served by any registry): written from the app's call sites.
package com.stx.xhb.xbanner.entity;

/**One banner page's model.
 */
public interface BaseBannerInfo {

    Object getXBannerUrl();

    String getXBannerTitle();
}
