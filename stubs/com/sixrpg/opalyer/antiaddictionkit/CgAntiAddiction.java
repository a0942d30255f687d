// Stand-in for the anti-addiction kit (a closed sign-in service that no registry serves): it draws no pages,
// it reports them to the page callback; v2.account.NetRequestManager stands in for its account server.
package com.sixrpg.opalyer.antiaddictionkit;

import android.app.Activity;
import android.util.Log;

import com.sixrpg.opalyer.antiaddictionkit.util.AntiAddictionCheckCallback;

public class CgAntiAddiction {
    /** Hears the kit's pages: "4" register, "5" registered, "6" login, "7" logged in, "8" the login page. */
    public interface PageCallback {
        void onPage(String page, String mode);
    }

    private static final CgAntiAddiction instance = new CgAntiAddiction();
    private String gameName;
    private boolean needAntiAddiction = true;
    private PageCallback pageCallback;
    private AntiAddictionCheckCallback callback;
    private int screenOrientation;
    private int sourcePlatform;
    private int viewStyle;
    private String sourceGindex;
    private String loginPicPath;
    private String ageLimitPicPath;
    private String ageLimitTxt;
    private int gameWidth;
    private int gameHeight;
    private String userId;
    private String userName;
    private String pwd;

    public static CgAntiAddiction getInstance() {
        return instance;
    }

    public CgAntiAddiction init(Activity activity) {
        Log.d("CgAntiAddiction", "init " + gameName + " in " + activity.getLocalClassName());
        return this;
    }

    /** Play continues with the check off or a user logged in; else the login page shows. */
    public void start() {
        if (!needAntiAddiction || userId != null) {
            if (callback != null) {
                callback.continuePlay();
            }
        } else {
            showPage("8");
        }
    }

    public void showPage(String page) {
        Log.d("CgAntiAddiction", "page " + page + " of " + gameName + " (" + gameWidth + "x" + gameHeight + ")");
        if (pageCallback != null) {
            pageCallback.onPage(page, String.valueOf(viewStyle));
        }
    }

    /** The current account, as the account server gives it: the user id only once logged in. */
    public void setAccount(String userId, String userName, String pwd) {
        this.userId = userId;
        this.userName = userName;
        this.pwd = pwd;
    }

    public String getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    public String getPwd() {
        return pwd;
    }

    public CgAntiAddiction setGameName(String gameName) {
        this.gameName = gameName;
        return this;
    }

    public CgAntiAddiction setNeedAntiAddiction(boolean needAntiAddiction) {
        this.needAntiAddiction = needAntiAddiction;
        return this;
    }

    public CgAntiAddiction setPageCallback(PageCallback pageCallback) {
        this.pageCallback = pageCallback;
        return this;
    }

    public CgAntiAddiction setCallback(AntiAddictionCheckCallback callback) {
        this.callback = callback;
        return this;
    }

    public CgAntiAddiction setScreenOrientation(int screenOrientation) {
        this.screenOrientation = screenOrientation;
        return this;
    }

    public CgAntiAddiction setSourcePlatFrom(int sourcePlatform) {
        this.sourcePlatform = sourcePlatform;
        return this;
    }

    public CgAntiAddiction setViewStyle(int viewStyle) {
        this.viewStyle = viewStyle;
        return this;
    }

    public CgAntiAddiction setSourceGindex(String sourceGindex) {
        this.sourceGindex = sourceGindex;
        return this;
    }

    public CgAntiAddiction setLoginPicPath(String loginPicPath) {
        this.loginPicPath = loginPicPath;
        return this;
    }

    public CgAntiAddiction setAgeLimitPicPath(String ageLimitPicPath) {
        this.ageLimitPicPath = ageLimitPicPath;
        return this;
    }

    public CgAntiAddiction setAgeLimitTxt(String ageLimitTxt) {
        this.ageLimitTxt = ageLimitTxt;
        return this;
    }

    public CgAntiAddiction setGameWidth(int gameWidth) {
        this.gameWidth = gameWidth;
        return this;
    }

    public CgAntiAddiction setGameHeight(int gameHeight) {
        this.gameHeight = gameHeight;
        return this;
    }
}
