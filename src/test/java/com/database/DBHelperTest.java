/*
 * Robolectric tests of DBHelper, each on a fresh application database. They cover insert and
 * lookup for ringtone and wallpaper rows, the downloaded check against files on external storage,
 * album order and URL building, row counts and table clearing, the defaults on empty tables, and
 * whether every list query closes its cursor.
 */
package com.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.os.Environment;

import com.model.Category;
import com.model.Wallpaper;
import com.pojo.RingtoneDetails;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCloseGuard;

import java.io.File;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DBHelperTest {
    private DBHelper db;

    @Before
    public void setUp() {
        db = new DBHelper(RuntimeEnvironment.getApplication());
    }

    @Test
    public void downloadedRingtoneIsMarkedAndLeftOutOfAllRingtoneData() throws Exception {
        // SQLite assigns the IDs 1 and 2 whatever id insert is given
        db.insert("7", "Melody", "Morning Raga", "210 KB", "Melody", "morning_raga.mp3");
        db.insert("8", "Melody", "Evening Flute", "250 KB", "Melody", "evening_flute.mp3");
        File dir = new File(Environment.getExternalStorageDirectory(), "com.tamilRingtones2020");
        // A file named after row 1's SQLite id, in the app's external folder, is what marks that
        // row as downloaded; row 2 has no file.
        assertTrue(dir.mkdirs() && new File(dir, "1.mp3").createNewFile());

        // getRingtoneListItems returns every row of the category with its flag set.
        List<RingtoneDetails> all = db.getRingtoneListItems("Melody");
        assertEquals(2, all.size());
        assertTrue(all.get(0).isDownloaded());
        assertFalse(all.get(1).isDownloaded());
        // getAllRingtoneData leaves out the downloaded rows, so only id 2 remains.
        List<RingtoneDetails> notDownloaded = db.getAllRingtoneData("Melody");
        assertEquals(1, notDownloaded.size());
        assertEquals(2, notDownloaded.get(0).getId());
    }

    @Test
    public void albumsAreDistinctAndSortedWithUrlsFromTypeAndFileName() {
        // The album is the name that is shown, and the type is the folder in the URL. The Temples
        // row has type TempleArt so the two can be told apart.
        db.insertWall("1", "Temples", "Gopuram", "1.5 MB", "TempleArt", "gopuram.jpg");
        db.insertWall("2", "Nature", "Hills", "1.2 MB", "Nature", "hills.jpg");
        db.insertWall("3", "Nature", "River", "1.1 MB", "Nature", "river.jpg");

        // Two Nature rows give a single album, and albums come back sorted by name even though
        // Temples was inserted first.
        List<Category> albums = db.getNavDrawerItemsWall();
        assertEquals(2, albums.size());
        assertEquals("Nature", albums.get(0).getAlbum());
        assertEquals("Temples", albums.get(1).getAlbum());
        assertEquals("Nature", db.getFirstAlbum());
        List<Wallpaper> nature = db.getSelectedAlbumData("Nature");
        assertEquals(2, nature.size());
        assertTrue(nature.get(0).getUrl().endsWith("/Wallpapers/Nature/hills.jpg"));
        assertTrue(nature.get(1).getUrl().endsWith("/Wallpapers/Nature/river.jpg"));
        assertTrue(db.getSelectedAlbumData("Temples").get(0).getUrl()
                .endsWith("/Wallpapers/TempleArt/gopuram.jpg"));
    }

    @Test
    public void rowsAreFoundByIdCountedAndCleared() {
        db.insert("1", "Melody", "Morning Raga", "210 KB", "Melody", "morning_raga.mp3");
        db.insert("2", "Folk", "Village Drums", "300 KB", "Folk", "village_drums.mp3");
        db.insertWall("1", "Nature", "Hills", "1.2 MB", "Nature", "hills.jpg");

        // getData and getWallData take the SQLite id and return a cursor that the caller must
        // move. Id 3 has no row, so moveToFirst is false.
        Cursor ringtone = db.getData(2);
        assertTrue(ringtone.moveToFirst());
        assertEquals("Village Drums",
                ringtone.getString(ringtone.getColumnIndex(DBHelper.COLUMN_RINGTONE_TITLE)));
        assertFalse(db.getData(3).moveToFirst());
        Cursor wallpaper = db.getWallData(1);
        assertTrue(wallpaper.moveToFirst());
        assertEquals("Hills", wallpaper.getString(wallpaper.getColumnIndex(DBHelper.COLUMN_WALL_TITLE)));
        assertEquals(2, db.numberOfRows());
        assertEquals(1, db.numberOfRowsWall());

        // deleteTable reports whether rows were removed: true on the first call, false once the
        // table is empty. The wallpaper table is left alone.
        assertTrue(db.deleteTable(DBHelper.TABLE_NAME_RING));
        assertEquals(0, db.numberOfRows());
        assertFalse(db.deleteTable(DBHelper.TABLE_NAME_RING));
        assertEquals(1, db.numberOfRowsWall());
    }

    @Test
    public void emptyTablesHaveNoFirstCategoryOrAlbum() {
        // With no rows, the first category and first album are "", not null.
        assertEquals("", db.getFirstCategory());
        assertEquals("", db.getFirstAlbum());
        assertTrue(db.getNavDrawerItems().isEmpty());
    }

    @Test
    public void listQueriesCloseTheirCursors() {
        // Each query runs once on empty tables and again after rows exist, so both the no-row and
        // the row paths must close their cursors.
        db.getFirstCategory();
        db.getFirstAlbum();
        db.insert("1", "Melody", "Morning Raga", "210 KB", "Melody", "morning_raga.mp3");
        db.insertWall("1", "Nature", "Hills", "1.2 MB", "Nature", "hills.jpg");
        db.getNavDrawerItems();
        db.getNavDrawerItemsWall();
        db.getRingtoneListItems("Melody");
        db.getAllRingtoneData("Melody");
        db.getFirstCategory();
        db.getFirstAlbum();
        db.getSelectedAlbumData("Nature");
        // ShadowCloseGuard records objects that were dropped while still open, and any record that
        // mentions Cursor fails the test. String.valueOf turns a null message into "null", so
        // contains cannot throw.
        for (Throwable open : ShadowCloseGuard.getErrors()) {
            assertFalse(open.getMessage(), String.valueOf(open.getMessage()).contains("Cursor"));
        }
    }
}
