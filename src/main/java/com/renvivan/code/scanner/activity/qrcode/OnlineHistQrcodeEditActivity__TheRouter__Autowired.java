/*
 * Copies an OnlineQrHistItem into an OnlineHistQrcodeEditActivity's qrHistItem field, using the
 * "item" key. It asks every parser registered with TheRouter, in list order, to produce the value.
 * A later non-null result overwrites an earlier one. Targets of any other type are left untouched.
 */
package com.renvivan.code.scanner.activity.qrcode;

import androidx.annotation.Keep;

import com.therouter.TheRouter;
import com.therouter.router.AutowiredItem;
import com.therouter.router.interceptor.AutowiredParser;

@Keep
public class OnlineHistQrcodeEditActivity__TheRouter__Autowired {
    public static final String TAG = "Created by jdoe, and APT Version is 1.2.1.";
    public static final String THEROUTER_APT_VERSION = "1.2.1";

    public static void autowiredInject(Object target) {
        if(target instanceof com.renvivan.code.scanner.activity.qrcode.OnlineHistQrcodeEditActivity){
            com.renvivan.code.scanner.activity.qrcode.OnlineHistQrcodeEditActivity targetParam = (com.renvivan.code.scanner.activity.qrcode.OnlineHistQrcodeEditActivity) target;
            for(AutowiredParser callback: TheRouter.getParserList()){
                try {
                    // Each parser gets the same description: the value type, the key "item", and
                    // the owning activity class.
                    com.renvivan.code.scanner.entity.OnlineQrHistItem item = (com.renvivan.code.scanner.entity.OnlineQrHistItem) callback.parse("com.renvivan.code.scanner.entity.OnlineQrHistItem", targetParam, new AutowiredItem("com.renvivan.code.scanner.entity.OnlineQrHistItem", "item", 0, "","com.renvivan.code.scanner.activity.qrcode.OnlineHistQrcodeEditActivity","item",false,"No desc."));
			        // A null result keeps the field's current value, so a parser that cannot
			        // supply this type does not wipe one that could.
			        if (item != null) {
                        targetParam.qrHistItem = item;
                    }
                } catch (Exception ignored) {
                    // A failing parser, such as one whose result fails the cast, is skipped so the
                    // remaining parsers still run; the stack trace prints only in debug mode.
                    if (TheRouter.isDebug()) {
                        ignored.printStackTrace();
                    }
                }
            }
        }
    }

}
