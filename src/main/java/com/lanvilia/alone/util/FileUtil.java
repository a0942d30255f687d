/*
 * Makes folder paths and re-encodes files through the engine's ByteCipher: convertFile reads the
 * whole source into memory, encodes it and writes the result to dst, and logs an I/O failure
 * instead of throwing.
 */
package com.lanvilia.alone.util;

import com.engine.core.res.ByteCipher;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

public final class FileUtil {
    public static void createDir(String path) {
        new File(path).mkdirs();
    }

    /**
     * Writes src's bytes, encoded by the engine's ByteCipher, to dst.
     */
    public static void convertFile(String src, String dst) {
        try {
            byte[] data = Files.readAllBytes(new File(src).toPath());
            ByteCipher.getInstance().encode(data);
            Files.write(new File(dst).toPath(), data);
        } catch (IOException e) {
            DebugLog.error("FileUtil", "cannot convert " + src + ": " + e);
        }
    }
}
