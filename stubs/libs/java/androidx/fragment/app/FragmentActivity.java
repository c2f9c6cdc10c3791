// Stand-in for androidx.fragment's FragmentActivity (a type only: Glide tests activities against it).
package androidx.fragment.app;

import android.app.Activity;

public class FragmentActivity extends Activity {
}
