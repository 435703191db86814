// Stand-in for the 7moor customer-service SDK's chat screen (com.m7.imkfsdk.chat ChatActivity): a plain stand-in; a plain Activity that shows the visitor name, no chat service behind it.
package com.m7.imkfsdk.chat;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

public class ChatActivity extends Activity {

    public static final String EXTRA_USER_NAME = "userName";
    public static final String EXTRA_USER_ID = "userId";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView name = new TextView(this);
        name.setGravity(Gravity.CENTER);
        name.setText(getIntent().getStringExtra(EXTRA_USER_NAME));
        setContentView(name);
    }
}
