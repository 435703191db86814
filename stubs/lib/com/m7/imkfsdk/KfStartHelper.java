// Stand-in for the 7moor customer-service SDK (com.m7.imkfsdk KfStartHelper): a plain stand-in with only the members the app calls; initSdkChat opens the stand-in chat screen (chat.ChatActivity) showing the visitor name.
package com.m7.imkfsdk;

import android.content.Context;
import android.content.Intent;

import com.m7.imkfsdk.chat.ChatActivity;
import com.moor.imkf.listener.IMoorImageLoader;
import com.moor.imkf.utils.YKFUtils;

public final class KfStartHelper {

    private static final KfStartHelper INSTANCE = new KfStartHelper();

    private IMoorImageLoader imageLoader;

    private KfStartHelper() {
    }

    public static KfStartHelper getInstance() {
        return INSTANCE;
    }

    public void setImageLoader(IMoorImageLoader imageLoader) {
        this.imageLoader = imageLoader;
    }

    public void initSdkChat(String accessId, String userName, String userId) {
        Context context = YKFUtils.getInstance().getApplication();
        Intent intent = new Intent(context, ChatActivity.class)
                .putExtra(ChatActivity.EXTRA_USER_NAME, userName)
                .putExtra(ChatActivity.EXTRA_USER_ID, userId)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
