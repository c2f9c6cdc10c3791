/*
 * Declares the app's shared constants as fields of one interface, so every field is implicitly
 * public, static and final and is read through the interface name or by implementing it. Most
 * values are string keys, file and folder names, date patterns, font asset paths and integer codes
 * grouped under comment headings. Integer codes repeat across groups: 110 is an audio-note request
 * code, a date-format type and NOTE_DELETE, so a number only has meaning next to the group it came
 * from. FOLDER_PATH and RESEVERVED_KEYWORDS are computed at run time rather than being
 * compile-time constants, so reading either one runs the interface's initialization.
 */
package app.privaria.com.eworkbookapp.constant;

import app.privaria.com.eworkbookapp.application.EWorkBookApplication;

import java.io.File;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Objects;
import java.util.Set;

/**
 * Constants related to the App.
 */
public interface AppConstant {

    /**
     * Request code
     */

    int REQUEST_CODE_CAN_SHARE = 101;
    int REQUEST_CODE_CAN_SHARE_ALL = 101;
    /**
     * Request codes here and in the 1000s series stay below 65536, which fragment-based activity
     * results require because only the lower 16 bits of a request code are kept.
     */
    int REQUEST_CODE_CAN_TAKE_NOTE = 102;
    int REQUEST_CODE_IS_SHARED_DOC = 103;
    int REQUEST_CODE_PRINT_PERMISSION = 104;
    int REQUEST_CODE_CAN_TAKE_HIGHLIGHTED_NOTE = 105;
    int REQUEST_CODE_CAN_TAKE_AUDIO_NOTE = 110;
    int REQUEST_CODE_CAN_TAKE_VIDEO_NOTE = 111;
    int REQUEST_CODE_DIALOG_AUDIO_ACTIVITY = 1002;
    int REQUEST_CODE_HIGHLIGHT_TEXT = 112;
    int REQUEST_CODE_CAN_TAKE_PHOTO_NOTE = 113;
    int REQUEST_CODE_OPEN_DOCUMENT_LIST = 1009;

    int REQUEST_CODE_MENU_ACTIVITY = 1003;

    // App Constant
    int A_TO_Z = 1;
    /**
     * A_TO_Z through DATE_DESCENDING form one sort-order set using 1 to 4; a new order needs a
     * value outside that range to stay distinguishable.
     */
    int Z_TO_A = 2;
    int DATE_ASCENDING = 3;
    int DATE_DESCENDING = 4;
    /**
     * The H_ codes occupy 10 to 13, with H_SUCCESS taking 10 although it is declared after H_SMALL
     * and H_LARGE.
     */
    int H_SMALL = 11;
    int H_LARGE = 12;
    int H_SUCCESS = 10;
    int H_FAIL = 13;
    /**
     * A bare file name with no directory part, so it only locates a file once joined to a folder
     * path; TOC_DATA, DOC_PAGE_DATA and BOOKMARKS_DATA follow the same rule.
     */
    String OCR_DATA = "OCRData.txt";

    /**
     * Date formats
     */

    //Login Date Format
    public String DATE_FORMAT_LOGIN = "MMM dd, yyyy";
    /**
     * Patterns use SimpleDateFormat letters: EEE and MMM give locale-dependent short day and month
     * names, and hh is the 12-hour clock (01 to 12), which needs the a marker for AM or PM to be
     * unambiguous.
     */
    public String DATE_FORMAT_WITH_DAY = "EEE, dd MMM yyyy hh:mm a";
    public String DATE_FORMAT_COUPON_HISTORY = "dd MMM yy hh:mm:ss a";
    /**
     * LIST, CHECKBOX and RADIO_BUTTON equal KEY_LIST, KEY_CHECKBOX and KEY_RADIOBUTTOM further
     * down, and STRING equals KEY_STRING, so either constant of a pair matches the same text.
     */
    public String LIST = "List";
    public String DATE = "Date";
    public String CHECKBOX = "CheckBox";
    public String RADIO_BUTTON = "RadioButton";
    public String DIVIDER = "Divider";
    public String LONG_TEXT = "LongText";

    public String MEDIA = "Image";
    public String SHORT_TEXT = "ShortText";
    public String NUMBER = "Number";
    public String STRING = "String";

    // ZIP KEYS
    public String KEY_ZIP_FILE_PATH = "zip_file_path";
    public String KEY_ZIP_PASSWORD = "zip_password";
    public String KEY_TARGET_FILE_PATH = "target_file_path";
    public String KEY_SYSTEM_ZIP_FILE_PATH = "system_zip_file_path";
    public String KEY_TARGET_SYSTEM_FILE_PATH = "target_system_file_path";
    String UNZIPPING = "UNZIPPING";
    public String KEY_IS_UPDATE_AVAILABLE = "is_update_mandatory";
    /**
     * Ends in a hyphen so any text appended to it stays visibly separated.
     */
    String E_WORKBOOK_DEBUG_TAG = "eWorkBook-";
    /**
     * Equals DATE_FORMAT_YYYY_MM_DD_HH_MM; because every field is zero-padded and year-first,
     * strings in this format sort in time order when compared as text.
     */
    String DATE_FORMAT_COUPON_HISTORY_SYNCH = "yyyy/MM/dd HH:mm:ss";

    String KEY_IS_FORCE_UPDATE = "_is_force_update";

    /**
     * The three folder-delete request codes, 181, 191 and 211, are distinct, so each can be told
     * from the others.
     */
    int mAskForDeleteFolderAndItsContentRequest = 191;
    int mDeleteFolderAndItsContentRequest = 211;
    int mMoveFolderContentsToBookshelfAndDeleteRequest = 181;
    String KEY_REGISTRATION_TOKEN = "registration_token";
    String ACCESS_TO_FORM = "IsAccessToForm";
    String USER_DETAILS_OBJECT = "user_details_object";
    String FORM_INFORMATION_OBJECT = "form_information_object";
    String FORM_CONTROL_OBJECT = "form_control_object";
    // Root folder for downloaded content in the app's external files directory
    public String FOLDER_PATH = Objects.requireNonNull(EWorkBookApplication.getAppContext().getExternalFilesDir(null)).getPath() + "/ActiveReader/";
    String IS_BOOKMARK = "is_bookmark";
    String IS_COMING_FROM_SEARCH = "is_coming_from_search";
    String IS_COMING_FROM_HYPERLINKDOC = "is_coming_from_hyperlinkdoc";
    String KEY_PAGE_NO = "pageNo";
    String KEY_BOOK_MARK = "BookMark";
    String KEY_PAUSE_RESUME_DOWNLOAD_BOOK_KEY = "pause_resume_book_key";
    String KEY_DOWNLOAD_COMPLETED = "download_completed";
    String KEY_DOWNLOAD_PERCENT = "download_percent";
    String KEY_FILE_PATH = "local_path";
    String KEY_CHANGE_PAUSE_RESUME_DOWNLOAD_ACTION = "change_pause_resume";
    /**
     * Notes and Annotations
     */
    int KEY_PRINT_NOTES_REPORT_ID = 1;
    /**
     * Report ids 1 to 5 cover print, share-all, share-page, screenshot and drag-and-drop;
     * declaration order differs from numeric order.
     */
    int KEY_DRAG_AND_DROP_REPORT_ID = 5;
    int KEY_REQUEST_CODE_FORM_DELETE = 123;
    int KEY_SHARE_ALL_ANNOTATION_REPORT_ID = 2;
    int KEY_SHARE_PAGE_REPORT_ID = 3;
    int KEY_SCREEN_SHOT_TAKEN_REPORT_ID = 4;
    /**
     * Search and multi-view use 127 and 128, while the report ids below use 120 to 122 and form
     * delete takes 123, so these numbers never overlap.
     */
    int KEY_SEARCH_REPORT_ID = 127;
    int KEY_MULTI_VIEW_REPORT_ID = 128;
    String KEY_BOOK_PATH = "book_path";
    /**
     * Each one- or two-letter type code is distinct within this set, but I, A, V and P recur below
     * as form media, action, status or image-prefix values, so a letter is only read correctly
     * together with the field it came from.
     */
    String KEY_RECT_HIGHLIGHTER = "H";
    String KEY_FREE_HAND_DRAW = "P";
    String KEY_ADMIN_VIDEO = "AV";
    String KEY_AUDIO_NOTES = "A";
    String KEY_VIDEO_NOTES = "V";
    String KEY_PHOTO_NOTES = "I";
    String KEY_TEXT_NOTES = "N";

    String KEY_DRAW_FORM_CONTROLS = "FormContols";

    String KEY_PRINT_NOTES = "PrintNote";
    String KEY_DRAG_AND_DROP = "DragandDropNote";
    String KEY_SHARE_PAGE = "SharePage";
    String KEY_SHARE_ALL_ANNOTATION = "ShareAllAnnotation";
    String KEY_HIGHLIGHT_TEXT = "HT";

    public String DATE_FORMAT_MM_DD_YYYY_HH_MM_A = "MM/dd/yyyy hh:mm:ss a";
    public String DATE_FORMAT_MM_DD_YYYY_HH_MM = "MM/dd/yyyy HH:mm:ss";
    public String DATE_FORMAT_DD_MMMM_YYYY = "dd MMMM yyyy";
    public String DATE_FORMAT_YYYY_MM_DD_HH_MM = "yyyy/MM/dd HH:mm:ss";
    public String DATE_FORMAT_DD_MM_YYYY_HH_MM = "dd/MM/yyyy HH:mm:ss";
    public String DATE_FORMAT_YYYY_MM_DD = "yyyy/MM/dd";
    public String DATE_FORMAT_DD_MM_YYYY = "dd/MM/yyyy";
    String KEY_LINE = "L";
    String KEY_CHECKBOX = "CheckBox";
    String KEY_RADIOBUTTOM = "RadioButton";
    String KEY_HYPERLINK = "AH";
    String KEY_HYPERLINKDOC = "TL";
    String KEY_LIST = "List";
    String KEY_STRING = "String";
    /**
     * String upload states; the integer upload states are UPLOAD_EXCEPTION 14 and UPLOAD_PENDING
     * 15 further down.
     */
    String KEY_UPLOAD_SUCCESS = "US";
    String KEY_UPLOAD_PENDING = "UP";
    String KEY_UPLOAD_EXCEPTION = "UE";
    /**
     * Report Ids
     */

    int KEY_ENGAGEMENT_REPORT_ID = 121;
    /**
     * Print, engagement and download reports use 120 to 122.
     */
    int KEY_PRINT_REPORT_ID = 120;
    int KEY_DOWNLOAD_REPORT_ID = 122;
    /**
     * Date formats for Notes
     */
    public String DATE_FORMAT_DD_MM_YYYY_HH_MM_SSS = "dd/MM/yyyy HH:mm:ss.SSS";

    /**
     * Date formats for eWorkbook Notes
     */
    public String DATE_FORMAT_NOTES = "MMM dd, yyyy | hh:mm a";
    /**
     * Same fields as DATE_FORMAT_NOTES without the | separator; a non-letter such as | passes
     * through formatting as literal text.
     */
    public String DATE_FORMAT_FOLDER_CREATED = "MMM dd, yyyy hh:mm a";

    /**
     * Date format types
     */
    int KEY_DATE_TIME = 110;
    /**
     * Format-type selectors run 110 to 116, one per kind; 110, 111 and 112 also serve as request
     * codes and 111 as FROM_BOOK_SHELF, so they belong only where a format type is expected.
     */
    int KEY_DATE = 111;
    int KEY_TIME = 112;
    int KEY_DATE_TIME_US = 113;
    int KEY_SQLITE_DATE = 114;
    int KEY_SQLITE_DATE_BOOK_MARK = 115;
    int KEY_DATE_TIME_MICRO = 116;

    public String BOOK_INFORMATION_OBJECT = "book_information_object";
    public String PRIMARY_BOOK_INFORMATION_OBJECT = "primary_book_information_object";
    public String SECONDARY_BOOK_INFORMATION_OBJECT = "secondary_book_information_object";
    public String KEY_WS_AUDIO_NOTE = "audio_notes";
    String INTENT_FILTER_DOWNLOAD_START = "download_start";
    String INTENT_FILTER_SYNC_UPDATE = "intent_sync_update";
    String INTENT_FILTER_FILE_EXTRACT = "intent_file_extract";
    String INTENT_FILTER_SESSION_EXPIRE = "intent_file_session_expire";
    String INTENT_FILTER_INTERNET_CONNECTION = "InternetConnection";
    String BRAND_LOGO_FILE_NAME = ".jpg";

    /**
     * Permission Id
     */
    int STORAGE_PERMISSION_TO_DOWNLOAD_THE_BOOK = 701;
    /**
     * Permission ids 701 and 702 sit apart from the other request code ranges in this interface.
     */
    int STORAGE_PERMISSION_TO_PRINT_THE_NOTES = 702;

    /**
     * Includes the leading dot, so base + FILE_EXTENSION needs no separator; KEY_DOCUMENT_TYPE_ZIP
     * holds zip without the dot.
     */
    String FILE_EXTENSION = ".zip";

    String FORM_MEDIA = "FormMedia";

    /**
     * Annotation tools
     */
    int LINE_TOOL = 1;
    /**
     * Tool ids are spread through the interface: the *_TOOL constants use 1 to 9, 11 and 12, and
     * BOOK_MARK takes 10, so a new tool needs 13 or higher to avoid a clash.
     */
    int FREE_HAND_DRAWING_TOOL = 2;
    int HIGHLIGHTER_TOOL = 3;
    int AUDIO_NOTES_TOOL = 6;
    int REDO_TOOL = 9;

    int VIDEO_NOTES_TOOL = 7;

    int PHOTO_NOTES_TOOL = 12;

    int UPLOAD_PENDING = 15;

    /**
     * Action On Bookmark and Note List
     */

    int BOOK_DELETE = 108;

    String KEY_IS_NETWORK_CONNECTED = "isNetworkConnected";
    /**
     * 16 is also WORK_BOOK_SUBMIT_OFFLINE; the group decides the meaning.
     */
    int FILE_PATH_NULL = 16;

    /**
     * Bookmark and note list actions use 108 to 110.
     */
    int NOTE_DELETE = 110;
    int BOOK_REDIRECT = 109;
    String GO_TO_INDEX = "go_to_index";
    /**
     * Media storing paths
     */
    String ASSETS_FOLDER_NAME = "Assets";
    /**
     * Folder names carry no slashes; join them to a path that ends in a separator, as FOLDER_PATH
     * does.
     */
    String NOTES_FOLDER_NAME = "Notes";
    /**
     * HH is the 24-hour clock, 00 to 23, so no AM/PM marker is needed.
     */
    String TIME_FORMAT_HH_MM = "HH:mm";

    String KEY_DOC_IMAGE_HEIGHT = "ImageHeight";
    String KEY_DOC_IMAGE_WIDTH = "ImageWidth";
    String KEY_DOC_PAGE_ID = "PageID";
    /**
     * PageNo differs from KEY_PAGE_NO's pageNo only by letter case; string keys are
     * case-sensitive, so the two never match.
     */
    String KEY_DOC_PAGE_NUMBER = "PageNo";
    String KEY_DOC_VERSION_ID = "VersionID";
    String KEY_DOC_ID = "DocumentID";

    /**
     * Key for checking server latest version
     */

    String KEY_SERVER_LATEST_APP_VERSION = "server_latest_app_version";
    String KEY_USER_SITE = "user_site";
    String KEY_REPORT_OBJECT = "reportObject";
    String KEY_VERSION = "Version";
    /**
     * Same text as KEY_WS_BOOK_VERSION, so both constants address one key.
     */
    String KEY_VERSION_ID = "version_id";
    String KEY_PLATFORM = "EWB_PID_ANDROID";
    String KEY_PLATFORM_HEADER = "Platform";
    String KEY_USER_FILLED_FORM_ID = "user_filled_form_id";

    /**
     * Alarm request codes 10001 and 10002 are distinct from every other code here.
     */
    int AD_SYNCH_ALARM = 10001;
    int AD_DELETE_ALARM = 10002;
    String KEY_ALARM_REQUEST_CODE = "request_code";

    /**
     * Keys  Name for activity to activity passing
     */
    String KEY_EXCEPTION = "exception_occur";
    String KEY_ERROR_OBJECT = "error_object";
    String KEY_TEXT_NOTE_DATA = "text_note_data";
    String CALLER_CODE = "caller_code";
    String KEY_UNIQUE_ID = "unique_ID";
    String KEY_OCR_LIST = "ocr_data_list";
    String KEY_SYNC_UPDATE = "sync_update";
    String KEY_SESSION_EXPIRE_ALERT = "key_session_expire_alert";
    String KEY_FOR_SSO_LOGIN = "is_for_sso_login";
    String IS_REMEMBER_ME_CHECKED = "is_remember_me_checked";

    /**
     * Screens the user is coming from
     */
    int FROM_BOOK_SHELF = 111;
    /**
     * FROM_ codes are multiples of 111 from 111 to 999; 888 is left to SYNCING_NOTATION.
     */
    int FROM_MENU = 222;
    int FROM_LANGUAGE = 333;
    int FROM_HELP = 444;
    int FROM_NOTIFICATION = 555;
    int FROM_SWITCH_ACCOUNT = 666;
    int FROM_PRIVACY_POLICY = 777;
    int FROM_CHANGE_PASSWORD = 999;

    /**
     * All Web service Keys
     */

    String KEY_WS_API_VERSION = "APIVersion";
    String KEY_WS_ACCESS_TOKEN = "access_token";
    String KEY_WS_ANNOTATION_BOOKMARKS_PAGE_SIZE = "AnnotationBookmarkPageSize";
    String KEY_WS_BOOK_INFORMATION = "books_information";
    String KEY_WS_BRANDING_DETAILS = "branding_details";
    String KEY_WS_CONCURRENT_DOWNLOAD_COUNT = "concurrent_download_count";
    String KEY_WS_DATA_SYNC_TIME_INTERVAL = "data_synch_time_interval";
    String KEY_WS_DEFAULT_COLOR_CODE = "default_color_code";
    String KEY_WS_DEVICE_ID = "DeviceID";
    String KEY_WS_HIGHLIGHT_TOOL = "highlighter";
    String KEY_WS_HT_MAXIMUM_FONT_SIZE = "max_HT_FontSize_page";
    String KEY_WS_HT_MINIMUM_FONT_SIZE = "min_HT_FontSize_page";
    String KEY_WS_HT_NOTES_RANG = "hT_Notes";
    String KEY_WS_IS_LATEST_VERSION_AVAILABLE = "is_latest_available";
    String KEY_WS_IS_OPTIONAL_DOWNLOAD = "IsOptionalDownload";
    String KEY_WS_IS_SSO_USER = "is_sso_user";
    String KEY_WS_LANGUAGE_ID = "LanguageID";
    String KEY_WS_LINE_TOOL = "line";
    String KEY_WS_LOGIN_TIME = "login_time";
    String KEY_WS_MAX_LIMIT = "max_limit";
    String KEY_WS_MAX_SIZE = "max_limit";
    String KEY_WS_NOTES_COLOR_CODE_LIST = "notes_color_code_list";
    String KEY_WS_PASSWORD = "password";
    /**
     * Differs from KEY_WS_PASSWORD only by case, and string comparison is case-sensitive, so each
     * matches a different key.
     */
    String KEY_WS_PASSWORD_KEY = "Password";
    String KEY_WS_PEN_TOOL = "free_hand_drawing";
    String KEY_WS_PLATFORM_NAME = "PlatformID";
    String KEY_WS_RESPONSE_STATUS = "ResponseStatus";
    String KEY_WS_SEGMENT_COLOR_CODE = "segment_color_code";
    String KEY_WS_SEGMENT_SECONDARY_COLOR_CODE = "segment_secondary_color_code";
    String KEY_WS_SSO_AUTH_TOKEN = "AuthorizeCode";
    String KEY_WS_SUCCESS = "success";
    String KEY_WS_THUMBNAIL_URL = "thumbnail_url";
    String KEY_WS_USER_FULL_NAME = "FullName";
    String KEY_WS_USER_ID = "user_id";
    String KEY_WS_USER_NAME = "user_name";

    /**
     * Common Keys
     */

    String KEY_WS_GROUP_BANNER_URL = "GroupBannerURL";
    String KEY_WS_GROUP_BANNER_URLs = "GroupBannerURLs";
    String KEY_TABLET = "Tablet";
    String KEY_PHONE = "Phone";
    /**
     * Both flags use 1 for the set state.
     */
    int IS_SYNC = 1;
    int SENT_TO_SERVER = 1;


    String TOC_DATA = "TOC.txt";


    /**
     * Prefix and extension frame an identifier, for example AR_AUDIO_NOTE_ + 7 + .wav gives
     * AR_AUDIO_NOTE_7.wav; the video pair works the same way with .mp4.
     */
    String AUDIO_FILE_PREFIX = "AR_AUDIO_NOTE_";
    String AUDIO_FILE_EXTENSION = ".wav";
    String VIDEO_FILE_PREFIX = "VR_VIDEO_NOTE_";
    String VIDEO_FILE_EXTENSION = ".mp4";
    String PAGE_ID = "page_id";


    String DOC_PAGE_DATA = "DocPagesData.txt";


    String SEARCH_WORD = "search_word";
    /**
     * PDF file directory
     */
    String DOC_IMAGE_FOLDER_NAME = "DocImages";
    String THUMBNAIL_FOLDER_NAME = "ThumbnailImages";

    String INNER_DOC_FOLDER = "Temp";
    String KEY_BOOK_FOLDER_PATH = "key_book_folder_path";

    // Request code
    int REQUEST_CODE_OPEN_BOOK_MARK_ACTIVITY =  1001;

    String KEY_WS_LOGO_URL = "logo_url";
    String KEY_WS_BRANDING_COLOR_CODE = "branding_color_code";
    String KEY_WS_FONT_SIZE = "font_size";
    String KEY_WS_REGISTRATION_URL = "registration_url";
    String KEY_WS_FORGOT_PASSWORD_URL = "forgot_password_url";
    String KEY_WS_SSF_URL = "ssf_url";
    String KEY_WS_SFTP_PASSWORD = "sftp_password";
    String KEY_WS_SFTP_USER_NAME = "sftp_username";
    String KEY_WS_SFTP_IP = "sftp_ip";
    String KEY_WS_OFFLINE_LOGIN_DURATION = "offline_login_duration";


    /**
     * The leading underscore lets these read as suffixes when appended to another string, as with
     * the other keys starting with _ below.
     */
    String KEY_LANGUAGE_NAME = "_language_name";
    String KEY_LANGUAGE_CODE = "_language_code";
    int UPLOAD_EXCEPTION = 14;

    String KEY_SP_TOOL_PREFERENCE = "toolPreference";
    String KEY_SP_BRANDING_AND_SFTP = "brandingAndSFTPInformation";
    String KEY_SP_UNIQUE_USER_ID = "userId";
    String KEY_SP_CODE_VERIFIER = "sso_code_verifier";
    String KEY_SP_CODE_CHALLENGE = "sso_code_challenge";

    int QUIZ_SUBMIT = 6;

    /**
     * SUBMITTED and NOT_SUBMITTED are 1 and 0, while the draft states below run 0 to 2 with
     * submitted as 2, so the two encodings of submission differ.
     */
    int SUBMITTED = 1;
    int NOT_SUBMITTED = 0;
    int IS_NEWLY_CREATED_DRAFT = 0;
    int IS_INSERTED = 1;
    int IS_SUBMITTED = 2;

    int NEW_TEXT_NOTES_TOOL = 11;

    int UNDO_TOOL = 8;

    /**
     * -1 means no action; saved, pending and requested use 0 to 2 and pair by name with the
     * letters S, P and R in KEY_STATUS_SAVED, KEY_STATUS_PENDING and KEY_STATUS_REQUESTED.
     */
    int NO_WORKBOOK_ACTION = -1;
    int WORKBOOK_STATUS_SAVED = 0;
    int WORKBOOK_STATUS_PENDING = 1;
    int WORKBOOK_STATUS_REQUESTED = 2;

    /**
     * Workbook actions
     */
    int WORK_BOOK_SUBMIT = 5;
    /**
     * 15 also equals UPLOAD_PENDING and 16 equals FILE_PATH_NULL.
     */
    int SAVE_AS_A_NEW_WORKBOOK = 15;
    int WORK_BOOK_SUBMIT_OFFLINE = 16;

    int SYNCING_NOTATION = 888;

    String IS_STORY_TYPE = "is_story_type";
    /**
     * Form download status
     */
    int FORM_DOWNLOAD = 0;
    /**
     * Form download states rise 0, 1, 2 from not started to finished.
     */
    int FORM_DOWNLOADING = 1;
    int FORM_DOWNLOADED = 2;

    String PREF_FILE_NAME = "eWorkBook";

    String KEY_PAGE_WIDTH = "HOCR_PageWidth";

    /**
     * Font values are relative asset paths under fonts/ with mixed .ttf and .otf extensions; asset
     * lookup is case-sensitive, so each value must match its file name exactly.
     */
    String CALIBRI_REGULAR = "fonts/Calibri-Regular.ttf";

    String KEY_PAGE_HEIGHT = "HOCR_PageHeight";

    String CALIBRI_BOLD_ITALIC = "fonts/Calibri-Bold-Italic.ttf";

    String FORM_VIDEO = "V";

    String CALIBRI_LIGHT = "fonts/Calibri-Light.ttf";



    String ARIAL_REGULAR = "fonts/Arial-Regular.ttf";

    String ARIAL_BOLD = "fonts/Arial-Bold.ttf";

    String CALIBRI_BOLD = "fonts/Calibri-Bold.TTf";

    String IMAGE_FILE_EXTENSION = ".jpg";

    /**
     * Used as a prefix before a number, P + 3 + IMAGE_FILE_EXTENSION gives P3.jpg.
     */
    String DOC_IMAGE_ID_PREFIX = "P";

    String KEY_WS_TEXT_NOTE = "text_notes";

    String ARIAL_SEMI_BOLD = "fonts/Arial-Semibold.otf";



    String OPEN_SANS_REGULAR = "fonts/OpenSans-Regular.ttf";
    String KEY_WS_VIDEO_NOTE = "video_notes";
    String OPEN_SANS_LIGHT = "fonts/OpenSans-Light.ttf";

    String OPEN_SANS_SEMI_BOLD = "fonts/OpenSans-Semibold.ttf";

    String OPEN_SANS_EXTRA_BOLD = "fonts/OpenSans-ExtraBold.ttf";

    String KEY_WORD = "Word";

    String HELVETICA_BOLD_ITALIC = "fonts/Helvetica-Bold-Italic.otf";

    /**
     * PR_PHOTO_NOTE_ + id + PHOTO_FILE_EXTENSION forms a name such as PR_PHOTO_NOTE_4.jpg.
     */
    String PHOTO_FILE_PREFIX = "PR_PHOTO_NOTE_";

    String PHOTO_FILE_EXTENSION = ".jpg";

    /**
     * Hyphen-separated, 24-hour, with SSS for milliseconds 000 to 999.
     */
    String DATE_FORMAT_YYYY_MM_DD_HH_MM_SSS = "yyyy-MM-dd HH:mm:ss.SSS";

    String FORM_AUDIO = "A";

    String FORM_IMAGE = "I";

    String FOLDER_NAME = "brandingLogo";

    /**
     * Ends in an underscore so an appended number stays separated, for example Image_2.
     */
    String IMAGE = "Image_";

    String SHARE_HIGHLIGHT_PREFIX = "Highlight";

    String SHARE_HIGHLIGHT_EXTENSION = ".jpg";

    /**
     * KEY_LEFT, KEY_RIGHT, KEY_TOP and KEY_BOTTOM name the four sides of a rectangle.
     */
    String KEY_LEFT = "Left";

    String KEY_RIGHT = "Right";


    String KEY_TOP = "Top";

    String KEY_BOTTOM = "Bottom";

    String HELVETICA_BOLD = "fonts/Helvetica-Bold.ttf";

    String HELVETICA_REGULAR = "fonts/Helvetica-Regular.ttf";

    String HELVETICA_LIGHT = "fonts/Helvetica-Light.ttf";

    String ARIAL_ITALIC = "fonts/Arial-Italic.ttf";
    String BOOKS_FOLDER_NAME = "Books";

    String KEY_BRAND_LOGO_FILE_PATH = "brandLogoFilePath";

    int NOTES_TOOL = 4;

    String BOOKMARKS_DATA = "Bookmark.txt";

    String KEY_NOTE_TITLE = "note_title";
    String KEY_NOTES_DOWNLOAD_COMPLETE = "notes_download_complete";
    String KEY_FILE_NAME = "file_name";
    String KEY_SP_APPLICATION_CODE = "registrationAppCode";
    String KEY_SP_IS_REMEMBER_ME = "isRememberMe";

    String KEY_SP_USER_NAME = "loggedInUser";
    String KEY_SP_PASSWORD = "userPassword";
    String INTENT_FILTER_DOWNLOAD_PROGRESS = "download_progress";

    String KEY_SP_LOGIN_RESPONSE = "_login_response";

    String KEY_SP_USER_FULL_NAME = "userFullName";

    String KEY_SP_IS_SSO_USER = "is_sso_user";

    String KEY_SP_SSO_USER_AUTH_TOKEN = "sso_user_auth_token";

    String KEY_SP_IS_AZURE_AD_USER = "is_azure_ad_user";

    String INTENT_FILTER_SYSTEM_ZIP_DOWNLOADED_ACTION = "system_zip_downloaded_action";
    String KEY_SP_ACCESS_TOKEN = "accessToken";
    String KEY_SP_NOTES_TOOL = "_notes_tool_type";
    String KEY_SP_COLOR = "_color";
    String KEY_SP_WIDTH = "_width";
    String KEY_SP_HEIGHT = "_height";

    String INTENT_FILTER_PAUSE_RESUME_DOWNLOAD_ACTION = "pause_resume_action";
    String KEY_SP_CONFIGURATION_SETTINGS = "configurationSettings";

    /**
     * Trailing underscores here and in KEY_DO_NOT_SHOW_LOW_MEMORY_ALERT and
     * KEY_DOWNLOADING_SEQUENCE leave room for an appended suffix, giving one key per suffix.
     */
    String KEY_DOC_THUMBNAILS_SYNC_TIME = "doc_thumbnail_sync_time_";

    String KEY_DO_NOT_SHOW_LOW_MEMORY_ALERT = "do_not_show_low_memory_alert_";
    String KEY_FRESH_INSTALL = "fresh_install";
    String KEY_IS_DATA_SYNCED = "isDataSynced";
    String KEY_IS_FORCE_LOGGED_OUT = "is_force_logged_out";
    String KEY_SYNC_SORTING_PREFERENCE = "is_sorting_preference_sync_pending";
    String KEY_WS_ERROR_MSG = "error_message";
    String KEY_WS_ERROR_CODE = "status_code";
    String KEY_WS_EMAIL = "Email";
    String KEY_WS_ORGANIZATION = "Organization";
    String KEY_WS_SUPPORT_EMAIL = "Support_Email";
    String KEY_WS_LAST_NAME = "Lastname";



    String KEY_WS_FILE_URL = "file_url";


    String KEY_WS_FIRST_NAME = "Firstname";
    String KEY_WS_BOOK_NAME = "book_name";


    String KEY_SEQUENCE_LIST = "sequence_list";

    String KEY_STATUS_PENDING = "P";

    String KEY_STATUS_REQUESTED = "R";


    String KEY_STATUS_SAVED = "S";

    /**
     * Action letters I, U, D, M and S are distinct from one another; S equals KEY_STATUS_SAVED, so
     * status and action strings need separate fields to be told apart.
     */
    String KEY_ACTION_INSERT = "I";
    String KEY_ACTION_UPDATE = "U";
    String KEY_ACTION_DELETE = "D";
    String KEY_ACTION_MOVE = "M";
    String KEY_ACTION_SAVE = "S";

    /*COMMON*/
    String KEY_ANDROID = "ANDROID";

    String KEY_SP_IS_CLEAR_REQUIRE = "is_clear_require";

    /**
     * 622 lies outside HTTP's 100 to 599 status range, so it cannot equal a server status.
     */
    int LOGOUT_TOKEN = 622;

    int BOOK_IS_REMOVE_FROM_SERVER = 403;


    /**
     * Handle codes step by 100 from 311 to 611, each ending in 11.
     */
    int HANDLE_DUPLICATE_NAME = 311;
    int HANDLE_OFFLINE_DURATION_ACTION_LOGOUT = 411;
    int HANDLE_OFFLINE_DURATION_ACTION_OK = 511;
    int HANDLE_CANCEL_ALL_DOWNLOADS = 611;


    /*NOTIFICATIONS*/

    int KEY_NOTIFICATION_STATUS_UNREAD = 1;
    /**
     * Notification states run 1 to 3: unread, read, deleted.
     */
    int KEY_NOTIFICATION_STATUS_READ = 2;
    int KEY_NOTIFICATION_STATUS_DELETED = 3;

    /*MISCELLANEOUS*/
    String KEY_SP_SFTP_USER_NAME = "SFTPUserName";
    String KEY_SP_SFTP_PASSWORD = "SFTPPassword";
    String KEY_WS_UPLOAD_MEDIA_PATH = "sftpUploadMediaPath";


    String KEY_WS_BOOK_ID = "book_id";
    String KEY_WS_VALID_TILL = "valid_till";
    String KEY_WS_MAXIMUM_WIDTH = "maximum_width";
    String KEY_WS_BOOK_VERSION_NAME = "book_version";
    String KEY_WS_BOOK_VERSION = "version_id";


    String TimesNewRoman_BOLD = "fonts/TimesNewRoman-Bold.ttf";
    String TimesNewRoman_Italic = "fonts/TimesNewRoman-Italic.ttf";
    String TimesNewRoman_REGULAR = "fonts/TimesNewRoman-Regular.ttf";


    String KEY_WS_COLOR_CODE_LIST = "color_code_list";

    String KEY_DOWNLOADING_SEQUENCE = "downloading_sequence_";


    String KEY_BOOK_INFORMATION_OBJECT = "bookInformationObject";

    String KEY_FORM_ID = "form_id";

    String KEY_X = "x";

    String KEY_Y = "y";

    String KEY_DEFAULT_LANGUAGE_CODE = "EN";
    String KEY_DEFAULT_LANGUAGE_NAME = "English";


    String KEY_SECURE = "REPLACE_WITH_KEY";
    String KEY_WS_OS_VERSION = "OsVersion";
    String KEY_WS_PLATFORM = "platform_id";
    String KEY_WS_NEW_PASSWORD_KEY = "NewPassword";
    String KEY_WS_OLD_PASSWORD_KEY = "OldPassword";



    String KEY_WS_SORTING_PREFERENCE = "SortingPreference";

    String KEY_WS_APP_CODE = "app_code";
    String KEY_WS_APP_CODE_KEY = "AppCode";

    /**
     * 200 and 401 match the HTTP numbers for OK and Unauthorized; 9999 lies outside HTTP's
     * three-digit range, so a network failure code never equals a server status.
     */
    int SUCCESS_CODE = 200;
    int INVALID_TOKEN = 409;
    String KEY_IS_INVALID_TOKEN = "InvalidToken";
    int SYNC_FAILED_CODE_DUE_TO_NETWORK = 9999;


    String KEY_PAGE_ID_MAP = "page_id_map";

    String KEY_FILE_EXTRACT = "file_extract";

    int EXPIRE_TOKEN = 401;

    /**
     * Document type values carry no dot, unlike FILE_EXTENSION.
     */
    String KEY_DOCUMENT_TYPE_PDF = "pdf";

    String KEY_DOCUMENT_TYPE_ZIP = "zip";

    int TEXT_NOTES_TOOL = 5;
    String KEY_WS_CONFIGURATION_SETTINGS = "configuration_settings";
    String KEY_WS_DEVICE_NAME = "DeviceName";
    String KEY_WS_DEVICE_DETAILS = "DeviceDetails";
    
    String KEY_WS_DEFAULT_WIDTH = "default_width";
    String KEY_WS_MINIMUM_WIDTH = "minimum_width";
    /**
     * 10 also equals H_SUCCESS; the group decides the meaning.
     */
    int BOOK_MARK = 10;
    String KEY_PREFERENCE_CLEAR_FOR_V13 = "preference_status_v13";
    int DO_NOT_HAVE_NOTE_PERMISSION = 402;

    int SAVE_WORK_BOOK = 1;



    /**
     * final fixes only the reference, so the HashSet stays mutable and any change is seen
     * everywhere. Lookups are case-sensitive, so Forms would not match forms.
     */
    Set<String> RESEVERVED_KEYWORDS = new HashSet<>(Arrays.asList("forms", "bookshelf"));


    String KEY_WS_SFTP_DETAILS = "sftp_details";
    String KEY_WS_SITE_ID = "site_id";


    /**
     * 410 also follows the 4xx pattern of the other server-facing codes above.
     */
    int ACTION_SYNCED_FAILED = 410;


}
