package org.bellerex.laborUnion.View;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * The avatar flow: get() asks camera or album, startPhotoZoom() crops the chosen picture. The
 * activity handles the results in onActivityResult by request code:
 * 1 = camera photo written to HeadPortrait.jpg in external storage, 2 = album picture in
 * data.getData(), 3 = cropped Bitmap in the extras under "data".
 */
public class SelectPortraitUploadDialog {
    private static final String TAG = "SelectPortraitUpload";
    // Size of the cropped avatar; the Bitmap comes back inside the result Intent, so it must stay
    // small.
    private static final int CROP_SIZE = 300;

    //选择拍照或相册
    public static void get(final Activity activity) {
        String[] items = {"拍照", "从相册选择"};
        new AlertDialog.Builder(activity)
                .setTitle("设置头像")
                .setItems(items, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (which == 0) {
                            // The camera writes the full picture to the same file that
                            // onActivityResult reads for request code 1.
                            File picture = new File(Environment.getExternalStorageDirectory() + "/HeadPortrait.jpg");
                            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(picture));
                            start(activity, intent, 1, "没有可用的相机");
                        } else {
                            Intent intent = new Intent(Intent.ACTION_PICK, null);
                            intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                            start(activity, intent, 2, "没有可用的相册");
                        }
                        dialog.dismiss();
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .show();
    }

    //裁剪图片
    public static void startPhotoZoom(Activity activity, Uri uri) {
        // A square crop returned as a Bitmap ("return-data"), which request code 3 reads from the
        // extras under "data".
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        // An album picture is a content Uri that the crop activity may only read with this grant.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", CROP_SIZE);
        intent.putExtra("outputY", CROP_SIZE);
        intent.putExtra("return-data", true);
        start(activity, intent, 3, "没有可用的图片裁剪");
    }

    //将byte写入文件
    public static File getFileFromBytes(byte[] bytes, String path) {
        // The File is returned even if writing failed, so the caller's upload reports the
        // failure instead of crashing on null.
        File file = new File(path);
        try (FileOutputStream stream = new FileOutputStream(file)) {
            stream.write(bytes);
        } catch (IOException e) {
            Log.e(TAG, "cannot write " + path, e);
        }
        return file;
    }

    /**
     * Starts intent for a result; a device without an app for it gets the hint instead of a
     * crash.
     */
    private static void start(Activity activity, Intent intent, int requestCode, String hint) {
        try {
            activity.startActivityForResult(intent, requestCode);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(activity, hint, Toast.LENGTH_SHORT).show();
        }
    }
}
