package org.dorravio.library.core

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.net.ConnectivityManager
import android.os.Build
import android.os.HandlerThread
import android.text.TextUtils
import androidx.core.content.ContextCompat
import java.io.File
import java.io.InputStream
import java.util.HashMap
import java.util.HashSet
import java.util.Locale
import java.util.concurrent.atomic.AtomicBoolean
import java.util.zip.CRC32
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import org.teltabex.xut.XutActions
import org.dorravio.library.CloudModule
import org.dorravio.library.CloudService
import org.dorravio.library.ConfigReader
import org.dorravio.library.ConfigReader.AttributeListener
import org.dorravio.library.ConfigReader.FileListener
import org.dorravio.library.attrs.AttributeModules
import org.dorravio.library.attrs.model.AttributeData
import org.dorravio.library.startup.Warmup
import org.dorravio.library.storage.CloudFiles
import org.homeplanet.boot.Bootstrap
import org.homeplanet.files.FileRegistry
import org.obvabex.common.XalContext
import org.obvabex.common.env.LibrarySupply
import org.obvabex.common.utils.BalanceHelper
import org.obvabex.common.utils.FileUtil

/**
 * Process-wide entry point. Most calls do nothing or return defaults until init's background work
 * sets ready.
 */
object CloudManager {

    /**
     * Becomes true only as the last step of init's coroutine. Until then the config getters return
     * their defaults, and dispatchPayload and broadcastEvent do nothing.
     */
    @JvmStatic
    val ready = AtomicBoolean(false)
    private val attributeListeners = HashMap<String, HashSet<AttributeListener>>()
    private val fileListeners = HashMap<String, HashSet<FileListener>>()

    @JvmStatic
    var handler: SyncHandler? = null

    private val initialized = AtomicBoolean(false)
    @JvmStatic
    var currentModule: CloudModule? = null
        private set

    private val enabledKeysA = HashSet<String>()
    private val enabledKeysB = HashSet<String>()
    private val pendingKeys = HashSet<String>()
    private val switchCache = HashMap<String, Boolean>()
    private var featureOneEnabled = true
    private var featureTwoEnabled = true

    init {
        // These keys pass isKeyEnabledA whatever the client's bucket.
        enabledKeysA.addAll(arrayOf("AUTO_DAY_COUNT", "CG7HEAM").toList())
        enabledKeysA.addAll(arrayOf("WGOeg2A", "Wgu9nR", "ihqfO3", "LG2guWx", "CPBVvKl",
                "APjWHYj", "3cbKBw", "wPpvxIm", "XG9OKIh", "8aYUSZr",
                "XPNQejK", "caYPss0", "aw9XCf", "SHydqhN", "2anOAPB",
                "bHzmUqD", "2PKv7ru", "1Gg3wIJ", "AGVgzg7", "U1269J", "oaLy8aX").toList())
    }

    @JvmStatic
    fun init() {
        // compareAndSet lets only the first caller run init, even when several threads call it at
        // once. Later calls return at once.
        if (!initialized.compareAndSet(false, true)) {
            return
        }
        currentModule = null
        val isAlex = XalContext.isPersistProcess()
        // Only processes other than the persist process start CloudService here.
        if (!isAlex) {
            val it = Intent()
            CloudService.Launcher.start(it)
        }
        FileUtil.setFileOperatorImpl(object : org.obvabex.common.utils.FileUtil.FileOperator {
            override fun openLatestFile(ctx: Context, name: String): InputStream? {
                return CloudFiles.openLatest(XalContext.getContext(), name)
            }
        })
        FileRegistry.setProvider(object : FileRegistry.Provider {
            override fun getFile(context: Context?, name: String?): File? {
                return CloudFiles.getFile(context, name)
            }

        })
        LibrarySupply.setRemoteConfigProvider(object : LibrarySupply.RemoteConfigProvider {
            override fun registerCloudAttributeModules(moduleNames: Array<String>?) {
                moduleNames?.let {
                    addPendingKeys(*it)
                }
            }

            override fun registerCloudAttributeUpdateListener(updateListener: XalContext.CloudAttributeUpdateListener?, vararg moduleNames: String) {
                ConfigReader.addAttributeListener(AttributeUpdateAdapter(updateListener), *moduleNames)
            }

            override fun registerCloudFileUpdateListener(updateListener: XalContext.CloudFileUpdateListener?, vararg fileNames: String) {
                ConfigReader.addFileListener(FileUpdateAdapter(updateListener), *fileNames)
            }

            override fun getCloudPropFileAttribute(propFileName: String?, key: String?, defaultValue : String): String {
                return ConfigReader.getPropFileAttribute(propFileName, key, defaultValue)
            }

            override fun getRemoteConfig(key: String, defaultValue : String): String {
                return ConfigReader.getRemoteConfig(key, defaultValue)
            }

        })
        AppSetup.setup(XalContext.getApplicationContext())
        AttributeModules.prepare()
        Warmup.run()
        // Loading, handler creation and receiver registration run on CloudCoroutines' dispatcher.
        // init returns before any of it finishes.
        GlobalScope.launch(CloudCoroutines.dispatcher()) {
            ConfigStore.load()
            for (key in AttributeModules.getNames()) {
                ConfigStore.loadModule(key)
            }
            val context = XalContext.getContext()
            Bootstrap.init()
            // handler is created only in the persist process. dispatchPayload's handler!! depends
            // on ready being set only after this branch.
            if (isAlex) {
                PersistProcessInit.init()
                val thread = HandlerThread("CH")
                thread.start()
                handler = SyncHandler(thread.looper)

                addPendingKeys("x_neptune", "core", "g_xal_cc", "main", "ads")

                XalContext.registerAlexStatusCollector(AlexStatusCollectorImpl())

                registerNetworkCallback()

                (IntentFilter("xwyXqSFesBseXUCok.VZkLpD")).apply {
                    addAction("FRATufFQkFIJedcTtMFScFtOvU")
                    addAction("WiGntfArHlVICSeVtfHQKPJaxZvyFDLuQtHb")
                    addAction("lVaZVpWROWKFkthVZfJ")
                    addAction("uMTWtaWMlionzLOz.pXoZVU")
                    addAction(XutActions.ACTION)
                }.let {
                    // A failed registration is ignored, and ready is still set below.
                    try {
                        context.registerReceiver(EventReceiver(handler!!), it)
                    } catch (anyEx: Exception) { }
                }
            }

            IntentFilter("aMRSSXhJWDCVNrTcGSQgzPIb").apply {
                addAction("TUdqsBJWvy.XGdhnKc.zbMvbS")
            }.let {
                try {
                    context.registerReceiver(ConfigChangeReceiver(), it)
                } catch (anyEx: Exception) { }
            }

            // Set last, so anyone who sees ready also sees the loaded config and, in the persist
            // process, the handler.
            ready.set(true)
        }
    }

    @JvmStatic
    fun dispatchPayload(pl: SyncRequest) {
        if (!ready.get()) {
            return
        }
        if (XalContext.isPersistProcess()) {
            // Removing any queued message 1 first means only the newest payload is delivered. Each
            // new call pushes delivery back by a random sleep plus 5000 ms.
            handler!!.removeMessages(1)
            val nextTime = BalanceHelper.getRandowSleepMillis() + 5000L
            handler!!.sendMessageDelayed(handler!!.obtainMessage(1, pl), nextTime)
            return
        }
        // Other processes send the payload as extra "ef" under an action the persist process's
        // EventReceiver listens for. Setting the package keeps the broadcast inside this app.
        val intent = Intent("WiGntfArHlVICSeVtfHQKPJaxZvyFDLuQtHb")
        intent.putExtra("ef", pl)
        XalContext.getContext().let {
            intent.`package` = it.packageName
            it.sendBroadcast(intent)
        }
    }

    // Listeners registered under "_ANY" are notified for every name.
    @JvmStatic
    fun registerAttributeListener(listener: AttributeListener, module: Array<out String>) {
        // An empty array registers the listener under "_ANY". Empty names are skipped.
        val names: Array<out String> = if (module.isEmpty()) arrayOf("_ANY") else module
        for (it in names) {
            if (!TextUtils.isEmpty(it)) {
                synchronized(attributeListeners) {
                    val list = attributeListeners.getOrPut(it) { HashSet() }
                    list.add(listener)
                }
            }
        }
    }

    @JvmStatic
    fun notifyAttributeUpdated(module: String, key: Map<String, String>) {
        // Listeners are called while the lock is held and the live sets are being iterated. A
        // callback must not register an attribute listener for the same name. A listener stored
        // under both the module and "_ANY" is called twice.
        synchronized(attributeListeners) {
            attributeListeners[module]?.forEach {
                it.onAttributeUpdated(module, key)
            }
            attributeListeners["_ANY"]?.forEach {
                it.onAttributeUpdated(module, key)
            }
        }
    }

    @JvmStatic
    fun notifyFileUpdated(fileName: String) {
        // The set is copied under the lock and the listeners are called outside it. Callbacks can
        // therefore register file listeners without changing the iteration.
        synchronized(fileListeners) {
            HashSet(fileListeners[fileName] ?: HashSet())
        }.forEach {
            it.onFileUpdated(fileName)
        }
        synchronized(fileListeners) {
            HashSet(fileListeners["_ANY"] ?: HashSet())
        }.forEach {
            it.onFileUpdated(fileName)
        }
    }

    @JvmStatic
    fun registerFileListener(listener: FileListener, file: Array<out String>) {
        val files = if (file.isEmpty()) {
            arrayOf("_ANY")
        } else file
        synchronized(fileListeners) {
            for (it in files) {
                if (!TextUtils.isEmpty(it)) {
                    val list = fileListeners.getOrPut(it) { HashSet() }
                    list.add(listener)
                }
            }
        }
    }

    @JvmStatic
    fun isKeyEnabledA(key: String): Boolean {
        // switchCache is shared with isKeyEnabledB, so the first answer cached for a key is
        // returned by both.
        if (switchCache.containsKey(key)) {
            return switchCache[key]!!
        }
        synchronized(enabledKeysA) {
            // Listed keys are always enabled. Any other key is enabled only when it falls in the
            // client's bucket.
            val enabled = enabledKeysA.contains(key) || isInClientBucket(key)
            switchCache[key] = enabled
            return enabled
        }
    }

    @JvmStatic
    fun isKeyEnabledB(key: String): Boolean {
        if (switchCache.containsKey(key)) {
            return switchCache[key]!!
        }
        synchronized(enabledKeysB) {
            val enabled = enabledKeysB.contains(key) || isInClientBucket(key)
            switchCache[key] = enabled
            return enabled
        }
    }

    @JvmStatic
    fun broadcastSync(context: Context, keys: Set<String>, updateTime: Long, map: HashMap<String, ArrayList<AttributeData.Entry>>) {
        val it = Intent("aMRSSXhJWDCVNrTcGSQgzPIb")
        it.`package` = context.packageName
        // Receivers read the extras "ens", "evs" and "eut".
        it.putExtra("ens", keys.toTypedArray())
        it.putExtra("evs", map)
        it.putExtra("eut", updateTime)
        context.sendBroadcast(it)
    }

    @JvmStatic
    fun broadcastKey(updateKey: String) {
        val intent = Intent("TUdqsBJWvy.XGdhnKc.zbMvbS")
        XalContext.getContext().let {
            intent.`package` = it.packageName
            intent.putExtra("ens", updateKey)
            it.sendBroadcast(intent)
        }
    }

    @JvmStatic
    fun broadcastCounts(map: HashMap<String, Int>) {
        val intent = Intent("xwyXqSFesBseXUCok.VZkLpD")
        XalContext.getContext().let {
            intent.`package` = it.packageName
            intent.putExtra("evs", map)
            it.sendBroadcast(intent)
        }
    }

    @JvmStatic
    fun broadcastMetrics(map: HashMap<String, Int>) {
        val intent = Intent("FRATufFQkFIJedcTtMFScFtOvU")
        XalContext.getContext().let {
            intent.`package` = it.packageName
            intent.putExtra("evs", map)
            it.sendBroadcast(intent)
        }
    }

    @JvmStatic
    fun getStringConfig(key: String, def: String): String {
        if (!ready.get()) {
            return def
        }
        return ConfigStore.getString(key, def)
    }

    @JvmStatic
    fun getIntConfig(key: String, def: Int): Int {
        if (!ready.get()) {
            return def
        }
        return ConfigStore.getInt(key, def)
    }

    @JvmStatic
    fun getLongConfig(key: String, def: Long): Long {
        if (!ready.get()) {
            return def
        }
        return ConfigStore.getLong(key, def)
    }

    @JvmStatic
    fun getStringConfigDirect(key: String, def: String, name: String): String {
        // Unlike the other getters, this reads ConfigStore without waiting for ready.
        return ConfigStore.getAttribute(key, def, name)
    }

    @JvmStatic
    fun broadcastEvent(context: Context, eventName: String) {
        if (!ready.get()) {
            return
        }
        val it = Intent("uMTWtaWMlionzLOz.pXoZVU")
        it.putExtra("ens", eventName)
        it.`package` = context.packageName
        context.sendBroadcast(it)
    }

    // True when the CRC32 decile of the client id matches that of the key.
    private fun isInClientBucket(key: String): Boolean {
        val clientId = XalContext.getClientId()
        val crc32 = CRC32()
        crc32.update(clientId.toByteArray())
        // A CRC value of 1234567 gives 1234567 % 100 = 67, and 67 / 10 = 6, which is bucket 6 of
        // 0..9. About one key in ten matches a given client.
        val bucketId = (crc32.value % 100).toInt() / 10
        crc32.reset()
        crc32.update(key.toByteArray())
        val keyId = (crc32.value % 100).toInt() / 10
        return bucketId == keyId
    }

    @JvmStatic
    fun getDoubleConfig(key: String, def: Double): Double {
        if (!ready.get()) {
            return def
        }
        return ConfigStore.getDouble(key, def)
    }

    @JvmStatic
    fun addPendingKeys(vararg keys: String) {
        if (XalContext.isPersistProcess()) {
            // In the persist process keys are stored lowercased with Locale.US, so case folding
            // does not depend on the device locale. Other processes forward the keys unchanged to
            // CloudService as extra "c_e_d".
            synchronized(pendingKeys) {
                keys?.forEach {
                    pendingKeys.add(it.toLowerCase(Locale.US))
                }
            }
            return
        }
        val intent = Intent("KHVvTdDxDkskNvUWuvydN")
        intent.putExtra("c_e_d", keys)
        CloudService.Launcher.start(intent)
    }

    /**
     * Tells the cloud with the next sync that packageName was upgraded to its offered update.
     */
    @JvmStatic
    fun markUpgraded(context: Context, packageName: String) {
        addPendingKeys("upgraded_" + packageName)
    }

    @JvmStatic
    fun getPendingKeys(): HashSet<String> {
        return synchronized(pendingKeys) {
            // Returns a copy, so callers can iterate it while keys are being added.
            HashSet(pendingKeys)
        }
    }

    fun <T : AbstractSyncModule> findOrCreateModule(c: Class<T>, isCreate: Boolean): AbstractSyncModule? {
        // Once a handler exists, only its taskList is searched and nothing is created. isCreate
        // matters only without a handler. Creation uses reflection and needs a public constructor
        // that takes a single Context.
        if (handler != null) {
            for (it in handler!!.taskList) {
                if (it::class.java == c) {
                    return it as AbstractSyncModule
                }
            }
            return null
        }

        return if (isCreate) {
            c.getConstructor(Context::class.java).newInstance(XalContext.getContext()) as AbstractSyncModule
        } else null
    }

    @JvmStatic
    fun isFeatureOneEnabled() = featureOneEnabled
    @JvmStatic
    fun isFeatureTwoEnabled() = featureTwoEnabled

    @JvmStatic
    fun registerNetworkCallback() {
        val context = XalContext.getContext()
        // The default network callback is used only on API 26+ with ACCESS_NETWORK_STATE granted.
        // Otherwise the CONNECTIVITY_ACTION broadcast receiver is used.
        if (Build.VERSION.SDK_INT >= 26 && ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_NETWORK_STATE) == PackageManager.PERMISSION_GRANTED) {
            val cm = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            cm.registerDefaultNetworkCallback(CloudNetworkCallback())
        } else {
            IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION).let {
                context.registerReceiver(ConnectivityReceiver(), it)
            }
        }
    }

    /**
     * A null listener is accepted here but throws NullPointerException on the first update.
     */
    class AttributeUpdateAdapter(private val listener: XalContext.CloudAttributeUpdateListener?) : AttributeListener {
        override fun onAttributeUpdated(module: String, keys: Map<String, String>) {
            listener!!.onCloudAttributeUpdated(module, keys)
        }
    }

    class FileUpdateAdapter(private val listener: XalContext.CloudFileUpdateListener?) : FileListener {
        override fun onFileUpdated(file: String) {
            listener!!.onCloudFileUpdated(file)
        }
    }

}
