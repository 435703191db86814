// Stand-in for the 7moor customer-service SDK (com.moor.imkf IMChatManager): a plain stand-in with only the members the app calls; there are never unread messages (the count is 0), the user fields go nowhere.
package com.moor.imkf;

import org.json.JSONObject;

public final class IMChatManager {

    public interface HttpUnReadListen {
        void getUnRead(int count);
    }

    /** Type of the last argument of setUserOtherParams; the app passes null. */
    public interface SubmitParamsListener {
        void onResult(boolean success);
    }

    private static final IMChatManager INSTANCE = new IMChatManager();

    private IMChatManager() {
    }

    public static IMChatManager getInstance() {
        return INSTANCE;
    }

    public void setUserOtherParams(String local, JSONObject params, boolean isFirst, SubmitParamsListener listener) {
        if (listener != null) {
            listener.onResult(true);
        }
    }

    public void getMsgUnReadCountFromService(String accessId, String userName, String userId, HttpUnReadListen listener) {
        if (listener != null) {
            listener.getUnRead(0);
        }
    }
}
