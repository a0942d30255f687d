// Stand-in for the game engine's resource manager (the maker's engine, not served): the game's files lie
// under EngineConfig.rootPath.
package com.engine.core.res;

import android.util.Log;

import com.engine.core.api.EngineConfig;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;

public class ResourceManager {
    private static final ResourceManager instance = new ResourceManager();

    public static ResourceManager getInstance() {
        return instance;
    }

    public void prepare() {
        Log.d("ResourceManager", "resources under " + EngineConfig.INSTANCE.getRootPath());
    }

    public byte[] loadBytes(String name) {
        try {
            return Files.readAllBytes(new File(EngineConfig.INSTANCE.getRootPath(), name).toPath());
        } catch (IOException e) {
            return null;
        }
    }

    public void saveFile(String path, byte[] data, boolean encode, boolean append) {
        File file = new File(path);
        file.getParentFile().mkdirs();
        if (encode) {
            ByteCipher.getInstance().encode(data);
        }
        try (FileOutputStream out = new FileOutputStream(file, append)) {
            out.write(data);
        } catch (IOException e) {
            Log.e("ResourceManager", "cannot save " + path, e);
        }
    }
}
