/*
 * Fills OnlineQrImageEditActivity's qrCodeResult and qrContent from TheRouter's registered
 * parsers, and ignores any other target. For each parser in list order, the two fields are tried
 * separately, each in its own try block, so a failure on one stops neither the other field nor
 * later parsers. A non-null result overwrites the field, so the last parser that returns a value
 * decides it.
 */
package com.renvivan.code.scanner.activity;

import androidx.annotation.Keep;

import com.therouter.TheRouter;
import com.therouter.router.AutowiredItem;
import com.therouter.router.interceptor.AutowiredParser;

@Keep
public class OnlineQrImageEditActivity__TheRouter__Autowired {
  public static final String TAG = "Created by jdoe, and APT Version is 1.2.1.";

  public static final String THEROUTER_APT_VERSION = "1.2.1";

  public static void autowiredInject(Object target) {
    if (target instanceof com.renvivan.code.scanner.activity.OnlineQrImageEditActivity) {
      final com.renvivan.code.scanner.activity.OnlineQrImageEditActivity t =
          (com.renvivan.code.scanner.activity.OnlineQrImageEditActivity) target;
      for (AutowiredParser resolver : TheRouter.getParserList()) {
        try {
          Object obj = resolver.parse("com.renvivan.code.scanner.entity.QrCodeResult",t,new AutowiredItem("com.renvivan.code.scanner.entity.QrCodeResult","qrCodeResult",0,"","com.renvivan.code.scanner.activity.OnlineQrImageEditActivity","qrCodeResult",false,"No desc."));
          if (obj != null) {
            t.qrCodeResult = (com.renvivan.code.scanner.entity.QrCodeResult) obj;
          }
        } catch (Exception e) {
          // The trace is printed only when TheRouter.isDebug() is true. Otherwise the failure is
          // silent.
          if (TheRouter.isDebug()) {
            e.printStackTrace();
          }
        }
        try {
          // This entry is looked up under the key "mContent" but written to qrContent. A null
          // result leaves qrContent unchanged.
          Object obj = resolver.parse("java.lang.String",t,new AutowiredItem("java.lang.String","mContent",0,"","com.renvivan.code.scanner.activity.OnlineQrImageEditActivity","mContent",false,"No desc."));
          if (obj != null) {
            t.qrContent = (java.lang.String) obj;
          }
        } catch (Exception e) {
          if (TheRouter.isDebug()) {
            e.printStackTrace();
          }
        }
      }
    }
  }
}
