package dralerel.timelyvideo.plalistawsome.playeractivity;

import a.v;
import a.w;
import a.z;

import android.content.Context;
import android.util.Log;

import java.io.IOException;

public class ServerRequest {


    /**
     * Returns null if an IOException is thrown; parseAppList treats null as no apps.
     */
    public static String fetchAppList(Context context, String postReceiverUrl, String appPackageName) {
        String responseStr = null;
        try {
            v appPackage = new v.a_2().a(v.e)
                    .a("packageName", appPackageName)
                    .a();
            z request = new z.a_2().a(postReceiverUrl).a(appPackage).a();
            w client = new w();
            responseStr = client.a(request).a().e().d();
            Log.i("responseStr","responseStr:"+responseStr);
        }catch (IOException e)
        {
            e.printStackTrace();
        }
        return responseStr;
    }

}
