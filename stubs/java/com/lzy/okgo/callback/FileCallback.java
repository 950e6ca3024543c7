/*
 * Stand-in for OkGo's FileCallback (see com.lzy.okgo.OkGo): writes the body to the named file in
 * the public download folder, reporting progress as it goes, and hands on the File.
 */
package com.lzy.okgo.callback;

import android.os.Environment;

import com.lzy.okgo.request.BaseRequest;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.Response;

public abstract class FileCallback extends AbsCallback<File> {
    private final String fileName;

    public FileCallback(String fileName) {
        this.fileName = fileName;
    }

    @Override
    public File convertResponse(Response response) throws Exception {
        File folder = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        folder.mkdirs();
        File file = new File(folder, fileName);
        final long totalSize = response.body().contentLength();
        long startTime = System.currentTimeMillis();
        long currentSize = 0;
        byte[] buffer = new byte[8192];
        try (InputStream in = response.body().byteStream(); OutputStream out = new FileOutputStream(file)) {
            for (int count; (count = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, count);
                currentSize += count;
                final long size = currentSize;
                final float progress = totalSize > 0 ? (float) size / totalSize : 0;
                final long speed = size * 1000 / Math.max(1, System.currentTimeMillis() - startTime);
                // Progress is posted after every read, without the throttling OkGo applies.
                BaseRequest.onMainThread(() -> downloadProgress(size, totalSize, progress, speed));
            }
        }
        return file;
    }
}
