/*
 * Copies MakeCardActivity's model and type from TheRouter's parsers into the activity's fields.
 * The shared autowiredInject passes it any object.
 */
package com.renvivan.code.scanner.activity;

import androidx.annotation.Keep;

import com.therouter.TheRouter;
import com.therouter.router.AutowiredItem;
import com.therouter.router.interceptor.AutowiredParser;

@Keep
public class MakeCardActivity__TheRouter__Autowired {
  public static final String TAG = "Created by jdoe, and APT Version is 1.2.1.";

  public static final String THEROUTER_APT_VERSION = "1.2.1";

  /**
   * Any other target is left untouched.
   */
  public static void autowiredInject(Object target) {
    if (target instanceof com.renvivan.code.scanner.activity.MakeCardActivity) {
      final com.renvivan.code.scanner.activity.MakeCardActivity t =
          (com.renvivan.code.scanner.activity.MakeCardActivity) target;
      // Each parser is asked for both fields, and each non-null answer overwrites the field, so
      // the last parser that returns a value wins. If no parser returns one, the field keeps its
      // value.
      for (AutowiredParser resolver : TheRouter.getParserList()) {
        // Each field has its own try, so a failure on model does not stop type from being filled.
        try {
          Object obj = resolver.parse("com.renvivan.code.scanner.entity.H5Model",t,new AutowiredItem("com.renvivan.code.scanner.entity.H5Model","model",0,"","com.renvivan.code.scanner.activity.MakeCardActivity","model",false,"No desc."));
          if (obj != null) {
            // A value of another type throws ClassCastException here, and the catch below swallows
            // it like a parse error.
            t.model = (com.renvivan.code.scanner.entity.H5Model) obj;
          }
        } catch (Exception e) {
          // Outside debug the exception is dropped without a trace.
          if (TheRouter.isDebug()) {
            e.printStackTrace();
          }
        }
        try {
          Object obj = resolver.parse("java.lang.String",t,new AutowiredItem("java.lang.String","type",0,"","com.renvivan.code.scanner.activity.MakeCardActivity","type",false,"No desc."));
          if (obj != null) {
            t.type = (java.lang.String) obj;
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
