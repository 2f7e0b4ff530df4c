/*
 * Supplies random request codes as a no-argument function shared through the single INSTANCE.
 */
package app.result;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;
import kotlin.random.Random;

public final class RequestCodeGenerator extends Lambda implements Function0 {
    public static final RequestCodeGenerator INSTANCE = new RequestCodeGenerator();

    public RequestCodeGenerator() {
        super(0);
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        // nextInt(2147418112) gives 0 to 2147418111; adding 65536 gives 65536 to 2147483647, so
        // codes never fall below 65536 and never overflow int.
        return Random.Default.nextInt(2147418112) + 65536;
    }
}
