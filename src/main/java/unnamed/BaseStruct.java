package unnamed;

/**
 * An answer of the quote server, taken from its frame for a page.
 */
public class BaseStruct {
}
