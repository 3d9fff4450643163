/*
 * Executes SQL scripts stored in raw resources. Statements are collected line by line and run one
 * at a time. create runs only when the database version is lower than the given version and then
 * records the new version. execDdl always runs and returns false if reading the resource fails.
 */
package selrotia.android.base.util;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import selrotia.android.base.ApplicationBase;

public class UtilDb {

    public static void create(SQLiteDatabase db, int resource, int version) throws Exception {
        // An equal or higher stored version makes the call do nothing.
        if (db.getVersion() < version) {
            InputStream inputStream = ApplicationBase.context.getResources().openRawResource(resource);
            // try-with-resources closes the reader even when execSQL throws.
            try (BufferedReader in = new BufferedReader(new InputStreamReader(inputStream))) {
                String line;
                StringBuilder b = new StringBuilder();
                while ((line = in.readLine()) != null) {
                    b.append(line).append('\n');
                    // Lines are kept apart by newlines and run once a line contains ';'. If that
                    // line also holds "--", the whole collected statement is dropped, not executed.
                    if (line.contains(";") && !line.contains("--"))
                        db.execSQL(b.toString());
                    if (line.contains(";"))
                        b = new StringBuilder();
                }
            }
            // The version is set only after the whole script has run. If a statement throws, the
            // version stays old and the script runs again from the start next time.
            db.setVersion(version);
        }
    }

    /*
     * This method runs the sql statements of a raw resource and returns false
     * if reading the resource fails
     */
    public static boolean execDdl(SQLiteDatabase db, Context context, int id) {
        // This uses the same statement splitting as create, but with the caller's context and no
        // version check.
        BufferedReader reader = null;
        try {
            // Read File
            reader = new BufferedReader(new InputStreamReader(context.getResources().openRawResource(
                    id)));
            String line;
            StringBuilder builder = new StringBuilder();
            while ((line = reader.readLine()) != null) {
                builder.append(line).append('\n');
                if (line.contains(";") && !line.contains("--"))
                    db.execSQL(builder.toString());
                if (line.contains(";"))
                    builder = new StringBuilder();
            }
        } catch (IOException e) {
            ApplicationBase.sendException(e, false);
            return false;
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    UtilLog.log(e);
                }
            }
        }
        return true;
    }
}
