// Stand-in for the com.stx.xhb XBanner library (not served by any registry): written from the app's call sites.
package com.stx.xhb.xbanner.entity;

/**Base for banner models with no title of their own.
 */
public abstract class SimpleBannerInfo implements BaseBannerInfo {

    @Override
    public String getXBannerTitle() {
        return null;
    }
}
