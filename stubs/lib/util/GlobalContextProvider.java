// Stand-in for UpdateAppUtils (util.GlobalContextProvider): a plain stand-in with only the members the app calls; UpdateAppUtils.init stores the application context here.
package util;

import android.content.Context;

public final class GlobalContextProvider {

    private static Context context;

    private GlobalContextProvider() {
    }

    public static Context getContext() {
        return context;
    }

    public static void setContext(Context context) {
        GlobalContextProvider.context = context;
    }
}
