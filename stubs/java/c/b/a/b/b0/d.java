// Stand-in for the one method the app calls on c.b.a.b.b0.d, a class of outside code that is not
// available here under that name. See README.
package c.b.a.b.b0;

import java.text.DecimalFormatSymbols;
import java.util.Locale;

public class d {
    /** Whether the default locale formats decimals with the Arabic decimal separator (U+066B). */
    public static boolean e() {
        return DecimalFormatSymbols.getInstance(Locale.getDefault()).getDecimalSeparator() == '\u066b';
    }
}
