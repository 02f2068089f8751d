// Stand-in for the support library's ContextCompat (served only as an AAR): hands the call on to
// the framework.
package android.support.v4.b;

import android.content.Context;

public class a_2 {
    public static int c(Context context, int id) {
        return context.getColor(id);
    }
}
