package com.example.lib_network.util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import androidx.core.content.FileProvider;

import com.example.lib_network.bean.UpdataBean;
import com.example.lib_network.dialog.ProgressDialog;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadSampleListener;
import com.liulishuo.filedownloader.FileDownloader;

import java.io.File;

/**
 * 下载新版本安装包（FileDownloader，需先 FileDownloader.setup）并打开系统安装界面
 */
public class InstallApkUtils {

    private static final String APK_TYPE = "application/vnd.android.package-archive";

    /**
     * Downloads bean's downLink into the cache folder as app-versionName.apk with a percent dialog,
     * then hands the file to the installer; a failed download closes the dialog with a toast.
     */
    public static void upData(Activity activity, UpdataBean bean) {
        final File apk = FileUtils.getDiskCacheDir(activity, "app-" + bean.getVersionName() + ".apk");
        final ProgressDialog dialog = new ProgressDialog(activity).builder();
        dialog.showDialog();
        FileDownloader.getImpl().create(bean.getDownLink())
                .setPath(apk.getAbsolutePath())
                .setListener(new FileDownloadSampleListener() {
                    @Override
                    protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                        if (totalBytes > 0) {
                            dialog.setProgress((int) (soFarBytes * 100L / totalBytes));
                        }
                    }

                    @Override
                    protected void completed(BaseDownloadTask task) {
                        dialog.setProgress(100);
                        dialog.dismissDialog();
                        install(activity, apk);
                    }

                    @Override
                    protected void error(BaseDownloadTask task, Throwable e) {
                        dialog.dismissDialog();
                        ToastUtil.showToast("下载失败，请稍后重试");
                    }
                })
                .start();
    }

    private static void install(Activity activity, File apk) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileProvider", apk);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            uri = Uri.fromFile(apk);
        }
        intent.setDataAndType(uri, APK_TYPE);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(intent);
    }
}
