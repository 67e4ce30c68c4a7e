package unnamed;

/**
 * TitleBarProvider under the name some pages use.
 */
public interface PageComponent extends TitleBarProvider {
}
