// Stand-in for the anti-addiction kit's JSON helper (a closed sign-in service that no registry serves): Gson does the work.
package com.sixrpg.opalyer.antiaddictionkit.util;

import com.google.gson.Gson;

public class CgGsonUtil {
    public static <T> T fromJson(String json, Class<T> type) {
        return new Gson().fromJson(json, type);
    }
}
