/*
 * The zip is opened once by the constructor and kept open; every stream returned reads from it.
 */
package syrenix.studio.game.sdk.utils;

import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Reads entries of a zip file such as the main OBB expansion file.
 */
public class ZipResourceFile {
    private final ZipFile zipFile;

    public ZipResourceFile(String zipPath) throws IOException {
        // Throws IOException when the file is missing or not a zip.
        zipFile = new ZipFile(zipPath);
    }

    /**
     * The entry's content, or null when the zip has no such entry.
     */
    public InputStream getInputStream(String entryPath) throws IOException {
        ZipEntry entry = zipFile.getEntry(entryPath);
        // entryPath must match exactly, as in "assets/level1.txt".
        return entry == null ? null : zipFile.getInputStream(entry);
    }
}
