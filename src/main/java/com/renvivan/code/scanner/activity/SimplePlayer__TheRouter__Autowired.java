package com.renvivan.code.scanner.activity;

import androidx.annotation.Keep;

import com.therouter.TheRouter;
import com.therouter.router.AutowiredItem;
import com.therouter.router.interceptor.AutowiredParser;

@Keep
public class SimplePlayer__TheRouter__Autowired {
  public static final String TAG = "Created by jdoe, and APT Version is 1.2.1.";

  public static final String THEROUTER_APT_VERSION = "1.2.1";

  /**
   * Runs only for a SimplePlayer. Every resolver from TheRouter.getParserList() is asked in turn,
   * so the last non-null result sets fileItem. A null result keeps the current value.
   */
  public static void autowiredInject(Object target) {
    if (target instanceof com.renvivan.code.scanner.activity.SimplePlayer) {
      final com.renvivan.code.scanner.activity.SimplePlayer t =
          (com.renvivan.code.scanner.activity.SimplePlayer) target;
      for (AutowiredParser resolver : TheRouter.getParserList()) {
        try {
          Object obj = resolver.parse("com.renvivan.code.scanner.entity.FileItem",t,new AutowiredItem("com.renvivan.code.scanner.entity.FileItem","fileItem",0,"","com.renvivan.code.scanner.activity.SimplePlayer","fileItem",false,"No desc."));
          if (obj != null) {
            t.fileItem = (com.renvivan.code.scanner.entity.FileItem) obj;
          }
        } catch (Exception e) {
          // The exception from one resolver is swallowed so the others still run. The trace is
          // printed only when TheRouter.isDebug() is true.
          if (TheRouter.isDebug()) {
            e.printStackTrace();
          }
        }
      }
    }
  }
}
