package com.lanvilia.alone;

public final class BuildConfig {
   public final static Boolean NEED_ANTIADDICTION = Boolean.TRUE;
}
