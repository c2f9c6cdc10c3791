/*
 * Shows the signed-in user's notifications in a list and lets the user open, mark read or delete
 * them. When online, a web service fetch is stored in the local database on a worker thread, and
 * prepareNotificationList then reloads mNotificationDataBeanList from the database for the inner
 * adapter; when offline, the list is loaded from the database directly. Row taps and
 * confirmation-dialog callbacks update notification status in the database and then refetch the
 * list. An invalid-token response leads through a message dialog to logout and a fresh login task.
 * After onCreate, a background thread posts to a main-looper handler that attaches the side menu
 * layout.
 */
package app.privaria.com.eworkbookapp.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;

import app.privaria.com.eworkbookapp.GlideApp;
import app.privaria.com.eworkbookapp.R;
import app.privaria.com.eworkbookapp.appinterface.AlertMessageCallBack;
import app.privaria.com.eworkbookapp.appinterface.ConfirmationAlertCallWithObject;
import app.privaria.com.eworkbookapp.appinterface.WebServiceResponseListener;
import app.privaria.com.eworkbookapp.application.EWorkBookApplication;
import app.privaria.com.eworkbookapp.apputils.EWorkBookSharedPreference;
import app.privaria.com.eworkbookapp.constant.AppConstant;
import app.privaria.com.eworkbookapp.database.DataBaseCommunicator;
import app.privaria.com.eworkbookapp.database.DatabaseHandler;
import app.privaria.com.eworkbookapp.dialogs.DialogConfirmationAlert;
import app.privaria.com.eworkbookapp.dialogs.DialogMessageAlertPrompt;
import app.privaria.com.eworkbookapp.helper.AESCryptor;
import app.privaria.com.eworkbookapp.helper.JsonResponseParserHelper;
import app.privaria.com.eworkbookapp.model.BooksInformation;
import app.privaria.com.eworkbookapp.model.LoginResponseBean;
import app.privaria.com.eworkbookapp.model.NotificationDataBean;
import app.privaria.com.eworkbookapp.model.NotificationResponseBean;
import app.privaria.com.eworkbookapp.model.UserInformationBean;
import app.privaria.com.eworkbookapp.services.FileExtractingService;
import app.privaria.com.eworkbookapp.webservicecommunicator.GetNotificationWebserviceCaller;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.DrawableImageViewTarget;
import com.bumptech.glide.request.target.Target;

import java.util.ArrayList;
import java.util.List;

public class NotificationActivity extends BaseActivity implements View.OnClickListener, WebServiceResponseListener, AlertMessageCallBack, ConfirmationAlertCallWithObject {

    /**
     * The only request code openActivity acts on; doLogout passes it to reach the login screen.
     */
    private static final int REQUEST_CODE_LOGIN = 4;
    private LayoutInflater inflater;

    private Context mContext;
    public ListView mLvNotification;

    private ImageView mIvMenu;
    private TextView mClearNotification;

    private NotificationAdapter mNotificationAdapter;
    private UserInformationBean mUserInformationBean;
    /**
     * Starts at 1 and nothing in this class changes it, so each fetch asks for the same page.
     */
    private int mPageIndex = 1;
    /**
     * Backing list of the adapter. prepareNotificationList replaces the whole list on the UI
     * thread instead of mutating it. The positions handed to dialogs and click handlers index into
     * whichever list is current when they fire.
     */
    private List<NotificationDataBean> mNotificationDataBeanList = new ArrayList<>();
    private RelativeLayout mRLytNotificationHeader = null;
    /**
     * Launch caller code from the intent extras; 0 when there are none. It decides whether the
     * top-left button shows the menu icons or a close icon.
     */
    private int mCallerCode = 0;
    private String userName = "";
    private String mAppCode = "";
    private int mUniqueUserId = 0;

    /**
     * The three request codes travel through DialogConfirmationAlert and come back to onYes(int,
     * int), where they pick the action to run.
     */
    private final int REQUEST_CODE_DELETE_NOTIFICATION = 333;
    private final int REQUEST_CODE_DELETE_ALL_NOTIFICATION = 234;
    private final int REQUEST_CODE_READ_NOTIFICATION = 444;

    public LoginResponseBean mLoginResponseBean = null;
    /**
     * elapsedRealtime of the last row tap that onItemClick accepted, used for its 500 ms debounce.
     */
    private long mLastClickTime = 0;
    /**
     * Request code for the download confirmation; it returns with the book object in onYes(int,
     * Object).
     */
    private final int CODE_OPEN_DOC = 11111;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification);

        mContext = this;
        inflater = LayoutInflater.from(this);
        // The adapter must exist before initView, which attaches it to the list view.
        mNotificationAdapter = new NotificationAdapter();
        // Intent values are read before initView because initView uses mCallerCode to pick the
        // button icon.
        getIntentValues(savedInstanceState);
        initView();
        // initObjects sets mUniqueUserId and userName, which the response handler and later
        // database calls rely on, so it runs before the fetch starts.
        initObjects();
        setClickListener();
        setBranding();
        callNotificationWebservice();
        // The thread is started once per activity instance; its message reaches the main-thread
        // handler only after onCreate returns.
        create.start();
    }

    /**
     * Extras are read only on a fresh start. When the activity is recreated with saved state,
     * mCallerCode keeps its default 0, so the close icon is used.
     */
    private void getIntentValues(final Bundle savedInstanceState) {
        if (null == savedInstanceState) {
            Bundle extras = getIntent().getExtras();
            if (extras == null) {
                mCallerCode = 0;
            } else {
                // getInt gives 0 when the key is absent, which is the same as having no extras.
                mCallerCode = extras.getInt("caller_code");
            }
        }
    }

    /**
     * Parses the stored configuration into mLoginResponseBean and reads the user name, app code
     * and numeric user id from shared preferences. The database lookups, inserts and status
     * updates later in this class are keyed by these values.
     */
    private void initObjects() {
        JsonResponseParserHelper jsonResponseParserHelper = new JsonResponseParserHelper();
        String loginResponse = jsonResponseParserHelper.getConfigurationSettings(NotificationActivity.this);
        mLoginResponseBean = jsonResponseParserHelper.parseLoginResponse(loginResponse);
        userName = EWorkBookSharedPreference.getInstance(this).getString("loggedInUser");
        mAppCode = EWorkBookSharedPreference.getInstance(this).getString("registrationAppCode");
        mUniqueUserId = EWorkBookSharedPreference.getInstance(this).getInt("userId");
    }

    private void initView() {
        mLvNotification = (ListView) findViewById(R.id.lv_notification);
        // While the adapter count is 0, the list shows the no-record view in place of rows.
        mLvNotification.setEmptyView(findViewById(R.id.tv_no_record_found));
        mRLytNotificationHeader = (RelativeLayout) findViewById(R.id.rlyt_action_bar_notification);
        mIvMenu = (ImageView) findViewById(R.id.iv_back_notification);
        mClearNotification = (TextView) findViewById(R.id.tv_clear_all_notification);
        // This picks the icon from the stored unread state before any fetch completes;
        // prepareNotificationList and onResume make the same choice again later.
        if (mCallerCode == AppConstant.FROM_MENU) {
            if (DataBaseCommunicator.getInstance(this).hasUnreadNotification()) {
                mIvMenu.setImageResource(R.mipmap.btn_menu_alert);
            } else {
                mIvMenu.setImageResource(R.mipmap.btn_menu);
            }
        } else {
            mIvMenu.setImageResource(R.mipmap.btn_close_main);
        }
        mLvNotification.setAdapter(mNotificationAdapter);
    }

    private void setBranding() {
        mRLytNotificationHeader.setBackgroundColor(mBrandColor);

    }

    private void setClickListener() {
        mIvMenu.setOnClickListener(this);
        mClearNotification.setOnClickListener(this);
    }

    /**
     * With no last logged-in user nothing happens: the list stays empty and no progress dialog is
     * shown. Online, one page is requested from the server. Offline, the list is built straight
     * from the database.
     */
    private void callNotificationWebservice() {
        /*check for last loggedIn user detail*/
        mUserInformationBean = getLastLoggedInUser();
        if (null != mUserInformationBean) {
            if (checkNetworkConnection()) {
                getNotification(mUserInformationBean, mPageIndex);
            } else {
                prepareNotificationList();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // While the side menu is open, Back closes it and toggles the button visibility back
        // instead of leaving the screen.
        if (isMenuShown()) {
            hideMenu();
            setVisibilityOfIcons();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Toggles the button: GONE or INVISIBLE becomes VISIBLE, and VISIBLE becomes INVISIBLE. It is
     * called when the menu opens and again when it closes, so the button stays hidden only while
     * the menu is shown. This holds only if the calls stay paired.
     */
    public void setVisibilityOfIcons() {
        try {
            if (mIvMenu.getVisibility() == View.GONE || mIvMenu.getVisibility() == View.INVISIBLE) {
                mIvMenu.setVisibility(View.VISIBLE);

            } else {
                mIvMenu.setVisibility(View.INVISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onClick(View v) {
        // Only the menu button sets this flag. Any other id, including clear-all, is also passed
        // to handleMenuClickEvent.
        boolean isClickHandled = false;
        switch (v.getId()) {
            case R.id.iv_back_notification:
                isClickHandled = true;
                setActivityObjectForMenu(NotificationActivity.this);
                setVisibilityOfIcons();
                showMenu(AppConstant.FROM_NOTIFICATION);
                break;
            case R.id.tv_clear_all_notification:
                // Position 0 is a filler, because the delete-all branch of onYes never reads the
                // position.
                openConfirmationDialog(getResources().getString(R.string.str_delete_all_notification_msg), 0, REQUEST_CODE_DELETE_ALL_NOTIFICATION);
                break;
        }
        if (!isClickHandled) {
            handleMenuClickEvent(v);
        }
    }

    private void openConfirmationDialog(String message, int position, int requestCode) {
        DialogConfirmationAlert dialogConfirmationAlert = new DialogConfirmationAlert(mContext, this);
        dialogConfirmationAlert.showConfirmationDialog(message, position, requestCode);
    }

    private synchronized void getNotification(UserInformationBean userInformationBean, int pageIndex) {
        // The progress dialog shown here is hidden by onServiceResponse, onServiceError or
        // prepareNotificationList.
        showProgressDialog();
        GetNotificationWebserviceCaller getNotificationWebserviceCaller = new GetNotificationWebserviceCaller(this, this, 1022);
        getNotificationWebserviceCaller.getNotificationsWebService(userInformationBean, pageIndex);

    }

    @Override
    public void onServiceResponse(String response, int requestCode) {
        JsonResponseParserHelper jsonResponseParserHelper = new JsonResponseParserHelper();
        NotificationResponseBean notificationResponseBean = jsonResponseParserHelper.parsingNotificationResponse(response);
        if (notificationResponseBean != null) {
            if (notificationResponseBean.getSuccess()) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        DataBaseCommunicator.getInstance(mContext).insertAllNotifications(notificationResponseBean.getNotificationDataBean(), mUniqueUserId);
                        prepareNotificationList();
                    }
                }).start();
            } else if (notificationResponseBean.getResponseStatusCode() == AppConstant.INVALID_TOKEN) {
                showMessageDialog(AppConstant.INVALID_TOKEN);
            }
        }
        // This runs at once, before the worker thread finishes; prepareNotificationList hides the
        // dialog again when it posts its results.
        hideProgressDialog();
    }

    private void showMessageDialog(int positiveCode) {
        // The positive code passed here comes back to onPositive when the user confirms.
        DialogMessageAlertPrompt dialogMessageAlertPrompt = new DialogMessageAlertPrompt(mContext, this);
        dialogMessageAlertPrompt.showMessageAlertDialog(this, getResources().getString(R.string.str_alert_user_logged_in_other_device), positiveCode);
    }

    @Override
    public void onServiceError(int requestCode) {
        hideProgressDialog();
    }

    /**
     * Callers may be on a worker thread or on the UI thread. The database read happens on the
     * caller's thread, while the adapter's list is swapped and all view changes are posted to the
     * UI thread.
     */
    private void prepareNotificationList() {
        final List<NotificationDataBean> notificationDataBeanList = DataBaseCommunicator.getInstance(mContext).getAllNotification();
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // The list is swapped here on the UI thread, so the adapter never sees the
                    // field change mid-layout.
                    mNotificationDataBeanList = notificationDataBeanList;
                    hideProgressDialog();
                    mNotificationAdapter.notifyDataSetChanged();
                    if (0 == mNotificationDataBeanList.size()) {
                        mClearNotification.setVisibility(View.GONE);
                    }
                    // Caller code FROM_MENU opens this screen as a menu destination. Its button then
                    // shows the menu icon, with an alert badge while unread notifications remain.
                    // Any other caller gets a close icon.
                    if (mCallerCode == AppConstant.FROM_MENU) {
                        if (DataBaseCommunicator.getInstance(NotificationActivity.this).hasUnreadNotification()) {
                            mIvMenu.setImageResource(R.mipmap.btn_menu_alert);
                        } else {
                            mIvMenu.setImageResource(R.mipmap.btn_menu);
                        }
                    } else {
                        mIvMenu.setImageResource(R.mipmap.btn_close_main);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void onPositive(int from) {
        if (from == AppConstant.INVALID_TOKEN) {
            EWorkBookApplication.isNewLaunch = true;
            doLogout();
        }
    }

    private void doLogout() {
        // The extraction service is stopped and both stored login flags are cleared before the
        // login screen opens.
        stopService(new Intent(this, FileExtractingService.class));
        EWorkBookSharedPreference.getInstance(this).putBoolean("isRememberMe", false);
        EWorkBookSharedPreference.getInstance(this).putBoolean("is_sso_user", false);
        openActivity(REQUEST_CODE_LOGIN);
    }

    private void openActivity(int requestCode) {
        try {
            if (requestCode == REQUEST_CODE_LOGIN) {
                Intent intent = new Intent(NotificationActivity.this, LoginActivity.class);
                // finishAffinity below closes this activity and those beneath it with the same
                // affinity, so Back cannot return here after logout.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
                ActivityCompat.finishAffinity(NotificationActivity.this);
            }
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            if (mCallerCode == AppConstant.FROM_MENU) {
                if (DataBaseCommunicator.getInstance(NotificationActivity.this).hasUnreadNotification()) {
                    mIvMenu.setImageResource(R.mipmap.btn_menu_alert);
                } else {
                    mIvMenu.setImageResource(R.mipmap.btn_menu);
                }
            } else {
                mIvMenu.setImageResource(R.mipmap.btn_close_main);
            }
            mNotificationAdapter.notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * In this method, position is the list position given to openConfirmationDialog. Status 3 marks a
     * notification deleted and 2 marks it read. Deleting an unread notification (status 1), or
     * reading one, clears the document's updated flag.
     */
    @Override
    public void onYes(int position, int requestCode) {
        if (requestCode == REQUEST_CODE_DELETE_NOTIFICATION) {
            // Both lookups read the in-memory list loaded before this update, so the status check
            // below sees the notification's status from before the delete.
            DataBaseCommunicator.getInstance(mContext).markNotificationAction(mNotificationDataBeanList.get(position), mUniqueUserId, AppConstant.KEY_NOTIFICATION_STATUS_DELETED);
            NotificationDataBean notificationDataBean = mNotificationDataBeanList.get(position);
            if (notificationDataBean.getNotificationStatus() == AppConstant.KEY_NOTIFICATION_STATUS_UNREAD) {
                BooksInformation booksInformation = new BooksInformation();
                booksInformation.setVersionId(notificationDataBean.getVersionID());
                booksInformation.setFormID(notificationDataBean.getFormID());
                booksInformation.setUserFilledFormID(notificationDataBean.getUserFilledFormID());
                updateIsDocUpdated(booksInformation);
            }
            // The refetch reloads the list, or, when offline, rebuilds it from the database.
            callNotificationWebservice();
        } else if (requestCode == REQUEST_CODE_DELETE_ALL_NOTIFICATION) {
            // Deletes every notification of this user in one call. The loop then walks the
            // in-memory list, which still holds the pre-delete statuses, to clear the flag for
            // each unread entry.
            DataBaseCommunicator.getInstance(mContext).deleteAllNotificationAction(mUniqueUserId, AppConstant.KEY_NOTIFICATION_STATUS_DELETED);
            for (NotificationDataBean obj : mNotificationDataBeanList) {
                if (obj.getNotificationStatus() == AppConstant.KEY_NOTIFICATION_STATUS_UNREAD) {
                    BooksInformation booksInformation = new BooksInformation();
                    booksInformation.setVersionId(obj.getVersionID());
                    booksInformation.setFormID(obj.getFormID());
                    booksInformation.setUserFilledFormID(obj.getUserFilledFormID());
                    updateIsDocUpdated(booksInformation);
                }
            }
            callNotificationWebservice();
        } else if (requestCode == REQUEST_CODE_READ_NOTIFICATION) {
            DataBaseCommunicator.getInstance(mContext).markNotificationAction(mNotificationDataBeanList.get(position), mUniqueUserId, AppConstant.KEY_NOTIFICATION_STATUS_READ);
            NotificationDataBean notificationDataBean = mNotificationDataBeanList.get(position);
            BooksInformation booksInformation = new BooksInformation();
            booksInformation.setVersionId(notificationDataBean.getVersionID());
            booksInformation.setFormID(notificationDataBean.getFormID());
            booksInformation.setUserFilledFormID(notificationDataBean.getUserFilledFormID());
            updateIsDocUpdated(booksInformation);
            callNotificationWebservice();
        } else if (requestCode == 8) { // Logout
            // The side menu is closed before logout replaces the task with the login screen.
            hideMenu();
            doLogout();
        }
    }

    /**
     * Stores 0 as the document-updated flag for the book matched by its version, form and
     * user-filled-form ids, under the logged-in user name.
     */
    private void updateIsDocUpdated(BooksInformation booksInformation) {
        DatabaseHandler.getInstance(NotificationActivity.this).saveIsDocumentUpdated(booksInformation, userName, 0);
    }

    @Override
    public void onFailed() {
    }


    /**
     * Reads the outer list field directly, so replacing that field and calling
     * notifyDataSetChanged is enough to refresh it. getItemId returns the position, so ids are not
     * stable across reloads.
     */
    public class NotificationAdapter extends BaseAdapter {


        @Override
        public int getCount() {
            return mNotificationDataBeanList.size();
        }

        @Override
        public Object getItem(int position) {
            return mNotificationDataBeanList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            View rowView = convertView;
            ViewHolder mViewholder;
            // A row is inflated and its child views cached in a ViewHolder only when no recycled
            // view is given; recycled rows reuse the holder stored in their tag.
            if (convertView == null) {
                rowView = inflater.inflate(R.layout.notification_row_item, parent, false);

                mViewholder = new ViewHolder();
                mViewholder.ivNotificationThumbnail = (ImageView) rowView.findViewById(R.id.iv_thumbnail);
                mViewholder.tvMessage = (TextView) rowView.findViewById(R.id.tv_notification_msg);
                mViewholder.ivDelete = (ImageView) rowView.findViewById(R.id.iv_delete);
                mViewholder.vwIsRead = rowView.findViewById(R.id.iv_isread);
                rowView.setTag(mViewholder);
            } else {
                mViewholder = (ViewHolder) rowView.getTag();
            }
            NotificationDataBean notificationDataBean = mNotificationDataBeanList.get(position);
            // The unread marker is visible only for the unread status; every other status hides
            // it, keeping its space so the layout does not shift.
            if (notificationDataBean.getNotificationStatus() == AppConstant.KEY_NOTIFICATION_STATUS_UNREAD) {
                mViewholder.vwIsRead.setVisibility(View.VISIBLE);
            } else {
                mViewholder.vwIsRead.setVisibility(View.INVISIBLE);
            }
            mViewholder.tvMessage.setText(notificationDataBean.getNotificationMessage());
            // Listeners are rebound on every call because a recycled row would otherwise keep a
            // listener holding an earlier position.
            rowView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    onItemClick(v, position);
                }
            });
            mViewholder.ivDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openConfirmationDialog(getResources().getString(R.string.str_delete_notification_msg), position, REQUEST_CODE_DELETE_NOTIFICATION);
                }
            });
            // Item URLs are stored encrypted. A null URL stays null, and a failed decryption
            // passes the original string on to Glide.
            String thumbnailURL = decryptUrl(notificationDataBean.getItemURL());
            float width = mContext.getResources().getDimension(R.dimen.notification_thumbnail_page_width);
            float height = mContext.getResources().getDimension(R.dimen.notification_thumbnail_page_height);
            // The box is reset to page size before loading so a recycled view does not keep the
            // fitted size of an earlier image.
            mViewholder.ivNotificationThumbnail.getLayoutParams().height = (int) height;
            mViewholder.ivNotificationThumbnail.getLayoutParams().width = (int) width;
                // The decode is bounded by a square of page height on each side. A failed load
                // restores the page box, while a loaded image resizes the view to fit its aspect
                // ratio.
                GlideApp.with(mContext).load(thumbnailURL).override((int) height, (int) height).placeholder(R.mipmap.default_bookcover).listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        // Returning false after resetting the box lets Glide apply its own failure
                        // drawable to the view.
                        float width = mContext.getResources().getDimension(R.dimen.notification_thumbnail_page_width);
                        float height = mContext.getResources().getDimension(R.dimen.notification_thumbnail_page_height);
                        ((DrawableImageViewTarget) target).getView().getLayoutParams().height = (int) height;
                        ((DrawableImageViewTarget) target).getView().getLayoutParams().width = (int) width;
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {

                        // Fit the thumbnail into the page-sized box while keeping its aspect ratio
                        float intrinsicHeight = resource.getIntrinsicHeight();
                        // intrinsicHeight is a float, so this is float division; a 300 by 200
                        // image gives 1.5 rather than 1.
                        float aspectRatio = resource.getIntrinsicWidth() / intrinsicHeight;
                        float fittedWidth = 0;
                        float fittedHeight = 0;
                        // For a landscape image with ratio 2.0, the width is the page width and
                        // the height is half of it. For a portrait image with ratio 0.5, the
                        // height is the page height and the width is half of that, capped at the
                        // page width with the height reduced to keep the ratio.
                        if (aspectRatio > 1) {
                            fittedWidth = mContext.getResources().getDimension(R.dimen.notification_thumbnail_page_width);
                            fittedHeight = fittedWidth / aspectRatio;
                        } else {
                            fittedHeight = mContext.getResources().getDimension(R.dimen.notification_thumbnail_page_height);
                            fittedWidth = fittedHeight * aspectRatio;
                            if (fittedWidth > mContext.getResources().getDimension(R.dimen.notification_thumbnail_page_width)) {
                                fittedWidth = mContext.getResources().getDimension(R.dimen.notification_thumbnail_page_width);
                                fittedHeight = fittedWidth / aspectRatio;
                            }
                        }
                        ((DrawableImageViewTarget) target).getView().getLayoutParams().height = (int) fittedHeight;
                        ((DrawableImageViewTarget) target).getView().getLayoutParams().width = (int) fittedWidth;

                        // Returning false lets Glide still set the drawable on the view after the
                        // layout params are changed.
                        return false;
                    }
                }).into(mViewholder.ivNotificationThumbnail);

            return rowView;
        }
    }

    /**
     * Taps within 500 ms of the last accepted tap are ignored. With a tap accepted at 10000 ms, a
     * tap at 10300 ms gives 300 < 500 and returns, while one at 10600 ms is handled.
     */
    public void onItemClick(View view, int pos) {
        if (SystemClock.elapsedRealtime() - mLastClickTime < 500) {
            return;
        }
        mLastClickTime = SystemClock.elapsedRealtime();
        int positionOfDocument = pos;
        NotificationDataBean notificationDataBean = mNotificationDataBeanList.get(positionOfDocument);
        // The book is looked up by the notification's version, form and user-filled-form ids for
        // this user and app code; null means no matching book is stored locally.
        BooksInformation booksInformation = DatabaseHandler.getInstance(mContext).getBook(userName, mAppCode, notificationDataBean.getVersionID(), mUniqueUserId, notificationDataBean.getFormID(), notificationDataBean.getUserFilledFormID());
        // The notification is marked read in memory and in the database before the list reloads. A
        // tap arrives on the UI thread, so runOnUiThread inside prepareNotificationList runs its
        // work at once; after this line the list field is a new list, while notificationDataBean
        // still points at the old bean.
        notificationDataBean.setNotificationStatus(AppConstant.KEY_NOTIFICATION_STATUS_READ);
        DataBaseCommunicator.getInstance(mContext).markNotificationAction(mNotificationDataBeanList.get(positionOfDocument), mUniqueUserId, AppConstant.KEY_NOTIFICATION_STATUS_READ);
        prepareNotificationList();
        // With no matching book, the user gets an alert and the document-updated flag is left
        // untouched.
        if (null == booksInformation) {
            DialogMessageAlertPrompt alertPrompt = new DialogMessageAlertPrompt(mContext, this);
            alertPrompt.showMessageAlertDialog(mContext, mContext.getString(R.string.str_doc_not_available), 0);
            return;
        } else {
            updateIsDocUpdated(booksInformation);
        }
        // A null local path means the file is not on the device. Offline, a network alert with
        // code -1 is shown.
        if (null == booksInformation.getLocalFilePath()) {
            if (!checkNetworkConnection()) {
                DialogMessageAlertPrompt alertPrompt = new DialogMessageAlertPrompt(mContext, this);
                alertPrompt.showMessageAlertDialog(mContext, mContext.getString(R.string.str_network_connection_alert), -1);
            } else {
                /*User not downloaded the document so prompt alert.*/
                if (((booksInformation.getDownloadingQueueInformation() != null && booksInformation.getDownloadingQueueInformation().getVersionId() != 0) && !booksInformation.getEncrypted()) ||
                        (booksInformation.getLocalFilePath() != null && !booksInformation.getEncrypted())) {
                    DialogMessageAlertPrompt alertPrompt = new DialogMessageAlertPrompt(mContext, this);
                    alertPrompt.showMessageAlertDialog(mContext, mContext.getString(R.string.str_document_downloading), 0);
                } else {
                    /*Document download alert*/
                    DialogConfirmationAlert plzDownloadDocAlert = new DialogConfirmationAlert(mContext, this);
                    plzDownloadDocAlert.showConfirmationDialogWithObject(mContext.getString(R.string.msg_plz_download_doc_for_fur_access), mContext.getString(R.string.str_cancel), mContext.getString(R.string.str_download_media), CODE_OPEN_DOC, booksInformation);
                }
            }

        } else {
            notificationDataBean.setNotificationStatus(AppConstant.KEY_NOTIFICATION_STATUS_READ);
            // Only a book with a local file reaches the reader.
            openDoc(booksInformation.getVersionId(), booksInformation, positionOfDocument);
        }
    }

    /**
     * Starts the reader with the version id and the whole book object as extras; the position
     * argument is not read.
     */
    private void openDoc(int selectedVersionID, BooksInformation booksInformation, int position) {
        Intent intent = new Intent(mContext, BookReaderViewActivity.class);
        intent.putExtra("book_version_id", selectedVersionID);
        intent.putExtra("book_information_object", booksInformation);
        mContext.startActivity(intent);
    }


    @Override
    public void onTokenRefreshed(int requestCode, String refreshedAccessToken) {

    }

    @Override
    public void onYes(int requestCode, Object obj) {
        // CODE_OPEN_DOC is the only request code handled here; the object is the BooksInformation
        // sent with the download confirmation.
        if (requestCode == CODE_OPEN_DOC) {
            openDocFromAlert((BooksInformation) obj);
        }
    }

    /**
     * Sends a download_start broadcast with the book's version, form and user-filled-form ids, but
     * only while the book still has no local file; a null object sends nothing. Whatever receives
     * that broadcast performs the download.
     */
    private void openDocFromAlert(BooksInformation booksInformation) {
        try {
            if (null != booksInformation && booksInformation.getLocalFilePath() == null) {
                Intent intent = new Intent("download_start");
                intent.putExtra("version_id", booksInformation.getVersionId());
                intent.putExtra("form_id", booksInformation.getFormID());
                intent.putExtra("user_filled_form_id", booksInformation.getUserFilledFormID());
                mContext.sendBroadcast(intent);
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onNo() {
        super.onNo();
    }

    /**
     * Returns the decrypted text, or the input unchanged when it is null or decryption throws.
     */
    private String decryptUrl(String cipherText) {
        if (null != cipherText) {
            try {
                AESCryptor cryptor = AESCryptor.getInstance("ITEM_URL_DECRYPT_KEY_PLACEHOLDER");
                cipherText = cryptor.decrypt(cipherText);
            } catch (NullPointerException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return cipherText;
    }

    @Override
    public void onServiceResponse(String response, int requestCode, Object object) {
        hideProgressDialog();
    }

    @Override
    public void onServiceError(int requestCode, Object object) {
        hideProgressDialog();
    }


    /**
     * Field initializers run in textual order, so handler is assigned after this thread is built.
     * The run method reads handler only after start() in onCreate, when every initializer has
     * finished.
     */
    public Thread create = new Thread(new Runnable() {

        @Override
        public void run() {
            // The message carries no data; its arrival alone triggers attaching the menu.
            Message msg = new Message();

            handler.sendMessage(msg);
        }
    });

    // Attaches the side menu layout on the main thread
    private final Handler handler = new Handler(Looper.getMainLooper()) {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // R.id.menu is looked up only after setContentView has run, and it is handed to
            // setContentViewCustom on the main thread.
            RelativeLayout root = (RelativeLayout) findViewById(R.id.menu);
            setContentViewCustom(root);
        }
    };

    /**
     * Holds a row's child views in the row tag so findViewById runs once per inflated row, not on
     * every bind.
     */
    public static class ViewHolder {
        public ImageView ivNotificationThumbnail;
        public TextView tvMessage;
        public ImageView ivDelete;
        public View vwIsRead;
    }
}
