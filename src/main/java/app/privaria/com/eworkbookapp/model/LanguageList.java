/*
 * Holds one language, a display name and a code, both strings stored as set with no check that
 * they match.
 */
package app.privaria.com.eworkbookapp.model;

public class LanguageList {

    private String languageName;
    private String languageCode;

    public String getLanguageName() {
        return languageName;
    }

    public void setLanguageName(String languageName) {
        this.languageName = languageName;
    }

    public String getLanguageCode() {
        return languageCode;
    }

    public void setLanguageCode(String languageCode) {
        this.languageCode = languageCode;
    }
}
