package app.privaria.com.eworkbookapp.apputils;

import android.content.Context;

import app.privaria.com.eworkbookapp.helper.JsonResponseParserHelper;
import app.privaria.com.eworkbookapp.model.BrandingAndSFTPDetails;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

public class AppUtility {

    /**
     * Deletes the file, or the folder with all its content.
     */
    public static boolean deleteDir(File dir) {
        // Children are deleted first because a folder only deletes when it is empty.
        if (dir != null && dir.isDirectory()) {
            String[] children = dir.list();
            if (children != null) {
                for (String child : children) {
                    if (!deleteDir(new File(dir, child))) {
                        // Stops at the first failure; anything already deleted stays deleted.
                        return false;
                    }
                }
            }
        }
        // Null gives false; a plain file is deleted directly.
        return dir != null && dir.delete();
    }

    /**
     * Converts a date from one pattern to another; returns the input when it cannot be parsed.
     */
    public static String changeDateFormate(String date, String fromPattern, String toPattern) {
        try {
            // Both patterns use the default locale; a null or unparsable date lands in the catch.
            Date parsedDate = new SimpleDateFormat(fromPattern).parse(date);
            return new SimpleDateFormat(toPattern).format(parsedDate);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return date;
    }

    /**
     * Branding and offline-login details of the last login (null when nothing is stored).
     */
    public static BrandingAndSFTPDetails getBrandingAndSFTPObject(Context context) {
        String appCodeResponse = EWorkBookSharedPreference.getInstance(context).getString("brandingAndSFTPInformation");
        return new JsonResponseParserHelper().parseAppCodeWebService(appCodeResponse);
    }
}
