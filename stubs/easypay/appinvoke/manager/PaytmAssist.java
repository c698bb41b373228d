// Stands in for the Paytm SDK's easypay.appinvoke.manager.PaytmAssist (not served): only getContext(),
// which gives the application's context.
package easypay.appinvoke.manager;

import android.content.Context;

public class PaytmAssist {
    public static Context getContext() {
        try {
            return (Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
    }
}
