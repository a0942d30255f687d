// Stand-in for the game engine's cache encoding (the maker's engine, not served): a plain reversible mask.
package com.engine.core.res;

public class ByteCipher {
    private static final ByteCipher instance = new ByteCipher();
    private static final byte[] MASK = {0x5a, 0x3c, 0x71, 0x2e};

    public static ByteCipher getInstance() {
        return instance;
    }

    public void encode(byte[] data) {
        for (int i = 0; i < data.length; i++) {
            data[i] ^= MASK[i % MASK.length];
        }
    }
}
