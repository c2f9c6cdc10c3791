/*
 * Builds a plain-text listing of a book's notes and sends it to the Android print service as a
 * PDF. sendTextPrint gathers the title, the user name and each "N"-type note with its page number
 * into a list of lines. It then gives the PrintManager an adapter: onLayout reads the page size
 * for the chosen print attributes, wraps and splits the lines into mPages, and reports the page
 * count. onWrite draws those pages using the attributes and pages saved by the last onLayout. The
 * static helpers map stored page ids to the page numbers shown in the listing.
 */
package app.privaria.com.eworkbookapp.helper;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.pdf.PdfDocument;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.os.ParcelFileDescriptor;
import android.print.PageRange;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintDocumentInfo;
import android.print.PrintManager;
import android.print.pdf.PrintedPdfDocument;

import app.privaria.com.eworkbookapp.R;
import app.privaria.com.eworkbookapp.model.ANotationInformationBean;
import app.privaria.com.eworkbookapp.model.BooksInformation;
import app.privaria.com.eworkbookapp.model.UserInformationBean;

import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Prints the text notes of a book through the Android print framework.
 */
public class NotesPrintHelper {

    /**
     * In PDF points (1/72 inch), the unit of PrintedPdfDocument page sizes, so 36 leaves half an
     * inch on every side.
     */
    private static final int MARGIN = 36;
    private static final int TEXT_SIZE = 12;
    /**
     * Four points more than TEXT_SIZE, which leaves space between lines. It also sets how many
     * lines fit on a page.
     */
    private static final int LINE_HEIGHT = 16;

    private final Context mContext;
    private final ArrayList<ANotationInformationBean> mNotesList;
    private final UserInformationBean mUserInformationBean;
    private final BooksInformation mBooksInformation;
    private final HashMap<Integer, Integer> mPageIdPageNumberMap;

    public NotesPrintHelper(Context context, ArrayList<ANotationInformationBean> notesList, UserInformationBean userInformationBean,
                            BooksInformation booksInformation, HashMap<Integer, Integer> pageIdPageNumberMap) {
        mContext = context;
        mNotesList = notesList;
        mUserInformationBean = userInformationBean;
        mBooksInformation = booksInformation;
        mPageIdPageNumberMap = pageIdPageNumberMap;
    }

    /**
     * Page id -> page number (1-based) from the book's comma-separated page ids.
     */
    public static HashMap<Integer, Integer> getPageIdPageNumberMap(String pageIds) {
        HashMap<Integer, Integer> pageIdPageNumberMap = new HashMap<>();
        // A null string gives an empty map. An empty string does too, because its single empty
        // piece fails to parse.
        if (pageIds != null) {
            for (String pageId : pageIds.split(",")) {
                try {
                    // Numbers follow the order of valid ids: "10, 20,x,30" maps 10→1, 20→2 and
                    // 30→3, and "x" is skipped without using a number. A repeated id is
                    // overwritten with the map size plus 1 at that moment, so "10,20,10" ends with
                    // 10→3.
                    pageIdPageNumberMap.put(Integer.parseInt(pageId.trim()), pageIdPageNumberMap.size() + 1);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
        }
        return pageIdPageNumberMap;
    }

    /**
     * The page number of pageId, or the page id itself when the map does not know it.
     */
    public static String getPageNumber(HashMap<Integer, Integer> pageIdPageNumberMap, String pageId) {
        try {
            // A null map, an unknown id or a non-numeric id all fall through to returning the id
            // unchanged.
            Integer pageNumber = pageIdPageNumberMap == null ? null : pageIdPageNumberMap.get(Integer.parseInt(pageId));
            if (pageNumber != null) {
                return String.valueOf(pageNumber);
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return pageId;
    }

    public void sendTextPrint() {
        // Final so the adapter below can read it. It is built once and reused for every layout
        // pass.
        final ArrayList<String> lines = new ArrayList<>();
        lines.add(mContext.getString(R.string.books_print_title, mBooksInformation.getBookName()));
        if (mUserInformationBean != null && mUserInformationBean.getUserName() != null) {
            lines.add(mUserInformationBean.getUserName());
        }
        for (ANotationInformationBean bean : mNotesList) {
            // Only notes whose type is "N" are printed; other types are skipped.
            if ("N".equals(bean.getNotationType())) {
                // A blank line separates each note from the one before it.
                lines.add("");
                lines.add(mContext.getString(R.string.books_page, getPageNumber(mPageIdPageNumberMap, bean.getBookPageId())));
                // A null note text prints as an empty line, so the page header still appears.
                lines.add(bean.getNoteText() == null ? "" : bean.getNoteText());
            }
        }
        final String jobName = mContext.getString(R.string.books_print_title, mBooksInformation.getBookName());
        PrintManager printManager = (PrintManager) mContext.getSystemService(Context.PRINT_SERVICE);
        printManager.print(jobName, new PrintDocumentAdapter() {
            private PrintAttributes mPrintAttributes;
            // Filled by onLayout and read by onWrite. It is cleared on each layout, so a new paper
            // size replaces the old pages.
            private final ArrayList<ArrayList<String>> mPages = new ArrayList<>();

            @Override
            public void onLayout(PrintAttributes oldAttributes, PrintAttributes newAttributes, CancellationSignal cancellationSignal,
                                 LayoutResultCallback callback, Bundle extras) {
                if (cancellationSignal.isCanceled()) {
                    callback.onLayoutCancelled();
                    return;
                }
                mPrintAttributes = newAttributes;
                // Created only to read the page size for these attributes, and closed right after.
                PrintedPdfDocument pdfDocument = new PrintedPdfDocument(mContext, newAttributes);
                // Example: a 612 by 792 point page gives a text width of 540 and (792 - 72) / 16 =
                // 45 lines per page, with the division rounding down.
                layoutPages(pdfDocument.getPageWidth() - 2 * MARGIN, (pdfDocument.getPageHeight() - 2 * MARGIN) / LINE_HEIGHT);
                pdfDocument.close();
                PrintDocumentInfo info = new PrintDocumentInfo.Builder(jobName + ".pdf")
                        .setContentType(PrintDocumentInfo.CONTENT_TYPE_DOCUMENT)
                        .setPageCount(mPages.size())
                        .build();
                // true marks the layout as changed, so each layout is followed by a fresh write.
                callback.onLayoutFinished(info, true);
            }

            /**
             * Wraps the lines to the page width and splits them into pages.
             */
            private void layoutPages(int width, int linesPerPage) {
                Paint paint = getPaint();
                mPages.clear();
                ArrayList<String> page = new ArrayList<>();
                for (String line : lines) {
                    String rest = line;
                    do {
                        // breakText returns how many characters fit in the width. Forcing at least
                        // 1 means each pass shortens rest, even when one character is wider than
                        // the page, so the loop always ends.
                        int count = Math.max(1, paint.breakText(rest, true, width, null));
                        if (count > rest.length()) {
                            // Caps the forced 1 for an empty line: "" gives a count of 0, adds one
                            // empty line and leaves the loop, so blank lines still take up a line.
                            count = rest.length();
                        }
                        // A full page is stored before the next line is added. The max(1, ...)
                        // keeps at least one line per page when the page is too short for any.
                        // Example: 100 wrapped lines at 45 per page give pages of 45, 45 and 10
                        // lines.
                        if (page.size() >= Math.max(1, linesPerPage)) {
                            mPages.add(page);
                            page = new ArrayList<>();
                        }
                        page.add(rest.substring(0, count));
                        rest = rest.substring(count);
                    } while (rest.length() > 0);
                }
                // The last page is always added, so the page count is at least 1 even with no
                // lines.
                mPages.add(page);
            }

            // The same paint settings are used for measuring and drawing, so lines wrapped during
            // layout fit when drawn.
            private Paint getPaint() {
                Paint paint = new Paint();
                paint.setTextSize(TEXT_SIZE);
                paint.setAntiAlias(true);
                return paint;
            }

            @Override
            public void onWrite(PageRange[] pages, ParcelFileDescriptor destination, CancellationSignal cancellationSignal,
                                WriteResultCallback callback) {
                // Built from the attributes saved by onLayout, which the framework calls before
                // onWrite.
                PrintedPdfDocument pdfDocument = new PrintedPdfDocument(mContext, mPrintAttributes);
                try {
                    Paint paint = getPaint();
                    // Every page is drawn whatever range was requested, which matches the
                    // ALL_PAGES result reported below.
                    for (int i = 0; i < mPages.size(); i++) {
                        PdfDocument.Page page = pdfDocument.startPage(i);
                        Canvas canvas = page.getCanvas();
                        // drawText's y is the baseline, so the first line sits one text size below
                        // the top margin, at 48.
                        int y = MARGIN + TEXT_SIZE;
                        for (String line : mPages.get(i)) {
                            canvas.drawText(line, MARGIN, y, paint);
                            y += LINE_HEIGHT;
                        }
                        pdfDocument.finishPage(page);
                    }
                    pdfDocument.writeTo(new FileOutputStream(destination.getFileDescriptor()));
                    callback.onWriteFinished(new PageRange[]{PageRange.ALL_PAGES});
                } catch (Exception e) {
                    e.printStackTrace();
                    // Any failure while drawing or writing is reported to the framework with the
                    // exception's message.
                    callback.onWriteFailed(e.getMessage());
                } finally {
                    // Closed on both the success and the failure path.
                    pdfDocument.close();
                }
            }
        }, null);
    }
}
