/*
 * Reads the zip path, target folder, book and user name from the start intent. All work then runs
 * on a new thread, so onStartCommand returns at once. unzip writes the entries, and the zip is
 * deleted whatever the outcome. On success the database records the folder for the book; on
 * failure it clears the book's downloading flag. A broadcast limited to this app's package then
 * reports that extraction ended, and the service stops itself.
 */
package app.privaria.com.eworkbookapp.services;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import app.privaria.com.eworkbookapp.constant.AppConstant;
import app.privaria.com.eworkbookapp.database.DatabaseHandler;
import app.privaria.com.eworkbookapp.model.BooksInformation;

/**
 * Extracts a downloaded book zip into the book's folder and records the folder for the book.
 */
public class FileExtractingService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        // Only started use is supported; binding returns no binder.
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        final String zipFilePath = intent.getStringExtra(AppConstant.KEY_ZIP_FILE_PATH);
        final String targetFilePath = intent.getStringExtra(AppConstant.KEY_TARGET_FILE_PATH);
        final BooksInformation booksInformation = (BooksInformation) intent.getSerializableExtra(AppConstant.BOOK_INFORMATION_OBJECT);
        // This extra uses the literal key "user_name" rather than an AppConstant key, so the
        // sender must put it under that exact name.
        final String userName = intent.getStringExtra("user_name");

        new Thread(new Runnable() {
            @Override
            public void run() {
                boolean isExtracted = unzip(zipFilePath, targetFilePath);
                // The zip is removed in both outcomes, so a failed extraction can only be retried
                // by downloading again.
                new File(zipFilePath).delete();
                if (isExtracted) {
                    DatabaseHandler.getInstance(FileExtractingService.this).saveLocalFilePath(booksInformation, userName, targetFilePath);
                } else {
                    // Failed: the book can be downloaded again
                    DatabaseHandler.getInstance(FileExtractingService.this).setBookDownloading(booksInformation, userName, false);
                }
                Intent extractIntent = new Intent(AppConstant.INTENT_FILTER_FILE_EXTRACT);
                // setPackage limits delivery to receivers inside this app.
                extractIntent.setPackage(getPackageName());
                sendBroadcast(extractIntent);
                stopSelf();
            }
        }).start();
        // With START_NOT_STICKY, the system does not recreate the service after its process is
        // killed unless new start intents are pending.
        return START_NOT_STICKY;
    }

    /**
     * Returns true only when every entry is read and written without an exception. Any exception
     * is printed and gives false, and files written before the failure stay in the folder. One 8
     * KB buffer is reused for all entries.
     */
    private boolean unzip(String zipFilePath, String targetFilePath) {
        File targetFolder = new File(targetFilePath);
        byte[] buffer = new byte[8192];
        try (ZipInputStream zipInputStream = new ZipInputStream(new FileInputStream(zipFilePath))) {
            ZipEntry entry;
            while ((entry = zipInputStream.getNextEntry()) != null) {
                // Entry names resolve relative to the target folder. For example, "../x" resolves
                // outside it and is skipped by the next check. The appended separator keeps a
                // sibling folder such as "books2" from passing as "books".
                File file = new File(targetFolder, entry.getName());
                // Entries must stay inside the target folder
                if (!file.getCanonicalPath().startsWith(targetFolder.getCanonicalPath() + File.separator)) continue;
                if (entry.isDirectory()) {
                    file.mkdirs();
                    continue;
                }
                // Parent folders are created here because a file entry may come before its
                // directory entry, or have none.
                file.getParentFile().mkdirs();
                try (OutputStream outputStream = new FileOutputStream(file)) {
                    int count;
                    // read returns -1 at the end of the current entry, so this loop copies just
                    // that one entry before getNextEntry moves on.
                    while ((count = zipInputStream.read(buffer)) > 0) {
                        outputStream.write(buffer, 0, count);
                    }
                }
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }
}
