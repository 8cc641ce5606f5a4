/*
 * Optionally zips the file next to itself, then sends one multipart POST on a new OkHttpClient and
 * waits for the answer. Only I/O failures throw; any HTTP status returns normally and is only
 * logged.
 */
package syrenix.studio.game.sdk.utils;

import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Blocking file upload, so it must not run on the main thread.
 */
public class UploadUtils {
    private static final String TAG = "UploadUtils";

    /**
     * Posts the file as the multipart field "file", beside the field "message". When zip is true
     * the file is first packed alone into filePath + ".zip", which is sent instead.
     */
    public static void Upload(String url, String filePath, String message, boolean zip) throws IOException {
        File file = new File(filePath);
        if (zip) {
            // The zip stays on disk beside the original after the upload.
            file = zip(file);
        }
        RequestBody body = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("message", message == null ? "" : message)
                .addFormDataPart("file", file.getName(), RequestBody.create(MediaType.parse("application/octet-stream"), file))
                .build();
        Request request = new Request.Builder().url(url).post(body).build();
        Response response = new OkHttpClient().newCall(request).execute();
        Log.i(TAG, "Upload " + file.getName() + " -> " + response.code());
        // Closing frees the connection; the body is never read.
        response.close();
    }

    private static File zip(File file) throws IOException {
        // An existing file of that name is overwritten.
        File zipFile = new File(file.getPath() + ".zip");
        // A missing source throws FileNotFoundException before the zip file is created.
        InputStream in = new FileInputStream(file);
        ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zipFile));
        try {
            // The entry takes the bare file name, with no directories.
            out.putNextEntry(new ZipEntry(file.getName()));
            byte[] buffer = new byte[2048];
            int length;
            while ((length = in.read(buffer)) != -1) {
                out.write(buffer, 0, length);
            }
            out.closeEntry();
        } finally {
            // Both streams are closed even when copying fails.
            in.close();
            out.close();
        }
        return zipFile;
    }
}
