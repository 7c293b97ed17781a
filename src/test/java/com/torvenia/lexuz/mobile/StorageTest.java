/*
 * Tests DBHelper and Settings directly. It covers the codes table keyed by act id, favourites,
 * history, act bodies stored as files named by their row, and the settings values. Rows are fed in
 * by parsing XML from the shared helpers with Simple XML's Persister.
 */
package com.torvenia.lexuz.mobile;

import android.database.Cursor;

import com.torvenia.lexuz.mobile.databases.DBHelper;
import com.torvenia.lexuz.mobile.models.ArrayOfLEXDocument;
import com.torvenia.lexuz.mobile.models.ArraySearchByIdModel;
import com.torvenia.lexuz.mobile.settings.Settings;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.simpleframework.xml.core.Persister;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class StorageTest extends AppTest {

    private DBHelper db;

    @Before
    public void helper() {
        db = DBHelper.getHelper();
    }

    private void setCodec(String... documents) throws Exception {
        db.setCodec(new Persister().read(ArrayOfLEXDocument.class, acts(documents)).getModels());
    }

    private void setContents(String lactId, String body) throws Exception {
        db.setContentsAndTitles(new Persister().read(ArraySearchByIdModel.class, actById(lactId, "Act " + lactId, "", body)).getModels());
    }

    /**
     * Reads one column from each row of the cursor in order, then closes the cursor.
     */
    private static List<String> titles(Cursor cursor, String column) {
        List<String> titles = new ArrayList<>();
        while (cursor.moveToNext()) titles.add(cursor.getString(cursor.getColumnIndex(column)));
        cursor.close();
        return titles;
    }

    @Test
    public void codesAreUpdatedByLactIdAndListedNewestFirst() throws Exception {
        setCodec(act(11, "A", "31.12.2000", 0), act(12, "B", "01.01.2010", 0), act(13, "C", "15.06.2005", 0));
        setCodec(act(11, "A renamed", "31.12.2000", 0));
        // The second write with act 11 renames row A instead of adding a row. The order follows
        // the acceptance date, newest first: 2010, 2005, 2000.
        assertEquals(Arrays.asList("B", "C", "A renamed"), titles(db.getCodec(), "title"));
    }

    @Test
    public void favouritesAreSetDeletedOneByOneRestoredAndDeletedAll() throws Exception {
        setCodec(act(11, "A", "01.01.2001", 0), act(12, "B", "01.01.2002", 0));
        db.setFavourite("11", true);
        db.setFavourite("12", true);
        assertEquals(Arrays.asList("A", "B"), titles(db.getFavourite(), "title"));
        // getContentByLactId gives the row id as text; deleteFavorite and undoFavourite take that
        // row id, not the act id.
        int id = Integer.parseInt(db.getContentByLactId("11"));
        db.deleteFavorite(id);
        assertFalse(db.isFavourite("11"));
        assertEquals(Arrays.asList("B"), titles(db.getFavourite(), "title"));
        db.undoFavourite(id);
        assertTrue(db.isFavourite("11"));
        db.deleteFavorites();
        assertEquals(0, db.getFavourite().getCount());
        assertFalse(db.isFavourite("12"));
    }

    @Test
    public void historyKeepsTheFirstRowOfEachAct() {
        db.setHistory("First", "5", "");
        db.setHistory("Again", "5", "");
        db.setHistory("Other", "6", "");
        // The second row for act "5" is dropped, so history keeps the first title.
        assertEquals(Arrays.asList("First", "Other"), titles(db.getHistory(), "titles"));
    }

    @Test
    public void bodyIsWrittenFromBodyTagIntoTheFileOfItsTitlesRow() throws Exception {
        setCodec(act(5, "Code", "01.01.2001", 0));
        setContents("7", "New act");
        setContents("5", "Cached code");
        // Act 5 already has row 1 from setCodec, so its body goes there; act 7 gets a new row 2,
        // and an unknown act gives "".
        assertEquals("1", db.getContentByLactId("5"));
        assertEquals("2", db.getContentByLactId("7"));
        assertEquals("", db.getContentByLactId("9"));
        File files = RuntimeEnvironment.getApplication().getFilesDir();
        // The file named after the row id holds the body from its body tag to the end of the
        // document.
        assertEquals("<body>Cached code</body></html>", new String(Files.readAllBytes(new File(files, "1").toPath())));
        assertEquals("<body>New act</body></html>", new String(Files.readAllBytes(new File(files, "2").toPath())));
    }

    @Test
    public void settingsKeepModelLanguageRulesAndTheCodecPage() {
        Settings settings = Settings.getSettings();
        assertEquals("uz", settings.getModelLanguage());
        settings.setModelLanguage("ru");
        assertEquals("ru", settings.getModelLanguage());
        settings.setModelLanguage("uz");
        assertEquals("uz", settings.getModelLanguage());
        settings.setModelLanguage("en");
        // An unsupported language such as "en" reads back as the text "null".
        assertEquals("null", settings.getModelLanguage());
        // The codec page starts at 1.
        assertEquals(1, settings.getLastCodecId());
        settings.setLastCodecId(7);
        assertEquals(7, settings.getLastCodecId());
    }
}
