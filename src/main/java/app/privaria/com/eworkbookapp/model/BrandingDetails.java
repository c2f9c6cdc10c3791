/*
 * Holds branding as text: two colour codes, a logo link, a registration link and a list of banner
 * entries, none of which this class parses or checks.
 */
package app.privaria.com.eworkbookapp.model;

import java.util.ArrayList;

public class BrandingDetails {

    /**
     * Colour codes stay strings; turning them into colours is left to the caller, and a malformed
     * code passes through unchanged.
     */
    private String brandingColorCode;
    private String segmentColorCode;
    private String logoURL;
    private String registrationURL;
    /**
     * Null until set; each element wraps one banner link.
     */
    private ArrayList<GroupBannerURL> groupBannerURLs;

    public String getBrandingColorCode() {
        return brandingColorCode;
    }

    public void setBrandingColorCode(String brandingColorCode) {
        this.brandingColorCode = brandingColorCode;
    }

    public String getSegmentColorCode() {
        return segmentColorCode;
    }

    public void setSegmentColorCode(String segmentColorCode) {
        this.segmentColorCode = segmentColorCode;
    }

    public String getLogoURL() {
        return logoURL;
    }

    public void setLogoURL(String logoURL) {
        this.logoURL = logoURL;
    }

    public String getRegistrationURL() {
        return registrationURL;
    }

    public void setRegistrationURL(String registrationURL) {
        this.registrationURL = registrationURL;
    }

    public ArrayList<GroupBannerURL> getGroupBannerURLs() {
        return groupBannerURLs;
    }

    public void setGroupBannerURLs(ArrayList<GroupBannerURL> groupBannerURLs) {
        this.groupBannerURLs = groupBannerURLs;
    }
}
