// Stand-in for androidx.tracing's Trace, passing sections on to the platform's android.os.Trace.
package androidx.tracing;

public final class Trace {

    public static void beginSection(String label) {
        // Long labels pass untruncated here; androidx cuts them to 127 characters first.
        android.os.Trace.beginSection(label);
    }

    public static void endSection() {
        android.os.Trace.endSection();
    }
}
