/*
 * IOException subtype that carries only a message string and adds no fields or behavior.
 */
package com.jalvirex.mobile.account.base.util;

import java.io.IOException;

public class FormatException extends IOException {

public FormatException(String s) {
        super(s);
    }
}
