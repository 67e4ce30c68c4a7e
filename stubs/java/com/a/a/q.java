// Stand-in for the embedded HTTP client's response source type (where a response came from), which
// ResponseCacheHook.track takes. Only the type is used.
package com.a.a;

public enum q {
}
