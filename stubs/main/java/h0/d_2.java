// Stands in for Kotlin's base of function objects.
package h0;

public abstract class d_2 {
}
