/*
 * Stores law acts in a local SQLite database. The Titles table holds act metadata with a type code
 * and a favourite flag, Histories2 records opened acts, and each act's HTML body is kept as a file
 * in the app files directory named by its Titles row id. It is a process-wide singleton created by
 * init; getHelper returns null before init has run. Rows are looked up by LACT_ID:
 * setContentsAndTitles inserts only when no row exists, while setDocument also refreshes an
 * existing one.
 */
package com.torvenia.lexuz.mobile.databases;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import com.torvenia.lexuz.mobile.models.DocumentModel;
import com.torvenia.lexuz.mobile.models.SearchByIdModel;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

public class DBHelper extends com.torvenia.lexuz.mobile.libs.database.DBHelper {

    private DBHelper(Context context) {
        super(context, "lex.uz.db");
    }


    private static DBHelper helper;

    public static void init(Context context) {
        if (helper == null) helper = new DBHelper(context);
    }

    public static DBHelper getHelper() {
        return helper;
    }

    private String TAG = "salom";

    /**
     * Returns the row id as text, or an empty string when no row matches; an id of 0 also comes
     * back empty, because 0 is the not-found marker.
     */
    public String getContentByLactId(String lact_id) {
        int content_id = 0;
        String content = "";
        Cursor cursor = mDatabase.rawQuery("SELECT id FROM Titles WHERE LACT_ID=?", new String[]{lact_id});
        if (cursor.moveToFirst()) {
            content_id = cursor.getInt(cursor.getColumnIndex("id"));
        }

        cursor.close();
        if (content_id != 0) content = "" + content_id;

        return content;
    }


    /**
     * Only the first model is used, and an empty list throws. A new LACT_ID gets a Titles row of
     * type 0, an existing row is left as it is, and the row's id is then read back to name the
     * body file.
     */
    public void setContentsAndTitles(ArrayList<SearchByIdModel> models) {
        SearchByIdModel model = models.get(0);

        ContentValues values = new ContentValues();
        values.put("title", model.getTitle());
        values.put("type", 0);
        values.put("STATUS_ID", model.getStatusId());
        values.put("PDF_FILE", model.getPdfFile());
        values.put("ACT_COUNT", "");
        values.put("LACT_ID", model.getLactId());
        values.put("LACT_NUMBER", model.getLactNumber());
        values.put("DISPLAY_NAME_FORM", model.getDisplayNameForm());
        values.put("ACCEPTANCE_DATE", model.getAcceptanceDate());
        values.put("EFFECTIVE_DATE", model.getEffictiveDate());
        values.put("OBSOLETE_DATE", model.getObsoleteDate());

        String[] lactIdArgs = new String[]{model.getLactId()};

        Cursor cursor = mDatabase.rawQuery("SELECT * FROM Titles WHERE LACT_ID=?", lactIdArgs);
        int col = cursor.getCount();
        cursor.close();

        if (col == 0) {
            mDatabase.insert("Titles", null, values);
        }

        values.clear();

        int id = 0;
        cursor = mDatabase.rawQuery("SELECT * FROM Titles WHERE LACT_ID=?", lactIdArgs);
        cursor.moveToFirst();
        // Column 0 of SELECT * is taken as the id. If no row exists because the insert failed,
        // moveToFirst is false and getInt throws.
        id = cursor.getInt(0);
        cursor.close();

        String actBody = model.getActBody();
        // Keeps the HTML from the first <body> tag onward and drops the head; without that tag,
        // indexOf gives -1 and substring throws.
        String body = actBody.substring(actBody.indexOf("<body>"));

        writer(body, id);
        Log.d(TAG, "setContentsAndTitles: Contents va Titles jadvallariga ma`lumot qo`shildi");
    }

    /**
     * Writes to filesDir/<id>, overwriting any earlier body for the same row. On an IO error the
     * file is deleted, so the act is fetched from the server when it is opened again.
     */
    private void writer(String body, int id) {
        File file = new File(mContext.getFilesDir() + "/" + id);
        try (FileWriter writer = new FileWriter(file)) {
            Log.e("id--->>", "id: " + id);
            writer.write(body);
        } catch (IOException e) {
            e.printStackTrace();
            file.delete();
        }
    }

    /**
     * Matches on LACT_ID, so an act without a Titles row is left unchanged and no error is raised.
     */
    public void setFavourite(String lact_id, boolean value) {
        ContentValues values = new ContentValues();
        values.put("favourite", value ? 1 : 0);
        mDatabase.update("Titles", values, "LACT_ID=?", new String[]{lact_id});
    }

    public boolean isFavourite(String lact_id) {
        Cursor cursor = mDatabase.rawQuery("SELECT * FROM Titles WHERE favourite=1 and LACT_ID=?", new String[]{lact_id});
        int col = cursor.getCount();
        cursor.close();
        return col > 0;
    }

    /**
     * The caller owns the returned cursor and must close it; the same holds for getHistory and
     * getCodec.
     */
    public Cursor getFavourite() {
        return mDatabase.rawQuery("SELECT * FROM Titles WHERE favourite=1", null);
    }

    public void deleteFavorites() {
        ContentValues values = new ContentValues();
        // A false Boolean is written to SQLite as 0, which clears the flag on every favourite row.
        values.put("favourite", false);

        mDatabase.update("Titles", values, "favourite=1", null);

    }

    public void deleteFavorite(int id) {
        ContentValues values = new ContentValues();
        values.put("favourite", false);

        // Targets the row id rather than LACT_ID; undoFavourite sets the same row back to 1 and
        // reverses this.
        mDatabase.update("Titles", values, "id=" + id, null);
    }

    public void undoFavourite(int id) {
        ContentValues values = new ContentValues();
        values.put("favourite", true);
        mDatabase.update("Titles", values, "id=" + id, null);
    }

    /**
     * Keeps one history row per LACT_ID. A repeat call returns early, so the stored date stays
     * that of the first visit.
     */
    public void setHistory(String title_uz, String lact_id, String pdf_file) {

        Log.d(TAG, "setHistory: title = " + title_uz);
        Log.d(TAG, "setHistory: lact_id = " + lact_id);
        Log.d(TAG, "setHistory: pdf_file = " + pdf_file);

        // The date is written as day/month/year with no time, and time is stored empty.
        String date = new SimpleDateFormat("dd/MM/yyyy").format(Calendar.getInstance().getTime());
        System.out.println("Report Date: " + date);

        ContentValues values = new ContentValues();
        values.put("titles", title_uz);
        values.put("date", date);
        values.put("type", 1);
        values.put("time", "");
        values.put("lact_id", lact_id);
        values.put("pdf_file", pdf_file);

        Cursor c = mDatabase.rawQuery("SELECT * FROM Histories2 WHERE lact_id = ?", new String[]{lact_id});
        if(c == null) {
            Log.d(TAG, "setHistory: cursor = null");
            return;
        }
        int col = c.getCount();
        c.close();

        if(col > 0) {
            Log.d(TAG, "setHistory: bazada inser qilinayotgan ma`lumot oldindan mavjud");
            return;
        }

        mDatabase.insert("Histories2", null, values);
        Log.d(TAG, "setHistory: insert");
    }

    public Cursor getHistory() {
        return mDatabase.rawQuery("Select * FROM Histories2", null);
    }

    /**
     * Stores rows with type 2, which getCodec filters on.
     */
    public void setCodec(ArrayList<DocumentModel> models) {
        setDocument(models, 2);
    }

    private void setDocument(ArrayList<DocumentModel> models, int type) {

        // One ContentValues is reused across models; every key is put on each pass, so no value
        // carries over from the previous model.
        ContentValues values = new ContentValues();

        for (DocumentModel model : models) {

            values.put("title", model.getTitle());
            values.put("type", type);
            values.put("STATUS_ID", model.getStatusId());
            values.put("PDF_FILE", model.getPdfFile());
            values.put("ACT_COUNT", model.getActCount());
            values.put("LACT_ID", model.getLactId());
            values.put("LACT_NUMBER", "");
            values.put("DISPLAY_NAME_FORM", "");
            values.put("ACCEPTANCE_DATE", model.getAcceptanceDate());
            values.put("EFFECTIVE_DATE", model.getEffectiveDate());
            values.put("OBSOLETE_DATE", model.getObsoleteDate());

            String[] lactIdArgs = new String[]{String.valueOf(model.getLactId())};

            Cursor cursor = mDatabase.rawQuery("Select LACT_ID FROM Titles WHERE LACT_ID=?", lactIdArgs);
            int col = cursor.getCount();
            cursor.close();

            // Rows with a known LACT_ID are updated in place, which also resets their LACT_NUMBER
            // and DISPLAY_NAME_FORM to empty.
            if (col > 0) {
                mDatabase.update("Titles", values, "LACT_ID=?", lactIdArgs);
            } else {
                mDatabase.insert("Titles", null, values);
            }
        }
    }

    /**
     * Rows come back newest acceptance first. The substr offsets take characters 7 onward as year,
     * 4 to 5 as month and 1 to 2 as day, so they need a fixed two-digit day and month with
     * one-character separators.
     */
    public Cursor getCodec() {
        // ACCEPTANCE_DATE is stored day-first; it is rearranged to yyyy-MM-dd so it sorts by date
        return mDatabase.rawQuery("Select * FROM Titles WHERE type = 2 order By date(substr(ACCEPTANCE_DATE,7)||'-'||substr(ACCEPTANCE_DATE,4,2)||'-'||substr(ACCEPTANCE_DATE,1,2)) DESC", null);
    }
}
