/*
 * Posts the given package name as a multipart form field named packageName to the given URL and
 * returns the response body as text. The call blocks until the reply arrives, so callers run it
 * off the main thread, as LoadAppsTask does; an IOException is logged and yields null.
 */
package dralerel.timelyvideo.plalistawsome.playeractivity;

import android.content.Context;
import android.util.Log;

import java.io.IOException;

import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

public class ServerRequest {


    public static String fetchAppList(Context context, String postReceiverUrl, String appPackageName) {
        String responseStr = null;
        try {
            MultipartBody formBody = new MultipartBody.Builder().setType(MultipartBody.FORM)
                    .addFormDataPart("packageName", appPackageName)
                    .build();
            Request request = new Request.Builder().url(postReceiverUrl).post(formBody).build();
            OkHttpClient client = new OkHttpClient();
            responseStr = client.newCall(request).execute().body().string();
            Log.i("responseStr","responseStr:"+responseStr);
        }catch (IOException e)
        {
            e.printStackTrace();
        }
        return responseStr;
    }

}
