/*
 * Builds a fixed list of languages from LANGUAGES into LanguageList beans and shows them through
 * the inner LanguageAdapter, with the row whose code matches the application's current language
 * code marked. Tapping a row reads the logged-in user, user id and registration app code from
 * shared preferences and saves them with the chosen name and code through EWorkBookApplication. It
 * then applies the locale and returns to BookShelfActivity. The caller_code extra of the starting
 * Intent decides whether the top-left icon opens the side menu or closes the screen.
 */
package app.privaria.com.eworkbookapp.activity;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

import app.privaria.com.eworkbookapp.R;
import app.privaria.com.eworkbookapp.application.EWorkBookApplication;
import app.privaria.com.eworkbookapp.apputils.EWorkBookSharedPreference;
import app.privaria.com.eworkbookapp.constant.AppConstant;
import app.privaria.com.eworkbookapp.model.LanguageList;

/**
 * Lists the app languages; the chosen one is stored for the logged-in user and applied.
 */
public class LanguageSelectionActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    // Names and codes of the languages EWorkBookApplication maps to a locale
    private static final String[][] LANGUAGES = {{"English", "EN"}, {"German", "DE"}, {"French", "FR"}, {"Italian", "IT"},
            {"Russian", "RU"}, {"Simplified Chinese", "ZHS"}, {"Traditional Chinese", "ZHT"}, {"Korean", "KO"},
            {"Hindi", "HIN"}, {"Spanish", "ES"}};

    private ImageView mIvMenu;
    private ArrayList<LanguageList> mLanguageList = new ArrayList<>();
    private String mCurrentLanguageCode = "";
    private int mCallerCode = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // FLAG_SECURE keeps this window out of screenshots and screen recordings unless
        // permissionForScreenShot allows them; it is set before setContentView.
        if (!permissionForScreenShot()) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        }
        setContentView(R.layout.activity_language_selection);
        // A missing extra reads as 0; the value is kept for both the icon choice below and
        // onClick.
        mCallerCode = getIntent().getIntExtra("caller_code", 0);
        // Rows keep the order of LANGUAGES, so a list position indexes mLanguageList directly in
        // onItemClick and in the adapter.
        for (String[] language : LANGUAGES) {
            LanguageList languageList = new LanguageList();
            languageList.setLanguageName(language[0]);
            languageList.setLanguageCode(language[1]);
            mLanguageList.add(languageList);
        }
        // Read once here; onItemClick finishes the screen instead of refreshing the list, so the
        // check mark never moves while this screen is shown.
        mCurrentLanguageCode = ((EWorkBookApplication) getApplication()).getLanguageCode();

        findViewById(R.id.rlyt_action_bar_language).setBackgroundColor(mBrandColor);
        mIvMenu = (ImageView) findViewById(R.id.iv_menu);
        mIvMenu.setImageResource(mCallerCode == AppConstant.FROM_MENU ? R.mipmap.btn_menu : R.mipmap.btn_close_main);
        mIvMenu.setOnClickListener(this);
        ListView lvLanguages = (ListView) findViewById(R.id.lv_languages);
        lvLanguages.setAdapter(new LanguageAdapter());
        lvLanguages.setOnItemClickListener(this);
        setContentViewCustom((RelativeLayout) findViewById(R.id.menu));
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_menu) {
            // When opened from the menu, the activity registers itself for the menu, flips its own
            // icon through setVisibilityOfIcons and shows the menu tagged FROM_LANGUAGE; from any
            // other caller the icon just closes the screen.
            if (mCallerCode == AppConstant.FROM_MENU) {
                setActivityObjectForMenu(LanguageSelectionActivity.this);
                setVisibilityOfIcons();
                showMenu(AppConstant.FROM_LANGUAGE);
            } else {
                finish();
            }
        } else {
            // Any other clicked view is passed on to handleMenuClickEvent.
            handleMenuClickEvent(v);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        LanguageList language = mLanguageList.get(position);
        EWorkBookSharedPreference preference = EWorkBookSharedPreference.getInstance(this);
        // App codes are numeric; anything else is stored as 0
        String registrationAppCode = preference.getString("registrationAppCode");
        // The pattern allows at most 9 digits, so parseInt cannot overflow: "123" gives 123, while
        // null, "", "12a" or a 10-digit value give 0.
        int appCode = registrationAppCode != null && registrationAppCode.matches("\\d{1,9}") ? Integer.parseInt(registrationAppCode) : 0;
        // setLocaleLanguage takes no arguments, so it runs only after saveLocaleInfo has recorded
        // the chosen name and code for this user.
        EWorkBookApplication.getInstance().saveLocaleInfo(preference.getString("loggedInUser"), language.getLanguageName(),
                language.getLanguageCode(), preference.getInt("userId"), appCode);
        EWorkBookApplication.getInstance().setLocaleLanguage();

        Intent intent = new Intent(this, BookShelfActivity.class);
        // CLEAR_TOP with SINGLE_TOP reuses an existing BookShelfActivity on the back stack and
        // drops the screens above it, instead of stacking a second bookshelf.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
        finish();
    }

    @Override
    public void setVisibilityOfIcons() {
        // Each call flips the icon, so calls come in pairs: one hides it while the menu is shown
        // and the next shows it again.
        if (mIvMenu.getVisibility() == View.VISIBLE) {
            mIvMenu.setVisibility(View.INVISIBLE);
        } else {
            mIvMenu.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Reads mLanguageList and mCurrentLanguageCode from the enclosing activity; an item's id is
     * its position.
     */
    private class LanguageAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mLanguageList.size();
        }

        @Override
        public Object getItem(int position) {
            return mLanguageList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Recycled rows are reused as they are, so the typeface and the drawable are both
            // reset below on every call, or a reused row would keep an earlier row's bold text or
            // check.
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.language_row_item, parent, false);
            }
            TextView tvName = (TextView) convertView.findViewById(R.id.tv_language_name);
            LanguageList language = mLanguageList.get(position);
            // The match ignores case, so a stored "en" still matches "EN"; an empty current code
            // matches no row.
            boolean isCurrent = language.getLanguageCode().equalsIgnoreCase(mCurrentLanguageCode);
            tvName.setText(language.getLanguageName());
            // The current language is bold with a check mark
            tvName.setTypeface(null, isCurrent ? Typeface.BOLD : Typeface.NORMAL);
            // A resource id of 0 means no drawable, which clears the check on rows that are not
            // current.
            tvName.setCompoundDrawablesWithIntrinsicBounds(0, 0, isCurrent ? R.drawable.ic_language_check : 0, 0);
            return convertView;
        }
    }
}
