package app.privaria.com.eworkbookapp;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import app.privaria.com.eworkbookapp.activity.AppCodeActivity;
import app.privaria.com.eworkbookapp.activity.BookShelfActivity;
import app.privaria.com.eworkbookapp.activity.LoginActivity;
import app.privaria.com.eworkbookapp.apputils.EWorkBookSharedPreference;
import app.privaria.com.eworkbookapp.customviews.CustomView;
import app.privaria.com.eworkbookapp.dialogs.NoteBookDialogShelf;
import app.privaria.com.eworkbookapp.services.FileExtractingService;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.time.Duration;
import java.util.concurrent.Callable;

import backend.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the app the way a user starts it: the backend stand-in, then the launcher activity of the manifest.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestSupport {

    protected static final String BEN = "ben@example.com";
    protected static final String BEN_PASSWORD = "Bookworm#1";
    protected StandInServer server;
    protected Application app;

    /**
     * reset() gives every test the same starting server data.
     */
    @Before
    public void startServer() {
        server = StandInServer.start();
        server.reset();
        app = RuntimeEnvironment.getApplication();
    }

    /** Idles the main looper until the condition holds, letting background work and HTTP answers arrive. */
    protected void waitFor(Callable<Boolean> condition) {
        // Times out after 30 s. The looper is idled before each check, so work posted to the main
        // thread runs before the condition is read.
        long end = System.currentTimeMillis() + 30000;
        try {
            while (System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idle();
                if (condition.call()) {
                    return;
                }
                // The pause lets worker threads and HTTP answers make progress between checks.
                Thread.sleep(20);
            }
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        // Reached only when the condition stayed false for the whole 30 s.
        fail("condition not reached");
    }

    /**
     * A fixed wait of about 200 ms, for cases with no condition to wait on.
     */
    protected void settle() {
        for (int i = 0; i < 10; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            sleep(20);
        }
    }

    protected static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
    }

    /** Starts the app's launcher screen from the manifest. */
    protected LoginActivity launch() {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        String name = app.getPackageManager().resolveActivity(launcher, 0).activityInfo.name;
        assertEquals(LoginActivity.class.getName(), name);
        return Robolectric.buildActivity(LoginActivity.class, launcher).setup().get();
    }

    /** The next screen the app started (system requests such as permission prompts are skipped). */
    protected Intent nextStarted() {
        // Intents without a component, e.g. permission prompts, are skipped until one names a
        // screen or none is left.
        Intent intent = shadowOf(app).getNextStartedActivity();
        while (intent != null && intent.getComponent() == null) {
            intent = shadowOf(app).getNextStartedActivity();
        }
        return intent;
    }

    /** Builds the screen the app started, checking it is the expected one. */
    protected <T extends Activity> T next(Class<T> screen) {
        Intent intent = nextStarted();
        assertNotNull("no screen was started", intent);
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** Waits until the app starts the given screen and builds it. */
    protected <T extends Activity> T waitForStart(final Class<T> screen) {
        // Once found, the intent is kept, so later polls never take another one from the queue.
        final Intent[] started = new Intent[1];
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                started[0] = started[0] != null ? started[0] : nextStarted();
                return started[0] != null;
            }
        });
        assertEquals(screen.getName(), started[0].getComponent().getClassName());
        return Robolectric.buildActivity(screen, started[0]).setup().get();
    }

    protected void setOnline(boolean online) {
        ConnectivityManager manager = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network means offline. Online reports a connected Wi-Fi network.
        shadowOf(manager).setActiveNetworkInfo(online ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
    }

    protected static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    protected static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
    }

    /** The message the screen's error view shows, or null when it is hidden. */
    protected static String error(Activity activity) {
        // Screens used with this must have R.id.custom_error_view. A hidden view gives null.
        CustomView view = (CustomView) activity.findViewById(R.id.custom_error_view);
        return view.getVisibility() == View.VISIBLE ? texts(view) : null;
    }

    /** All texts shown in a view tree, one line each. */
    protected static String texts(View view) {
        StringBuilder builder = new StringBuilder();
        // Only TextViews that are themselves VISIBLE count. Unlike StartApp.print, a hidden parent
        // does not hide its children's texts.
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE) {
            builder.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                builder.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return builder.toString();
    }

    protected static Dialog latestDialog() {
        return ShadowDialog.getLatestDialog();
    }

    protected String string(int id) {
        return app.getString(id);
    }

    /** Both login steps from the app's start; ends on the bookshelf. */
    protected BookShelfActivity loginAs(String email, String password) {
        final LoginActivity login = launch();
        type(login, R.id.edt_user_name, email);
        click(login, R.id.btn_login_step_first);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return login.findViewById(R.id.ll_login_view_step_second).getVisibility() == View.VISIBLE;
            }
        });
        type(login, R.id.edt_password, password);
        click(login, R.id.btn_login_step_second);
        return waitForStart(BookShelfActivity.class);
    }

    /** The rows an expandable list's adapter shows: each group, then its children; one line per text. */
    protected static String rows(ExpandableListView list) {
        // c = -1 is the group row itself, then children 0 and up. Views are built fresh from the
        // adapter, so collapsed groups are included.
        ExpandableListAdapter adapter = list.getExpandableListAdapter();
        StringBuilder builder = new StringBuilder();
        for (int g = 0; adapter != null && g < adapter.getGroupCount(); g++) {
            for (int c = -1; c < adapter.getChildrenCount(g); c++) {
                builder.append(texts(c < 0 ? adapter.getGroupView(g, false, null, list) : adapter.getChildView(g, c, false, null, list)));
            }
        }
        return builder.toString();
    }

    /** Taps the first row of the list showing the text: its own click listener, else the list's item click. */
    protected static void tap(ExpandableListView list, String text) {
        ExpandableListAdapter adapter = list.getExpandableListAdapter();
        // Runs main-looper work scheduled within the next second before the adapter is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        for (int g = 0; g < adapter.getGroupCount(); g++) {
            for (int c = -1; c < adapter.getChildrenCount(g); c++) {
                View row = c < 0 ? adapter.getGroupView(g, false, null, list) : adapter.getChildView(g, c, false, null, list);
                if (texts(row).contains(text)) {
                    // Rows built by the adapter are not in the list. A row with its own listener
                    // is clicked directly; otherwise the list's item click is used.
                    if (row.hasOnClickListeners()) {
                        row.performClick();
                    } else {
                        // The group has to be expanded, or a child has no flat position in the
                        // list.
                        list.expandGroup(g);
                        list.performItemClick(row, list.getFlatListPosition(c < 0 ? ExpandableListView.getPackedPositionForGroup(g)
                                : ExpandableListView.getPackedPositionForChild(g, c)), 0);
                    }
                    return;
                }
            }
        }
        fail("no row shows " + text);
    }

    /** Both login steps, with the app code step when a code is given and "remember me" ticked when asked; ends on the bookshelf. */
    protected BookShelfActivity loginWith(String email, String appCode, String password, boolean remember) {
        LoginActivity login = launch();
        type(login, R.id.edt_user_name, email);
        click(login, R.id.btn_login_step_first);
        // A null appCode skips the app code step.
        if (appCode != null) {
            waitShown(login, R.id.lyt_app_code_view);
            type(login, R.id.edt_app_code, appCode);
            click(login, R.id.btn_authentication);
        }
        waitShown(login, R.id.ll_login_view_step_second);
        if (remember) {
            // The box toggles on each click, so it is clicked only when asked.
            click(login, R.id.iv_remember_me_check);
        }
        type(login, R.id.edt_password, password);
        click(login, R.id.btn_login_step_second);
        return waitForStart(BookShelfActivity.class);
    }

    protected void waitShown(Activity activity, int id) {
        waitFor(() -> activity.findViewById(id).getVisibility() == View.VISIBLE);
    }

    protected EWorkBookSharedPreference prefs() {
        return EWorkBookSharedPreference.getInstance(app);
    }

    protected static ExpandableListView list(Dialog dialog, int id) {
        return (ExpandableListView) dialog.findViewById(id);
    }

    /** Opens My Notebook on the shelf and waits until both its lists show rows. */
    protected NoteBookDialogShelf openNotebook(BookShelfActivity shelf) {
        click(shelf, R.id.btn_my_notebook);
        // The dialog is read from BookShelfActivity's static field after the click.
        final NoteBookDialogShelf notebook = BookShelfActivity.dialogMyNoteBook;
        waitFor(() -> !rows(list(notebook, R.id.expandableBookMarkListView)).isEmpty() && !rows(list(notebook, R.id.expandableListView)).isEmpty());
        return notebook;
    }

    /** Runs the FileExtractingService the app starts once a book zip is downloaded, until it has saved the book and stopped. */
    protected void extractDownload() {
        final Intent[] started = new Intent[1];
        // The assignment inside the condition keeps the service intent once it appears.
        waitFor(() -> (started[0] = shadowOf(app).getNextStartedService()) != null);
        assertEquals(FileExtractingService.class.getName(), started[0].getComponent().getClassName());
        // startCommand(0, 1) means flags 0 and startId 1. The service's own thread really runs, so
        // the wait is for stopSelf, which follows the database write and the broadcast.
        final FileExtractingService service = Robolectric.buildService(FileExtractingService.class, started[0]).startCommand(0, 1).get();
        waitFor(() -> shadowOf(service).isStoppedBySelf());
        // Delivers the extraction broadcast and anything else posted to the main looper.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps the screen's menu icon once its side menu is in place, then the item; builds the screen the item starts. */
    protected <T extends Activity> T fromMenu(Activity screen, int itemId, Class<T> target) {
        // The menu container must have children before the item id can be found.
        waitFor(() -> ((ViewGroup) screen.findViewById(R.id.menu)).getChildCount() > 0);
        click(screen, R.id.iv_menu);
        click(screen, itemId);
        return next(target);
    }

    /** Hides the screen's error view, clicks, and waits until the error view shows the message. */
    protected void clickForError(Activity screen, int id, String message) {
        // Hidden first, so a message left over from an earlier click cannot satisfy the wait.
        screen.findViewById(R.id.custom_error_view).setVisibility(View.GONE);
        click(screen, id);
        // error() ends each text with a newline, so the message is compared with one appended.
        waitFor(() -> (message + "\n").equals(error(screen)));
    }

    /** Offline, anna's app code step and password step, which open the app code screen (she has two registrations). */
    protected AppCodeActivity offlineAppCodeScreen(String appCode, String password) {
        // With no active network.
        setOnline(false);
        LoginActivity login = launch();
        type(login, R.id.edt_user_name, "anna@example.com");
        click(login, R.id.btn_login_step_first);
        waitShown(login, R.id.lyt_app_code_view);
        type(login, R.id.edt_app_code, appCode);
        click(login, R.id.btn_authentication);
        waitShown(login, R.id.ll_login_view_step_second);
        type(login, R.id.edt_password, password);
        click(login, R.id.btn_login_step_second);
        // next, not waitForStart: the screen must already be started when the click returns.
        return next(AppCodeActivity.class);
    }

    /** The first line of the showing dialog, after pressing its button. */
    protected static String answer(int buttonId) {
        Dialog dialog = latestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(buttonId).performClick();
        // The dialog's texts are read after the button is pressed. The result is "" when the
        // dialog shows no text.
        return texts(dialog.getWindow().getDecorView()).split("\n")[0];
    }

    /** The support line: the contact text with the support e-mail as a mailto link. */
    protected void assertSupportLink(TextView line) {
        assertEquals(string(R.string.str_switch_contact) + " support@example.com.", line.getText().toString());
        // Only the first URLSpan in the line is checked.
        assertEquals("mailto:support@example.com", ((android.text.Spanned) line.getText())
                .getSpans(0, line.length(), android.text.style.URLSpan.class)[0].getURL());
    }
}
