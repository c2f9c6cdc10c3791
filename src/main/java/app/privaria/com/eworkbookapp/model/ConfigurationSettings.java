/*
 * Holds one setting, a support email address, as an unchecked string that is null until set.
 */
package app.privaria.com.eworkbookapp.model;

public class ConfigurationSettings {

    private String supportEmailAddress;

    public String getSupportEmailAddress() {
        return supportEmailAddress;
    }

    public void setSupportEmailAddress(String supportEmailAddress) {
        this.supportEmailAddress = supportEmailAddress;
    }
}
