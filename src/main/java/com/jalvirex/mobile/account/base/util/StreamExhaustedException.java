/*
 * Marker IOException with no message, thrown by CharacterDecoder.decodeAtom to end decodeBuffer's
 * line loop.
 */
package com.jalvirex.mobile.account.base.util;

import java.io.IOException;

public class StreamExhaustedException extends IOException {

}
