package com.lanvilia.alone.bean;

/**
 * The bridge's args of callLogin and callRegisterOnlyInterface, as CgGsonUtil reads them.
 */
public final class AntiAddictionConfigWrapper {
    public Data data;

    public static final class Data {
        public String style;
        public String loginPicPath;
        public String ageTipPicPath;
        public String wIndex;
        public String showText;
        public int width;
        public int height;
    }
}
