// Stand-in for androidx.appcompat's AppCompatActivity (not on Maven Central): the app only uses
// what android.app.Activity already offers.
package androidx.appcompat.app;

public class AppCompatActivity extends android.app.Activity {
}
