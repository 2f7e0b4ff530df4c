package app.result;

public final class RequestCodeGenerator extends h0.d_2 implements g0.a_2 {
    public static final RequestCodeGenerator INSTANCE = new RequestCodeGenerator();

    @Override // g0.a_2
    public final Object a() {
        // Range 65536..2147483647: 2147418112 + 65536 is 2^31, so a code never overflows and never
        // fits in 16 bits.
        return j0.e_2.b.a().nextInt(2147418112) + 65536;
    }
}
