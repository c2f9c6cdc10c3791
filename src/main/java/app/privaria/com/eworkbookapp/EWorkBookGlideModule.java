package app.privaria.com.eworkbookapp;

import com.bumptech.glide.annotation.GlideModule;
import com.bumptech.glide.module.AppGlideModule;

/**
 * Makes the Glide annotation processor generate GlideApp.
 */
@GlideModule
public final class EWorkBookGlideModule extends AppGlideModule {

    @Override
    public boolean isManifestParsingEnabled() {
        // Manifest-declared Glide modules are not read; this module alone configures Glide.
        return false;
    }
}
