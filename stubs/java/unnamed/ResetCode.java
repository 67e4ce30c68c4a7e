// Stand-in for the embedded HTTP client's stream reset code, which DeferredWriteTask hands to its
// connection. Only the type is used.
package unnamed;

public enum ResetCode {
}
