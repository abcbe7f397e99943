/*
 * A singleton that holds one replaceable LojaGoogle, or null when none is set. The field is
 * volatile, so getFalsa sees the most recent value passed to setFalsa from any thread.
 */
package com.up10.iptv.data;

/**
 * Ponto único do modo de teste da Loja Google: guarda uma [LojaGoogle] falsa
 * (ou null quando não há uma).
 */
public final class LojaGoogleTeste {
    public  static final LojaGoogleTeste INSTANCE;
    public static final int $stable;
    private static volatile LojaGoogle falsa;

    static {
        INSTANCE = new LojaGoogleTeste();
        $stable = 8;
    }

    private LojaGoogleTeste() {
    }

    public final LojaGoogle getFalsa() {
        return falsa;
    }

    public final void setFalsa(LojaGoogle lojaGoogle) {
        falsa = lojaGoogle;
    }
}
