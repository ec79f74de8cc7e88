// Stand-in for commons-io's file utilities, under the shrunk name the app calls; hands on to
// commons-io's FileUtils.
package org.apache.a.a;

import java.io.File;

import org.apache.commons.io.FileUtils;

public class a_2 {
    /** deleteQuietly */
    public static boolean b(File file) {
        return FileUtils.deleteQuietly(file);
    }
}
