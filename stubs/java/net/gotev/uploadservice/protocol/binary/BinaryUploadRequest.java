// Stand-in for net.gotev:uploadservice (not served here): sends one file as the body of an HTTP request on a
// background thread, reporting progress, success or error, then completion, on the main thread to the
// registered delegate.
package net.gotev.uploadservice.protocol.binary;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import net.gotev.uploadservice.data.UploadInfo;
import net.gotev.uploadservice.network.ServerResponse;
import net.gotev.uploadservice.observer.request.GlobalRequestObserver;
import net.gotev.uploadservice.observer.request.RequestObserverDelegate;

public class BinaryUploadRequest {
    private final Context context;
    private final String serverUrl;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private String method = "POST";
    private String filePath;
    private String uploadId;

    public BinaryUploadRequest(Context context, String serverUrl) {
        this.context = context.getApplicationContext();
        this.serverUrl = serverUrl;
    }

    public BinaryUploadRequest setMethod(String method) {
        this.method = method;
        return this;
    }

    public BinaryUploadRequest setFileToUpload(String filePath) {
        this.filePath = filePath;
        return this;
    }

    public BinaryUploadRequest setUploadID(String uploadId) {
        this.uploadId = uploadId;
        return this;
    }

    public String startUpload() {
        // This stub uploads once on a plain thread, while the library hands the upload to its own
        // service and can retry a failed attempt.
        new Thread(new Runnable() {
            @Override
            public void run() {
                upload();
            }
        }).start();
        // This is null unless setUploadID was called, while the library makes up a random ID when
        // none is set.
        return uploadId;
    }

    private void upload() {
        File file = new File(filePath);
        long total = file.length();
        long sent = 0;
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(serverUrl).openConnection();
            connection.setRequestMethod(method);
            connection.setDoOutput(true);
            connection.setFixedLengthStreamingMode(total);
            try (InputStream in = new FileInputStream(file); OutputStream out = connection.getOutputStream()) {
                byte[] buffer = new byte[8192];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                    sent += read;
                    report(new UploadInfo(uploadId, sent, total), null, null);
                }
            }
            int code = connection.getResponseCode();
            connection.disconnect();
            UploadInfo info = new UploadInfo(uploadId, sent, total);
            if (code / 100 == 2) {
                report(info, new ServerResponse(code), null);
            } else {
                report(info, null, new IOException("Upload failed with HTTP " + code));
            }
        } catch (IOException e) {
            report(new UploadInfo(uploadId, sent, total), null, e);
        }
    }

    private void report(UploadInfo info, ServerResponse response, Throwable error) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                RequestObserverDelegate delegate = GlobalRequestObserver.getDelegate();
                if (delegate == null) {
                    return;
                }
                if (response == null && error == null) {
                    delegate.onProgress(context, info);
                } else {
                    if (error != null) {
                        delegate.onError(context, info, error);
                    } else {
                        delegate.onSuccess(context, info, response);
                    }
                    delegate.onCompleted(context, info);
                }
            }
        });
    }
}
