/*
 * Types characters into an EditText watched by DateTextWatcher and checks the day/month/year mask
 * it applies.
 */
package linx.lib.util.textWatcher;

import android.app.Application;
import static org.junit.Assert.assertEquals;

import android.widget.EditText;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DateTextWatcherTest {

    @Test
    public void typedDigitsTakeTheDayMonthYearMask() {
        EditText et = new EditText(RuntimeEnvironment.getApplication());
        et.addTextChangedListener(new DateTextWatcher(et));

        et.append("2");
        et.append("5");
        assertEquals("25", et.getText().toString());
        // A third digit gets a slash before it: "25" then "1" gives "25/1".
        et.append("1");
        assertEquals("25/1", et.getText().toString());
        // The hyphen is dropped and the second slash is added, so "25/1" plus "2-2026" ends as
        // "25/12/2026".
        et.append("2-2026");
        assertEquals("25/12/2026", et.getText().toString());
        // At ten characters further digits are refused and the cursor stays at the end.
        et.append("7");
        assertEquals("25/12/2026", et.getText().toString());
        assertEquals(10, et.getSelectionStart());

        // A trailing slash with nothing after it is removed.
        et.setText("25/");
        assertEquals("25", et.getText().toString());
    }
}
