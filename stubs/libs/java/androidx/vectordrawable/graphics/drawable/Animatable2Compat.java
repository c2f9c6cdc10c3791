// Stand-in for androidx.vectordrawable's Animatable2Compat (a type only: Glide's GifDrawable implements it).
package androidx.vectordrawable.graphics.drawable;

/**
 * Empty here; the androidx interface extends Animatable and declares callback methods.
 */
public interface Animatable2Compat {
}
