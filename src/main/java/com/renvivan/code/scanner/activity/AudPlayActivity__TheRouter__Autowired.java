package com.renvivan.code.scanner.activity;

import androidx.annotation.Keep;

import com.therouter.TheRouter;
import com.therouter.router.AutowiredItem;
import com.therouter.router.interceptor.AutowiredParser;

@Keep
public class AudPlayActivity__TheRouter__Autowired {
  public static final String TAG = "Created by jdoe, and APT Version is 1.2.1.";

  public static final String THEROUTER_APT_VERSION = "1.2.1";

  /**
   * Runs only for an AudPlayActivity. Every resolver from TheRouter.getParserList() is asked in
   * turn, so when several return a value, the last non-null one sets fileItem. A null result keeps
   * the current value.
   */
  public static void autowiredInject(Object target) {
    if (target instanceof com.renvivan.code.scanner.activity.AudPlayActivity) {
      final com.renvivan.code.scanner.activity.AudPlayActivity t =
          (com.renvivan.code.scanner.activity.AudPlayActivity) target;
      for (AutowiredParser resolver : TheRouter.getParserList()) {
        try {
          Object obj = resolver.parse("com.renvivan.code.scanner.entity.FileItem",t,new AutowiredItem("com.renvivan.code.scanner.entity.FileItem","fileItem",0,"","com.renvivan.code.scanner.activity.AudPlayActivity","fileItem",false,"No desc."));
          if (obj != null) {
            t.fileItem = (com.renvivan.code.scanner.entity.FileItem) obj;
          }
        } catch (Exception e) {
          // The exception from one resolver is swallowed so the other resolvers still run. The
          // trace is printed only when TheRouter.isDebug() is true.
          if (TheRouter.isDebug()) {
            e.printStackTrace();
          }
        }
      }
    }
  }
}
