/*
 * Reads the "referrer" string extra from a broadcast, stores and logs it, then splits it into
 * parameter values and logs each value.
 */
package ly.warp.sdk.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class WarplyReferrerReceiver extends BroadcastReceiver {
    private String mreferrer;
    private String[] mreferrer_parts;

    @Override
    public void onReceive(Context context, Intent intent) {
        mreferrer = intent.getStringExtra("referrer");
        Log.e("url is ",mreferrer);
        referrer_spliter();
    }

    /**
     * Example: "a=1&b=2" splits on "=" into ["a","1&b","2"], and cutting each part at its first
     * "&" gives ["a","1","2"]; logging starts at index 1, so it prints "1" and "2".
     */
    public void referrer_spliter() {
        mreferrer_parts =mreferrer.split("=");
        for(int x=0; x <mreferrer_parts.length ; x++) {
            mreferrer_parts[x]=(mreferrer_parts[x].split("&"))[0];
        }
        for(int x=1 ; x <mreferrer_parts.length ; x++) {
            Log.e("parts is", mreferrer_parts[x]);
        }
    }
}
