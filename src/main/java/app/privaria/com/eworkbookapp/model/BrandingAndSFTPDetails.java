/*
 * Carries a server reply made of a success flag, an error message, an offline login duration and
 * the branding details, each stored as set.
 */
package app.privaria.com.eworkbookapp.model;

public class BrandingAndSFTPDetails {

    private boolean success;
    private String errorMessage;
    /**
     * An int whose unit is not fixed here; 0 on a new instance until set.
     */
    private int offlineLoginDuraion;
    /**
     * Null until set, whatever the success flag says.
     */
    private BrandingDetails brandingDetails;

    public boolean getSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public int getOfflineLoginDuraion() {
        return offlineLoginDuraion;
    }

    public void setOfflineLoginDuraion(int offlineLoginDuraion) {
        this.offlineLoginDuraion = offlineLoginDuraion;
    }

    public BrandingDetails getBrandingDetails() {
        return brandingDetails;
    }

    public void setBrandingDetails(BrandingDetails brandingDetails) {
        this.brandingDetails = brandingDetails;
    }
}
