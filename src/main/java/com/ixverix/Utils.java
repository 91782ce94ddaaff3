/*
 * Reads a whole stream as UTF-8: the \A delimiter makes all input one token, and an empty stream
 * returns an empty string.
 */
package com.ixverix;

import java.io.InputStream;
import java.util.Scanner;

class Utils {

    static String convertStreamToString(InputStream is) {
        Scanner scanner = new Scanner(is, "UTF-8").useDelimiter("\\A");
        return scanner.hasNext() ? scanner.next() : "";
    }
}
