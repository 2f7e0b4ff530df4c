/*
 * One untyped method; the receiver casts the value it is handed.
 */
package app.webupdate;

/** Receives one value, as ActionRunnable kind 1 hands it on. */
public interface ValueCallback{
void accept(Object value);
}
