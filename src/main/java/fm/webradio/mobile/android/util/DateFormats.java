/*
 * Holds two shared date formats in the default locale, fixed when the interface is first loaded:
 * one for file names and one for display.
 */
package fm.webradio.mobile.android.util;

import java.text.SimpleDateFormat;
import java.util.Locale;

public interface DateFormats {
    SimpleDateFormat fileTimestampFormat = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault());
    SimpleDateFormat displayDateFormat   = new SimpleDateFormat("dd MMM yyyy - HH:mm:ss", Locale.getDefault());
}
