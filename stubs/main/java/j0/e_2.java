// Stands in for Kotlin's default random source: a() gives the one shared java.util.Random.
package j0;

import java.util.Random;

public final class e_2 {
    public static final e_2 b = new e_2();
    private final Random random = new Random();

    public Random a() {
        return random;
    }
}
