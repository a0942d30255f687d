/*
 * Builds a JavaScript game engine view inside the given container and answers the script's native
 * calls for login, privacy, ads, logging and exit. setupAntiAddiction must be called first. It
 * registers the anti-addiction callbacks, sets the orientation and fills EngineConfig. On an IO
 * coroutine it prepares directories and converts save files, then on the main thread it creates
 * the GameSurfaceView. Once the surface is ready, startJsGame installs the ad listener and
 * GameCallbacks and runs the script. Callbacks from the script are kept in fields so later SDK or
 * activity results can be sent back to it.
 */
package com.lanvilia.alone.game

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.opengl.GLSurfaceView
import android.text.TextUtils
import android.widget.FrameLayout
import androidx.appcompat.app.AppCompatActivity
import com.engine.bridge.BridgeCallback
import com.engine.bridge.BridgeManager
import com.engine.core.api.EngineConfig
import com.engine.core.api.JsCallback
import com.engine.core.res.ByteCipher
import com.engine.core.res.ResourceManager
import com.engine.core.view.GameSurfaceView
import com.engine.core.view.SurfaceReadyListener
import com.lanvilia.alone.MainActivity
import com.lanvilia.alone.analytics.Analytics
import com.lanvilia.alone.bean.AntiAddictionConfigWrapper
import com.lanvilia.alone.channel.mxum.MxumHandler
import com.lanvilia.alone.util.DebugLog
import com.lanvilia.alone.util.FileUtil
import com.lanvilia.alone.util.JsonUtil
import com.lanvilia.alone.util.PathUtil
import com.lanvilia.alone.web.WebActivity
import com.sixrpg.cgad.CgAdSdk
import com.sixrpg.cgad.ad.listener.CgAdWatchListener
import com.sixrpg.opalyer.antiaddictionkit.CgAntiAddiction
import com.sixrpg.opalyer.antiaddictionkit.util.AntiAddictionCheckCallback
import com.sixrpg.opalyer.antiaddictionkit.util.CgGsonUtil
import com.sixrpg.opalyer.antiaddictionkit.util.Func0
import com.sixrpg.opalyer.antiaddictionkit.util.Func1
import com.sixrpg.opalyer.antiaddictionkit.util.ScreenUtils
import com.sixrpg.opalyer.antiaddictionkit.util.ThreadSwitchHelper
import com.sixrpg.opalyer.antiaddictionkit.v2.account.NetRequestManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import org.json.JSONObject
import java.io.BufferedReader
import java.io.DataOutputStream
import java.io.File
import java.io.FileOutputStream
import java.io.InputStreamReader
import java.text.SimpleDateFormat
import java.util.Date
import java.util.HashMap

/**
 * The context is cast to Activity, AppCompatActivity and MainActivity, so it has to be that
 * activity. width and height become the engine screen size and choose the orientation: 1280x720
 * gives sensor landscape, and 720x1280 gives sensor portrait.
 */
class GameStarter(
    private val context: Context,
    private val container: FrameLayout?,
    private val width: Int,
    private val height: Int
) {
    /**
     * Stays null until the main-thread step of setupAntiAddiction builds it. startJsGame
     * dereferences it with !!, and it is only called from the surface-ready listener, which runs
     * after the view exists.
     */
    private var engine: GameSurfaceView? = null
    /**
     * Set on each openAd call, and both ad outcomes reply to it, so a second openAd before the
     * first finishes changes who receives the result.
     */
    private var adCallback: JsCallback? = null
    private var pendingCallback: JsCallback? = null

    /**
     * The two scopes share one SupervisorJob, so a failure in one child coroutine does not cancel
     * the others.
     */
    private var job: Job = SupervisorJob()
    private val mainScope = CoroutineScope(job + Dispatchers.Main)
    private val ioScope = CoroutineScope(job + Dispatchers.IO)

    /**
     * Passed to WebActivity when the privacy page opens; onActivityResult compares against it
     * before answering privacyCallback.
     */
    private val activityRequestCode = 323

    /**
     * Set by callLogin and callLoginOnlyInterface. continuePlay answers it with status "1", and a
     * failed interface login answers it with status "0".
     */
    private var loginCallback: JsCallback? = null
    private var privacyCallback: JsCallback? = null

    /**
     * Receives the script's calls once registerAdWatchListener hands an instance to BridgeManager.
     * Several overrides only print a line or do nothing.
     */
    inner class GameCallbacks : BridgeCallback {
        override fun getDeviceInfo(): JSONObject = JSONObject()

        override fun login(cb: JsCallback?) {
            println("CG Box, login!")
        }
        override fun share(shareTitle: String, shareContent: String, cb: JsCallback?) {
            println("CG Box, share!")
        }
        override fun getPlatformInfo(): JSONObject? {
            val platformInfo = JSONObject()
            try {
                platformInfo.put("platform", "ANDROID")
            } catch (e: Exception) {
                e.printStackTrace()
            }
            return platformInfo
        }
        override fun openMenu(cb: JsCallback?) {
            println("CG Box, open menu!")
        }
        override fun onRecharge() {
            println("CG Box, recharge!")
        }
        override fun onAppEvent(eventCode: Int, params: JSONObject, cb: JsCallback?) {}
        override fun onCustomEvent(customEvent: JSONObject?, cb: JsCallback?) {}

        /**
         * The callback is stored before the ad page opens so the watch listener can reply to it.
         * The script gets back whatever openAdPage returns.
         */
        override fun openAd(key: String?, cb: JsCallback?): String? {
            adCallback = cb
            return CgAdSdk.getInstance().openAdPage(key)
        }

        /**
         * args is JSON text whose "type" value picks a branch, and unknown types fall through to
         * handleMxumRequest. An exception thrown in the synchronous part is sent to cb as {"msg":
         * e.toString()}. Errors inside the later background callbacks are not caught by this try.
         */
        override fun handleJsCall(
            args: String,
            cb: JsCallback?
        ) {
            try {
                pendingCallback = cb
                // An empty args string returns without calling cb, so the script gets no reply.
                if (TextUtils.isEmpty(args)) {
                    return
                }
                // If the args cannot be parsed into a map, the method also returns with no reply.
                val argMap = JsonUtil.toMap(args) ?: return

                val callbackData: JSONObject
                when (argMap["type"]) {
                    "getDeviceAndUser" -> {
                        callbackData =  JSONObject().apply {
                            put("result", true)
                            put("userId", CgAntiAddiction.getInstance().userId)
                            put("deviceId", Analytics.getDeviceId(context))
                        }
                        cb?.onResult(callbackData)
                    }

                    "callLogin" -> {
                        loginCallback = cb
                        // Parses the whole args string again into a wrapper whose data holds
                        // picture paths, margins, style and source index.
                        val wrapper = CgGsonUtil.fromJson<AntiAddictionConfigWrapper>(args, AntiAddictionConfigWrapper::class.java)
                        val config = wrapper.data
                        // A style that is not an integer falls back to 1: "2" gives 2, while "abc"
                        // or null gives 1.
                        val style = kotlin.runCatching {
                            config.style.toInt()
                        }.getOrNull()?: 1
                        // The pictures are copied to disk on a background thread. After that, the
                        // SDK is set up and started on the UI thread using the relative paths
                        // returned by cachePicture.
                        ThreadSwitchHelper.getInstance().doInBackGround(object : Func0 {
                            override fun call() {
                                val loginPic = cachePicture(config.loginPicPath)
                                val ageLimitPic = cachePicture(config.ageTipPicPath)
                                ThreadSwitchHelper.getInstance().doOnUiThread(object : Func0 {
                                    override fun call() {
                                        CgAntiAddiction.getInstance()
                                            .setSourceGindex(config.wIndex)
                                            .setViewStyle(style)
                                            .setLoginPicPath(loginPic)
                                            .setAgeLimitPicPath(ageLimitPic)
                                            .setAgeLimitTxt(config.showText)
                                            .setGameWidth(ScreenUtils.getScreenWidth(context) - config.width * 2)
                                            .setGameHeight(ScreenUtils.getScreenHeight(context) - config.height * 2)
                                            .start()
                                    }
                                })
                            }
                        })
                    }

                    "callLoginOnlyInterface" -> {
                        loginCallback = cb
                        // The login uses the credentials already held by the SDK. Only a false
                        // status is answered here, with "0". A true or null status sends nothing
                        // from this branch.
                        NetRequestManager.login(CgAntiAddiction.getInstance().getUserName(), CgAntiAddiction.getInstance().getPwd(), object : Func1<Boolean> {
                            override fun call(status: Boolean?) {
                                if (status == false) {
                                    val callbackData = JSONObject().apply {
                                        put("status", "0")
                                    }
                                    loginCallback?.onResult(callbackData)
                                }
                            }
                        })
                    }

                    "callOpenPrivacyPolicy" -> {
                        privacyCallback = cb
                        // Opens the page for a result using activityRequestCode. If the context is
                        // not a MainActivity, the safe cast passes null.
                        WebActivity.start(context as? MainActivity, activityRequestCode, "https://portal.example/#/Privacy", "隐私政策")
                    }

                    "callRegisterOnlyInterface" -> {
                        // Sets the source index before asking for a random account. The reply
                        // holds the status plus the user name and password the SDK holds once the
                        // request returns.
                        val wrapper = CgGsonUtil.fromJson<AntiAddictionConfigWrapper>(args, AntiAddictionConfigWrapper::class.java)
                        val config = wrapper.data
                        CgAntiAddiction.getInstance().setSourceGindex(config.wIndex)
                        NetRequestManager.getRandomUser(object : Func1<Boolean> {
                            override fun call(status: Boolean) {
                                val user =  CgAntiAddiction.getInstance().getUserName()
                                val pwd =  CgAntiAddiction.getInstance().getPwd()

                                val callbackData = JSONObject().apply {
                                    put("status", status)
                                    put("userName", user)
                                    put("password", pwd)
                                }
                                cb?.onResult(callbackData)
                            }
                        })
                    }

                    else -> {
                        // The reply is {"msg": "success"} only when type is "mxum"; any other type
                        // gets the failure string.
                        val msg = handleMxumRequest(args)
                        callbackData = JSONObject(mapOf("msg" to msg))
                        cb?.onResult(callbackData)
                    }
                }

            } catch (e: Exception) {
                val error = JSONObject().apply {
                    put("msg", e.toString())
                }
                cb?.onResult(error)
            }
        }

        override fun onGameEvent(eventInfo: String, cb: JsCallback) {
        }
        override fun exit() {
            // exitApp is posted to the main dispatcher instead of running on the bridge caller's
            // thread.
            mainScope.launch {
                (context as MainActivity).exitApp()
            }
        }
        /**
         * The text is logged and then written to rootPath under the name "error" plus the current
         * time in yyyy-MM-dd HH:mm:ss form. writeFile skips names that already exist, so a second
         * error within the same second is not written to disk.
         */
        override fun logError(error: String?) {
            error?.let {
                DebugLog.error("SAL", it)
                val fileName = "error${SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(Date())}.log"
                val path = EngineConfig.rootPath + fileName
                writeFile(path, it.toByteArray(), false)
            }
        }
        override fun onPayCallback(payInfo: String, cb: JsCallback) {
        }
    }

    /**
     * Reads the asset line by line and adds "\n" after each line, so any non-empty result ends
     * with a newline. Any exception is printed and turns the result into "".
     */
    private fun readAssetText(path: String): String {
        return try {
            val asset = context.resources.assets.open(path)
            val streamReader = InputStreamReader(asset)
            val reader = BufferedReader(streamReader)
            val buffer = StringBuffer()
            var line: String?
            while (reader.readLine().also { line = it } != null) {
                buffer.append(line)
                buffer.append("\n")
            }
            reader.close()
            streamReader.close()
            buffer.toString()
        } catch (e: Exception) {
            e.printStackTrace()
            ""
        }
    }

    /**
     * An existing file is never overwritten; the method returns at once. Parent directories are
     * created when missing. When isCache is true, the bytes go through ByteCipher.encode before
     * the write. Exceptions are printed, not thrown.
     */
    private fun writeFile(path: String, data: ByteArray, isCache: Boolean) {
        val file = File(path)
        if (file.exists()) return

        if (!file.parentFile.exists()) {
            file.parentFile.mkdirs()
        }
        try {
            file.createNewFile()

            val fos = FileOutputStream(file)
            val dos = DataOutputStream(fos)
            try {
                if (isCache) ByteCipher.getInstance().encode(data)
                dos.write(data)
            } finally {
                fos.close()
                dos.close()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Keeps everything after the first "/": "pics/login.png" becomes "login.png", and "a/b/c.png"
     * becomes "b/c.png". The file is stored under antiCachePic in the external files dir, and the
     * path relative to that dir is returned. A null or blank name gives "".
     */
    private fun cachePicture(fileName: String?): String {
        fileName ?: return ""
        if (fileName.isBlank()) return ""

        val shortName = if (fileName.contains("/")) {
            fileName.substring(fileName.indexOf("/") + 1, fileName.length)
        } else fileName

        val cacheDir = "${context.getExternalFilesDir(null)?.absolutePath}${File.separator}antiCachePic"
        val path = "$cacheDir${File.separator}$shortName"
        // Canonical paths reject names that resolve outside cacheDir, such as "x/../../f", and
        // return "" for them.
        if (!File(path).canonicalPath.startsWith(File(cacheDir).canonicalPath + File.separator)) return ""

        // The relative path is returned even when loadBytes gives null or empty bytes and nothing
        // is saved.
        val pic = ResourceManager.getInstance().loadBytes(fileName)
        if (pic != null && pic.isNotEmpty()) {
            ResourceManager.getInstance().saveFile(path, pic, false, false)
        }
        return "antiCachePic${File.separator}$shortName"
    }

    /**
     * For type "mxum", the data map goes to MxumHandler and the method returns "success". A data
     * value that is not a HashMap throws ClassCastException, which handleJsCall catches and
     * reports as msg.
     */
    private fun handleMxumRequest(args: String?): String {
        val argMap = JsonUtil.toMap(args)
        return if (argMap != null && argMap["type"] == "mxum") {
            val data = argMap["data"] as HashMap<*, *>
            MxumHandler.handle(context, data)
            "success"
        } else {
            "falid"
        }
    }

    /**
     * Both ad outcomes send the result flag and the request id, under the key requestCode, to the
     * latest adCallback. Installing GameCallbacks here means script calls reach this class only
     * after this method runs.
     */
    private fun registerAdWatchListener() {
        CgAdSdk.getInstance().config.setCgAdWatchListener(object: CgAdWatchListener {
            override fun watchAdFail(requestId: String?, message: String?) {
                val data = JSONObject().apply {
                    put("result", false)
                    put("requestCode", requestId)
                }
                adCallback?.onResult(data)
            }

            override fun watchAdSuccess(requestId: String?) {
                val data = JSONObject().apply {
                    put("result", true)
                    put("requestCode", requestId)
                }
                adCallback?.onResult(data)
            }
        })
        BridgeManager.getInstance().setCallback(GameCallbacks())
    }

    /**
     * The listener and bridge are registered before main.js runs, so calls made while the script
     * loads are handled. main.js has to define startRun, which is then called with the configured
     * size, for example startRun(1280, 720).
     */
    private fun startJsGame() {
        registerAdWatchListener()
        val jsText = readAssetText("js/main.js")
        engine!!.evaluateScript(jsText)
        val main = "startRun(${EngineConfig.screenWidth}, ${EngineConfig.screenHeight})"
        engine!!.evaluateScript(main)
    }

    /**
     * Any result with the privacy request code answers privacyCallback with an empty object,
     * whatever resultCode is.
     */
    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        when(requestCode) {
            activityRequestCode -> {
                privacyCallback?.onResult(JSONObject())
            }
        }
    }

    /**
     * Does nothing until the engine view has been created.
     */
    fun pauseGame() {
        engine?.pauseEngine()
        DebugLog.info("SALLanviliaGameStart","onPause")
    }

    fun resumeGame() {
        engine?.resumeEngine()
        DebugLog.info("SALLanviliaGameStart","onResume")
    }

    /**
     * Must run before the game starts, because it sets the SDK callback, the EngineConfig values
     * read by startJsGame and the engine view itself.
     */
    fun setupAntiAddiction() {
        CgAntiAddiction.getInstance().setCallback(object : AntiAddictionCheckCallback {
            // Tells the waiting login caller to go on with status "1", then logs the game-start
            // progress event.
            override fun continuePlay() {
                val cbData = JSONObject().apply {
                    put("status", "1")
                }
                loginCallback?.onResult(cbData)

                // 统计事件
                val subType = 2
                val eventName = "game_progress_event"
                val params = mapOf("type" to "$subType", "progress_name" to "start_game_event")
                Analytics.logEvent(context, eventName, params)
            }

            override fun exit() {
                (context as? MainActivity)?.exitApp()
            }
        })
        (context as AppCompatActivity).requestedOrientation =
            if (width > height) ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE else ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT

        // All engine paths sit under the app's obb dir, and saves go to res/SaveLoad_1 inside it.
        val obbPath = context.obbDir.absolutePath
        EngineConfig.rootPath = "${obbPath}/"
        EngineConfig.savePath = "${obbPath}/res/SaveLoad_1/"
        EngineConfig.localMode = true
        EngineConfig.screenWidth = width
        EngineConfig.screenHeight = height
        EngineConfig.standalone = true

        // Directory creation and save conversion run first on IO. The view is built only after
        // they finish, because the main-thread launch comes at the end of this coroutine.
        ioScope.launch {
            FileUtil.createDir(EngineConfig.rootPath)
            FileUtil.createDir(EngineConfig.dataPath)
            FileUtil.createDir(EngineConfig.savePath)

            // In the data dir's SaveLoad_1, each file starting with save_ or auto_save_ and not
            // ending in _en is passed to convertFile with "_en" added to its path. For example,
            // save_1 is converted with target save_1_en.
            val enPath =
                "${PathUtil.getDataDir(context)}/SaveLoad_1/"
            val fileDir = File(enPath)
            if (fileDir.exists()) {
                val fileNameArr = fileDir.list()
                fileNameArr.forEach { fileName ->
                    val filePath = "$enPath$fileName"
                    if (fileName.startsWith("save_") || fileName.startsWith("auto_save_")) {
                        if (!fileName.endsWith("_en")) {
                            FileUtil.convertFile(filePath, "${filePath}_en")
                        }
                    }
                }
            }

            mainScope.launch {
                try {
                    // The view is created on the main dispatcher, as Android views must be. When
                    // the surface is ready, resources are prepared before the script starts.
                    engine = GameSurfaceView(context as Activity, object : SurfaceReadyListener {
                        override fun onReady() {
                            ResourceManager.getInstance().prepare()
                            startJsGame()
                        }
                    })
                    engine?.also {
                        it.renderMode = GLSurfaceView.RENDERMODE_CONTINUOUSLY
                        it.isFocusable = true
                        it.requestFocus()
                        // With a null container, the view is built but never attached.
                        container?.addView(engine)
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                    DebugLog.error("SALLanviliaGameStart", e.message ?: e.toString())
                }
            }
        }
    }
}
