package unnamed;

/**
 * Options of an ad request.
 */
public class AdOptions {
}
