// Stands in for Kotlin's function of no arguments.
package g0;

public interface a_2 {
    Object a();
}
