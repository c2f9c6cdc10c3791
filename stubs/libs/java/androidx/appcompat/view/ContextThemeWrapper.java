// Stand-in for androidx.appcompat's ContextThemeWrapper (Glide wraps a theme in it before loading a drawable).
package androidx.appcompat.view;

import android.content.Context;
import android.content.res.Resources;

public class ContextThemeWrapper extends android.view.ContextThemeWrapper {

    public ContextThemeWrapper(Context base, Resources.Theme theme) {
        super(base, theme);
    }
}
