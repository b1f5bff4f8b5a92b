/*
 * Downloads an APK in the background with resume support, shows a horizontal progress dialog and
 * hands the finished file to the package installer. doInBackground passes the first URL to
 * downloadFileFromURL. That method reads the size with getFileInfo, then getTempFile loads or
 * creates the shared resumeInfo record and opens the .tmp file at the saved offset. Chunks are
 * written while progress is published, and DownloadResumeInfo.Finish turns the .tmp into the .apk.
 * onPostExecute then starts the installer or shows an error dialog. File names come from the
 * static mVersion, so the version passed to the constructor applies to every instance.
 */
package org.bellerex.laborUnion.Application.update;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.widget.Toast;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectStreamClass;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;

import org.bellerex.laborUnion.CommonBaseData.BaseData;
import org.bellerex.laborUnion.Tools.ALogUtil;

public class ApkUpdateAsyncTask extends AsyncTask<URL, Integer, Uri> {
    private final static String TAG = "ApkUpdateAsyncTask";
    private static final int PROGRESS_MAX = 100;
    /**
     * 1000 * 60 * 60 * 24 = 86,400,000 ms, which fits in an int before widening; getTempFile
     * discards resume records older than this.
     */
    public static final long AK_DAY_MILLIS = 1000 * 60 * 60 * 24;

    /**
     * Static, so the one-argument constructor keeps whatever version was last set; getTempFile
     * builds the .tmp and .info names from it.
     */
    private static String mVersion = "";
    private Context context;
    /**
     * Assigned in getTempFile; until then it is null, which the error dialog's handler checks for.
     */
    private DownloadResumeInfo resumeInfo = null;
    private ProgressDialog progressDialog = null;
    /**
     * Lets the anonymous dialog listeners cancel this task.
     */
    private ApkUpdateAsyncTask instance;
    /**
     * Bound to the looper of the constructing thread, so the task must be created on a thread that
     * has one for the posted toasts to run there.
     */
    public Handler handler = new Handler();

    public ApkUpdateAsyncTask(Context context) {
        this.context = context;
        this.instance = this;
    }

    public ApkUpdateAsyncTask(Context context, String _version) {

        this.context = context;
        this.instance = this;
        mVersion = _version;
    }

    @Override
    protected Uri doInBackground(URL... params) {
        // Only the first URL is used.
        return downloadFileFromURL(params[0], context);
    }

    @Override
    protected void onProgressUpdate(Integer... values) {

        // The dialog is built lazily on the first progress update, so it appears only once bytes
        // start arriving.
        if (progressDialog == null) {
            ALogUtil.d(TAG, "onProgressUpdate");
            progressDialog = new ProgressDialog(context);

            progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                public void onCancel(DialogInterface dialog) {
                    // Cancelling the dialog ends the whole app process, not just the task.
                    android.os.Process.killProcess(android.os.Process.myPid());
                }
            });

            progressDialog.setButton("取 消", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                    // cancel(true) makes the read loop stop at its next isCancelled check, and
                    // saving the record lets the next run continue from the current offset.
                    instance.cancel(true);
                    resumeInfo.saveResumeInfo();
                    progressDialog.dismiss();
                }
            });

            progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            progressDialog.setCancelable(false);
            progressDialog.setTitle("正在更新...");
            progressDialog.setMax(PROGRESS_MAX);
            progressDialog.show();
        }

        // values[0] is the 0 to 100 percentage computed in downloadFileFromURL.
        progressDialog.setProgress(values[0]);
    }

    @Override
    protected void onCancelled() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        super.onCancelled();
    }

    @Override
    protected void onPostExecute(Uri uri) {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }

        // The URI is non-null only when the stream ended uncancelled and the .tmp to .apk rename
        // succeeded.
        if (uri != null) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setDataAndType(uri, "application/vnd.android.package-archive");
            context.startActivity(intent);
            // The process is ended right after the install intent is started.
            android.os.Process.killProcess(android.os.Process.myPid());
        } else {
            String errdown = "访问下载服务器失败，请稍后再试";
            new AlertDialog.Builder(context).setTitle("错误提示").setMessage(errdown).setPositiveButton("知道了",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            instance.cancel(true);
                            // resume info is missing when the download failed before it was created
                            if (resumeInfo != null) {
                                resumeInfo.saveResumeInfo();
                            }
                            ALogUtil.d(TAG, "updtate fail click");

                        }
                    }).show();

        }

    }

    /**
     * fileSize is -1 when the server sends no Content-Length, and lastModifyTime is 0 when no
     * Last-Modified header is present.
     */
    class FileInfo {
        int fileSize;
        long lastModifyTime;
    }

    /**
     * Uses its own connection only to read response headers; on IOException the returned FileInfo
     * keeps its defaults of 0.
     */
    private FileInfo getFileInfo(URL aURL) {
        FileInfo fileInfo = new FileInfo();
        try {
            HttpURLConnection httpConnection = (HttpURLConnection)aURL.openConnection();
            // setFollowRedirects is static and affects every HttpURLConnection created afterwards,
            // not just this one.
            HttpURLConnection.setFollowRedirects(true);
            httpConnection.setConnectTimeout(5000);//5000
            httpConnection.setReadTimeout(10000);

            fileInfo.fileSize = httpConnection.getContentLength();
            fileInfo.lastModifyTime = httpConnection.getLastModified();

            httpConnection.disconnect();
        } catch (IOException e) {
            ALogUtil.e("ApkUpdateAsyncTask", "获取文件[" + aURL + "]信息失败：", e);
        }

        return fileInfo;
    }

    private Uri downloadFileFromURL(URL aURL, Context context) {

        try {
            HttpURLConnection httpConnection = (HttpURLConnection)aURL.openConnection();
            HttpURLConnection.setFollowRedirects(true);
            httpConnection.setConnectTimeout(5000);//5000
            httpConnection.setReadTimeout(10000);//10000

            RandomAccessFile accessFile = null;

            if (httpConnection != null) {
                // Order matters: the size from getFileInfo is needed to validate and size the temp
                // file. getTempFile must run before resumeInfo is read on the next line, because
                // it is what assigns resumeInfo.
                FileInfo fileInfo = getFileInfo(aURL);
                accessFile = getTempFile(context, fileInfo);

                int current = resumeInfo.getDownloadedSize();
                byte[] buffer = new byte[1024 * 8];
                int readLen = 0;
                // The Range header must be set before getInputStream, which sends the request; it
                // asks for bytes from the saved offset onward.
                httpConnection.setRequestProperty("Range", "bytes=" + current + "-" + resumeInfo.getFileSize());

                InputStream is = httpConnection.getInputStream();
                try {
                    // isCancelled is checked before each read, so a cancel takes effect within one
                    // 8 KB chunk.
                    while ((!isCancelled()) && (readLen = is.read(buffer, 0, buffer.length)) != -1) {
                        ALogUtil.d(TAG, "downloadFileFromURL  READ LEN =" + readLen);
                        accessFile.write(buffer, 0, readLen);
                        current += readLen;

                        // The offset is only updated in memory here; it reaches disk when
                        // saveResumeInfo is called on cancel or failure.
                        resumeInfo.setDownloadedSize(current);
                        // For example, 4,096,000 of 8,192,000 bytes gives 0.5 * 100 = 50.
                        publishProgress((int)(((float)current / fileInfo.fileSize) * PROGRESS_MAX));
                    }
                    ALogUtil.d(TAG, "downloadFileFromURL over len =" + current);

                } catch (IOException ex) {
                    ALogUtil.d(TAG, "downloadFileFromURL  IOException 1");
                    // Because the task is now cancelled, AsyncTask runs onCancelled instead of
                    // onPostExecute, so no error dialog follows the toast.
                    cancel(true);
                    String downloadfail = "更新失败，请稍后再试";
                    // This runs on the download thread: the toast is shown on the main thread.
                    handler.post(new Runnable() {
                        public void run() {
                            Toast.makeText(context, downloadfail, Toast.LENGTH_SHORT).show();
                        }
                    });

                    ALogUtil.e("ApkUpdateAsyncTask", "下载文件[" + aURL + "]失败：", ex);
                    resumeInfo.saveResumeInfo();
                    return null;
                } finally {
                    is.close();
                    accessFile.close();
                }

                // A cancel during the loop returns null; Finish runs only when the stream reached
                // its end.
                if (isCancelled()) {
                    return null;
                } else {
                    return resumeInfo.Finish();
                }
            }

        } catch (IOException ex) {
            ALogUtil.d(TAG, "downloadFileFromURL  IOException 2");
            // Connection or temp-file failures outside the read loop also cancel the task, so only
            // the toast is shown.
            cancel(true);
            String downloadfail = "更新失败，请稍后再试";
            handler.post(new Runnable() {
                public void run() {
                    Toast.makeText(context, downloadfail, Toast.LENGTH_SHORT).show();
                }
            });

            ALogUtil.e("ApkUpdateAsyncTask", "下载文件[" + aURL + "]失败：", ex);

        } catch (Exception e) {
            ALogUtil.e("ApkUpdateAsyncTask", "下载文件[" + aURL + "]信息失败：", e);
        }

        return null;
    }

    /**
     * Returns the temp file opened for writing and positioned at resumeInfo's downloaded size,
     * reusing a saved record when it is still valid.
     */
    private RandomAccessFile getTempFile(Context context, FileInfo fileInfo) throws IOException, ClassNotFoundException {
        try {
            File fileDir = new File(BaseData.APK_LOCAL_ROOT_DIR);
            fileDir.mkdirs();
        } catch (Exception e) {
            ALogUtil.e("ApkUpdateAsyncTask", "make dir [" + BaseData.APK_LOCAL_ROOT_DIR + "] error: ", e);
        }

        // For example, version "2.1" gives guangBen_2.1.tmp and guangBen_2.1.info in the APK
        // directory.
        String tmpPath = BaseData.APK_LOCAL_ROOT_DIR + "/guangBen_" + mVersion + ".tmp";
        String fileInfoName = BaseData.APK_LOCAL_ROOT_DIR + "/guangBen_" + mVersion + ".info";

        File tmpFile = new File(tmpPath);
        File infoFile = new File(fileInfoName);

        // A download resumes only when both the record and the partial data exist.
        if (infoFile.exists() && tmpFile.exists()) {
            FileInputStream fis = new FileInputStream(fileInfoName);
            // resolveClass rejects any class name other than DownloadResumeInfo with
            // InvalidClassException, which propagates to downloadFileFromURL's IOException
            // handler.
            ObjectInputStream ois = new ObjectInputStream(fis) {
                @Override
                protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
                    if (!DownloadResumeInfo.class.getName().equals(desc.getName())) {
                        throw new InvalidClassException(desc.getName(), "unexpected class in resume info");
                    }
                    return super.resolveClass(desc);
                }
            };

            try {
                resumeInfo = (DownloadResumeInfo)ois.readObject();
            } finally {
                ois.close();
            }

            long curTime = System.currentTimeMillis();
            long timeN = curTime - resumeInfo.getGenerateTime();

            // The record is dropped when it is more than a day old in either direction, or when
            // the server size has changed. For example, a record made 25 hours ago restarts the
            // download from 0.
            if (Math.abs(timeN) > AK_DAY_MILLIS || fileInfo.fileSize != resumeInfo.getFileSize()) {
                resumeInfo = null;
            }
        }

        // A new record starts at offset 0, and its generate time is the moment it is constructed.
        if (resumeInfo == null) {
            resumeInfo = new DownloadResumeInfo();

            resumeInfo.setFileName("guangBen_" + mVersion + ".apk");
            resumeInfo.setFileSize(fileInfo.fileSize);
            resumeInfo.setVersion(mVersion);
            resumeInfo.setDownloadedSize(0);
        }

        if (!tmpFile.exists()) {
            tmpFile.createNewFile();
        }

        // "rwd" writes file content synchronously to storage. setLength sizes the file to the full
        // download, and seek places the next write at the saved offset, which is 0 for a new
        // record.
        RandomAccessFile accessFile = new RandomAccessFile(tmpFile, "rwd");
        accessFile.setLength(fileInfo.fileSize);
        accessFile.seek(resumeInfo.getDownloadedSize());

        return accessFile;
    }

}
