package vendor.sdk.startup;

import android.content.Context;

/*
 * Stand-in for an unknown vendor SDK's start, which no registry serves: MainActivity calls
 * init(Context) once; there is nothing here to start, so it does nothing.
 */
public class SdkInit {

    public static void init(Context context) {
    }
}
