/*
 * Injects SelectFileActivity's callBack field, looked up under the key onSelectFileCallBack, from
 * each parser in TheRouter.getParserList() in turn, and ignores other targets. Each non-null
 * result is cast to OnSelectFileCallBack and overwrites the field, so the last parser that returns
 * one decides the value, while nulls leave it as it is.
 */
package com.renvivan.code.scanner.activity;

import androidx.annotation.Keep;

import com.therouter.TheRouter;
import com.therouter.router.AutowiredItem;
import com.therouter.router.interceptor.AutowiredParser;

@Keep
public class SelectFileActivity__TheRouter__Autowired {
  public static final String TAG = "Created by jdoe, and APT Version is 1.2.1.";

  public static final String THEROUTER_APT_VERSION = "1.2.1";

  public static void autowiredInject(Object target) {
    if (target instanceof com.renvivan.code.scanner.activity.SelectFileActivity) {
      final com.renvivan.code.scanner.activity.SelectFileActivity t =
          (com.renvivan.code.scanner.activity.SelectFileActivity) target;
      for (AutowiredParser resolver : TheRouter.getParserList()) {
        try {
          Object obj = resolver.parse("com.renvivan.code.scanner.entity.OnSelectFileCallBack",t,new AutowiredItem("com.renvivan.code.scanner.entity.OnSelectFileCallBack","onSelectFileCallBack",0,"","com.renvivan.code.scanner.activity.SelectFileActivity","onSelectFileCallBack",false,"No desc."));
          if (obj != null) {
            // If a parser returns an object of another type, this cast throws a
            // ClassCastException, which the catch below absorbs like any other parse failure.
            t.callBack = (com.renvivan.code.scanner.entity.OnSelectFileCallBack) obj;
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
