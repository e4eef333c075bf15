// Replacement for the banner library's item (not served by any registry): one banner page's data.
package com.flyco.widget;

public class BannerItem {
    /** URL of the page's picture. */
    public String imgUrl;
    /** Text of the page. */
    public String title;
    /** Id of what the page shows. */
    public String imgId;
}
