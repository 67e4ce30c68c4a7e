package unnamed;

/**
 * ComponentLifecycle under the name some pages use.
 */
public interface PageComponentContainer extends ComponentLifecycle {
}
