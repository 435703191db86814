package com.renvivan.code.scanner.loginAndVip.model;

import com.renvivan.code.scanner.App;
import com.renvivan.code.scanner.R;

/**
 * The channel this build is published on, sent with the policy page requests.
 */
public class ChannelIdConfig {

    public static String getValue() {
        return App.getInstance().getString(R.string.channel);
    }
}
