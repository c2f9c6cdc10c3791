/*
 * Reads and writes one private SharedPreferences file through a single instance tied to the
 * application context. Getters return fixed defaults for missing keys (false, null, 0), and string
 * lists are stored as one JSON array string. Writes use apply, which updates memory at once and
 * saves to disk in the background; clearAllPreferenceDataInstantly is the one method here that
 * writes synchronously.
 */
package app.privaria.com.eworkbookapp.apputils;

import android.content.Context;
import android.content.SharedPreferences;

import app.privaria.com.eworkbookapp.constant.AppConstant;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;

/**
 * Wrapper over the app's shared preferences file.
 */
public class EWorkBookSharedPreference {

    private static EWorkBookSharedPreference sInstance;
    private final Context mContext;
    private final SharedPreferences mPreferences;

    private EWorkBookSharedPreference(Context context) {
        mContext = context;
        mPreferences = context.getSharedPreferences(AppConstant.PREF_FILE_NAME, Context.MODE_PRIVATE);
    }

    public static synchronized EWorkBookSharedPreference getInstance(Context context) {
        // Recreated when the cached instance holds a different application context; storing the
        // application context means no activity is retained.
        if (sInstance == null || sInstance.mContext != context.getApplicationContext()) {
            sInstance = new EWorkBookSharedPreference(context.getApplicationContext());
        }
        return sInstance;
    }

    public boolean getBoolean(String key) {
        return mPreferences.getBoolean(key, false);
    }

    public String getString(String key) {
        return mPreferences.getString(key, null);
    }

    public int getInt(String key) {
        return mPreferences.getInt(key, 0);
    }

    /**
     * Reads a list stored as a JSON array string; null when absent.
     */
    public ArrayList<String> getArrayString(String key) {
        // Example: a stored value of ["a","b"] returns a list holding a and b.
        String value = mPreferences.getString(key, null);
        if (value == null) {
            return null;
        }
        ArrayList<String> list = new ArrayList<>();
        try {
            JSONArray jsonArray = new JSONArray(value);
            for (int i = 0; i < jsonArray.length(); i++) {
                list.add(jsonArray.getString(i));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return list;
    }

    public void putBoolean(String key, boolean value) {
        mPreferences.edit().putBoolean(key, value).apply();
    }

    public void putString(String key, String value) {
        mPreferences.edit().putString(key, value).apply();
    }

    public void putInt(String key, int value) {
        mPreferences.edit().putInt(key, value).apply();
    }

    public void putArrayString(String key, ArrayList<String> values) {
        mPreferences.edit().putString(key, new JSONArray(values).toString()).apply();
    }

    public void clearAllPreferenceData() {
        // Asynchronous: a read right after this sees the cleared values in memory, but the disk
        // write may still be pending.
        mPreferences.edit().clear().apply();
    }

    // Synchronous: the data is gone when this returns
    public void clearAllPreferenceDataInstantly() {
        mPreferences.edit().clear().commit();
    }
}
