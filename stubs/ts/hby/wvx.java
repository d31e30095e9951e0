// Stand-in for an outside SDK (ts.hby) called when the main page opens: does nothing visible.
package ts.hby;

import android.content.Context;

public class wvx {

    public static void a(Context context) {
    }
}
