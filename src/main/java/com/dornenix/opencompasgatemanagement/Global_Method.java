package com.dornenix.opencompasgatemanagement;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.util.Log;
import android.widget.Toast;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.net.SocketTimeoutException;

public class Global_Method {

public Global_Method(){

}
public ProgressDialog Loading_Show(Context context){

    ProgressDialog pdialog=new ProgressDialog(context);
    pdialog.setTitle("Please Wait");
    pdialog.setMessage("Loading...");
    pdialog.setCancelable(false);
    pdialog.setIcon(R.drawable.logo);
    return pdialog;
}

    public static String resizeAndCompressImageBeforeSend(Context context, String filePath, String fileName) {

        final int MAX_IMAGE_SIZE = 62500; // max final file size in bytes
        // First decode with inJustDecodeBounds=true to check dimensions
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filePath, options);
        options.inSampleSize = calculateInSampleSize(options, 250, 250);
        options.inJustDecodeBounds = false;
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
        Bitmap bmpPic = BitmapFactory.decodeFile(filePath, options);
        int compressQuality = 75; // quality decreasing by 5 every loop.
        int streamLength;
        do {
            ByteArrayOutputStream bmpStream = new ByteArrayOutputStream();
            Log.d("compressBitmap", "Quality: " + compressQuality);
            bmpPic.compress(Bitmap.CompressFormat.JPEG, compressQuality, bmpStream);
            byte[] bmpPicByteArray = bmpStream.toByteArray();
            streamLength = bmpPicByteArray.length;
            compressQuality -= 5;
            Log.d("compressBitmap", "Size: " + streamLength / 1024 + " kb");
        } while (streamLength >= MAX_IMAGE_SIZE);

        try {
            Log.d("compressBitmap", "cacheDir: " + context.getCacheDir());
            FileOutputStream fos = new FileOutputStream(context.getCacheDir() + fileName);
            bmpPic.compress(Bitmap.CompressFormat.JPEG, compressQuality, fos);
            fos.flush();
            fos.close();
        } catch (Exception e) {
            Log.e("compressBitmap", "Error on saving file");
        }

        return context.getCacheDir() + fileName;
    }

    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        // Raw height and width of image
        int height = options.outHeight;
        int width = options.outWidth;
        int inSampleSize = 1;
        Log.d("MemoryInformation", "image height: "+height+"---image width: "+ width);


        if (height > reqHeight || width > reqWidth) {

            final int halfHeight = height / 2;
            final int halfWidth = width / 2;

            // Calculate the largest inSampleSize value that is a power of 2 and keeps both
            // height and width larger than the requested height and width.
            while ((halfHeight / inSampleSize) > reqHeight
                    && (halfWidth / inSampleSize) > reqWidth) {
                inSampleSize *= 2;

            }
        }
        Log.d("MemoryInformation", "inSampleSize: "+inSampleSize);


        return inSampleSize;
    }

    /**
     * fetch error message according to error
     *
     * @param error   - error
     * @param _mCtxIn - context of caller activity
     * @return error message to be display on Toast
     */
    public static String fetchErrorMessage(Throwable error, Context _mCtxIn) {

        String errorMsg = _mCtxIn.getResources().getString(R.string.error_msg_unknown);

        if (!isNetworkConnected(_mCtxIn)) {
            errorMsg = _mCtxIn.getResources().getString(R.string.error_msg_no_internet);
            Toast.makeText(_mCtxIn, errorMsg, Toast.LENGTH_SHORT).show();
        } else if (error instanceof SocketTimeoutException) {
            errorMsg = _mCtxIn.getResources().getString(R.string.error_msg_timeout);
            Toast.makeText(_mCtxIn, errorMsg, Toast.LENGTH_SHORT).show();
        }

        return errorMsg;
    }

    /**
     * is internet connected
     *
     * @param _mCtxIn - caller activity
     * @return true if connected, false other wise
     */
    public static boolean isNetworkConnected(Context _mCtxIn) {

        return ((ConnectivityManager) _mCtxIn.getSystemService(Context.CONNECTIVITY_SERVICE))
                .getActiveNetworkInfo() != null;
    }
}
