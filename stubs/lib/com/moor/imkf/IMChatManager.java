// Stand-in for the 7moor customer-service SDK (com.moor.imkf IMChatManager): a plain stand-in with only the members the app calls; the unread count is one kept here (0 unless a test sets it), the user fields go nowhere.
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
    private static int unreadCount;

    private IMChatManager() {
    }

    public static IMChatManager getInstance() {
        return INSTANCE;
    }

    /** Sets the count every later unread query answers. */
    public static void setUnreadCount(int count) {
        unreadCount = count;
    }

    public void setUserOtherParams(String local, JSONObject params, boolean isFirst, SubmitParamsListener listener) {
        if (listener != null) {
            listener.onResult(true);
        }
    }

    public void getMsgUnReadCountFromService(String accessId, String userName, String userId, HttpUnReadListen listener) {
        if (listener != null) {
            listener.getUnRead(unreadCount);
        }
    }
}
