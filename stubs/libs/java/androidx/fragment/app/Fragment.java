// Stand-in for androidx.fragment's Fragment (a type only: the app and Glide name it, nothing creates one).
package androidx.fragment.app;

public class Fragment {
}
