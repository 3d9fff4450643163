/*
 * Starts the app under Robolectric and checks that it is ApplicationMain. It also checks that it
 * has opened db10.db with the games and threads tables, with their columns in declared order, and
 * has created the saves and states directories.
 */
package selrotia.android.sega;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ApplicationMainTest {

    @Test
    public void startOpensDatabaseWithSchema() {
        assertEquals(ApplicationMain.class, RuntimeEnvironment.getApplication().getClass());
        assertEquals(java.util.Arrays.asList("id", "title", "platform", "size", "extracted", "downloaded", "played"), columns("games"));
        assertEquals(java.util.Arrays.asList("game", "min", "max", "pos"), columns("threads"));
        assertTrue(RuntimeEnvironment.getApplication().getDatabasePath("db10.db").exists());
        assertTrue(new java.io.File(Constants.PATH_SAVES).isDirectory());
        assertTrue(new java.io.File(Constants.PATH_STATES).isDirectory());
    }

    private List<String> columns(String table) {
        List<String> names = new ArrayList<>();
        Cursor cursor = ApplicationMain.database.rawQuery("PRAGMA table_info(" + table + ")", null);
        while (cursor.moveToNext()) names.add(cursor.getString(1));
        cursor.close();
        return names;
    }
}
