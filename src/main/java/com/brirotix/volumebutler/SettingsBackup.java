/*
 * Copies the app's SQLite database file to and from the log directory. backup releases the
 * database helper before copying the live file out. restore first checks that the backup starts
 * with the SQLite header, then releases the helper, deletes the side files and copies the backup
 * over the live database. Every step reports failure as false rather than throwing, and both
 * directions go through copy, which creates the target folder when needed.
 */
package com.brirotix.volumebutler;

import android.content.Context;

import com.brirotix.volumebutler.storage.VolumeButlerDatabase;
import com.brirotix.volumebutler.utils.Logger;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Backup of the app's database: a copy of the database file in the backup folder
 * (Logger.logDirectory, where the debug screen shares it from); restore copies it back.
 */
public final class SettingsBackup {

    /**
     * The 16-byte magic at the start of every SQLite 3 file, trailing NUL included; isDatabase
     * compares a file's first bytes against it.
     */
    private static final byte[] SQLITE_HEADER = "SQLite format 3\0".getBytes();

    private SettingsBackup() {
    }

    static File backupFile() {
        return new File(Logger.getLogDirectory(), VolumeButlerDatabase.NAME);
    }

    /** Copies the database file to the backup folder; false if there is none or the copy fails. */
    public static boolean backup(Context context) {
        File database = context.getDatabasePath(VolumeButlerDatabase.NAME);
        if (!database.exists()) {
            return false;
        }
        // Closing the helper writes everything to the file first.
        VolumeButlerDatabase.release();
        return copy(database, backupFile());
    }

    /** Puts the backed-up database in place of the current one; false if there is no valid backup. */
    public static boolean restore(Context context) {
        File backup = backupFile();
        if (!isDatabase(backup)) {
            return false;
        }
        VolumeButlerDatabase.release();
        File database = context.getDatabasePath(VolumeButlerDatabase.NAME);
        // Leftover rollback-journal and write-ahead-log files belong to the old database. SQLite
        // could apply them to the restored file when it next opens, so they are removed before the
        // copy.
        for (String suffix : new String[]{"-journal", "-wal", "-shm"}) {
            new File(database.getPath() + suffix).delete();
        }
        return copy(backup, database);
    }

    private static boolean isDatabase(File file) {
        byte[] header = new byte[SQLITE_HEADER.length];
        try (InputStream in = new FileInputStream(file)) {
            // A file shorter than 16 bytes or with different leading bytes counts as no database,
            // and a missing or unreadable file also yields false through the IOException path.
            return in.read(header) == header.length && java.util.Arrays.equals(header, SQLITE_HEADER);
        } catch (IOException e) {
            return false;
        }
    }

    private static boolean copy(File from, File to) {
        File parent = to.getParentFile();
        if (parent != null && !parent.exists() && !parent.mkdirs()) {
            return false;
        }
        try (InputStream in = new FileInputStream(from); OutputStream out = new FileOutputStream(to)) {
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) > 0) {
                out.write(buffer, 0, read);
            }
            return true;
        } catch (IOException e) {
            Logger.error("Backup copy failed: " + e);
            return false;
        }
    }
}
