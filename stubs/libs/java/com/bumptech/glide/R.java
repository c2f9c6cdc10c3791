// Stand-in for the resource class Glide's library build generates (its view tag id), with an id outside the app's ids.
package com.bumptech.glide;

public final class R {

    public static final class id {
        public static final int glide_custom_view_target_tag = 0x7f7f0001;
    }
}
