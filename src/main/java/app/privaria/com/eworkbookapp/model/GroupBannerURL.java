/*
 * Wraps a single banner link string, null until set and stored without any check.
 */
package app.privaria.com.eworkbookapp.model;

public class GroupBannerURL {

    private String groupBannerURL;

    public String getGroupBannerURL() {
        return groupBannerURL;
    }

    public void setGroupBannerURL(String groupBannerURL) {
        this.groupBannerURL = groupBannerURL;
    }
}
