// Stand-in for the Android support library's AppCompatActivity, which Maven Central does not
// serve. It is a plain framework Activity: the app calls nothing that AppCompatActivity adds.
package android.support.v7.app;

import android.app.Activity;

/**
 * Needs no AppCompat theme, unlike the real class.
 */
public class AppCompatActivity extends Activity {
}
