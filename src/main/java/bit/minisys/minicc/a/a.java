/*
 * Declares an empty final class with no fields, methods or constructors.
 */
package bit.minisys.minicc.a;

public final class a {
}
