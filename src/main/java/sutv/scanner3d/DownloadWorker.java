package sutv.scanner3d;

import android.content.Context;
import android.os.Environment;

import androidx.annotation.NonNull;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.greenrobot.eventbus.EventBus;

import sutv.scanner3d.event.DownloadModelProgressEvent;

/** Downloads a model's file into the Downloads folder, posting its progress. */
public class DownloadWorker extends Worker {
    public DownloadWorker(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
    }

    @NonNull
    @Override
    public Result doWork() {
        String modelId = getInputData().getString("MODEL_ID");
        File folder = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        folder.mkdirs();
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(getInputData().getString("MODEL_DOWNLOAD_URL")).openConnection();
            long total = connection.getContentLengthLong();
            long downloaded = 0;
            int posted = 0;
            try (InputStream in = connection.getInputStream();
                 OutputStream out = new FileOutputStream(new File(folder, getInputData().getString("MODEL_FILE_NAME")))) {
                byte[] buffer = new byte[8192];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                    downloaded += read;
                    // a percent is posted once, and 100 only when the file is complete
                    int percent = total > 0 ? (int) (downloaded * 100 / total) : 0;
                    if (percent > posted && percent < 100) {
                        posted = percent;
                        EventBus.getDefault().post(new DownloadModelProgressEvent(modelId, percent));
                    }
                }
            } finally {
                connection.disconnect();
            }
            EventBus.getDefault().post(new DownloadModelProgressEvent(modelId, 100));
            return Result.success();
        } catch (IOException e) {
            e.printStackTrace();
            EventBus.getDefault().post(new DownloadModelProgressEvent(modelId, 0));
            return Result.failure();
        }
    }
}
