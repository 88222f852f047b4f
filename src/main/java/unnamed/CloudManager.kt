/*
 * Singleton that sets up cloud configuration, keeps key listeners and checks key membership.
 * init() runs only once: on the calling thread it installs providers, callbacks and modules, then
 * on the executor it loads config, clears cached keys and registers receivers. On the main process
 * it also creates a handler thread. The ready flag is set last, and until then the value getters
 * return their defaults and sendCloudEvent drops events. Listeners are kept per key, with "_ANY"
 * as a wildcard. Other processes talk to this one through broadcasts limited to this package.
 */
package unnamed

import android.Manifest
import android.annotation.SuppressLint
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.net.ConnectivityManager
import android.os.Build
import android.os.HandlerThread
import android.support.v4.content.ContextCompat
import android.text.TextUtils
import java.util.Locale
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicBoolean
import java.util.zip.CRC32
import org.cloud.library.CloudApi
import org.cloud.library.SyncUrlProvider
import org.cloud.library.CloudService
import org.cloud.library.core.report.model.ReportEvent

/**
 * The object holds an application-wide Context via CloudConfig and receivers; the lint suppression
 * covers that static reference.
 */
@SuppressLint("StaticFieldLeak")
internal object CloudManager {
    /**
     * Set only on the main process, inside init's background task and before ready becomes true;
     * calling getCloudHandle earlier throws UninitializedPropertyAccessException.
     */
    private lateinit var cloudHandle: CloudHandler
    private var syncUrlProvider: SyncUrlProvider? = null
    /**
     * Maps each key to its listener set, and the "_ANY" entry receives every update; both maps are
     * guarded by synchronizing on the map itself.
     */
    private val attributeListeners: MutableMap<String, HashSet<CloudApi.AttributeListener>> = hashMapOf()
    private val fileListeners: MutableMap<String, HashSet<CloudApi.FileListener>> = hashMapOf()
    /**
     * initialized lets init run once; ready becomes true only after all background setup has
     * finished.
     */
    private val initialized = AtomicBoolean(false)
    private val ready = AtomicBoolean(false)
    private val localKeys = hashSetOf<String>()
    private val remoteKeys = hashSetOf<String>()
    /**
     * Because the LinkedBlockingQueue is unbounded, the pool never grows past its 3 core threads,
     * and the 1000-second keep-alive applies only to threads above the core count.
     */
    private val executor = ThreadPoolExecutor(3, 5, 1000, TimeUnit.SECONDS, LinkedBlockingQueue<Runnable>())
    /**
     * Holds lowercased copies of remote keys, filled only on the main process and guarded by its
     * own lock.
     */
    private val cloudKeys = HashSet<String>()
    /**
     * These memoize isLocalKey and isRemoteKey per key; localKeyCache is guarded by the localKeys
     * lock and remoteKeyCache by the remoteKeys lock.
     */
    private val localKeyCache = hashMapOf<String, Boolean>()
    private val remoteKeyCache = hashMapOf<String, Boolean>()
    private var enabled = true
    private var statsEnabled = true
    init {
        localKeys.addAll(listOf("AUTO_DAY_COUNT", "CG7HEAM"))
        localKeys.addAll(
            listOf(
                "WGOeg2A", "Wgu9nR", "ihqfO3", "LG2guWx", "CPBVvKl", "APjWHYj",
                "3cbKBw", "wPpvxIm", "XG9OKIh", "8aYUSZr", "XPNQejK", "caYPss0", "aw9XCf", "SHydqhN", "2anOAPB",
                "bHzmUqD", "2PKv7ru", "1Gg3wIJ", "AGVgzg7", "U1269J", "oaLy8aX"
            )
        )
    }

    fun setCloudHandle(cloudHandle: CloudHandler) {
        this.cloudHandle = cloudHandle
    }

    fun getCloudHandle(): CloudHandler {
        return cloudHandle
    }

    fun getReady(): AtomicBoolean {
        return ready
    }

    @JvmStatic
    fun getSyncUrlProvider(): SyncUrlProvider? {
        return syncUrlProvider
    }

    @JvmStatic
    fun getLocalKeys(): HashSet<String> {
        return localKeys
    }

    fun getExecutor(): ThreadPoolExecutor {
        return executor
    }

    /**
     * compareAndSet lets only the first call proceed, so later calls are ignored even if they pass
     * a different provider.
     */
    fun init(syncUrlProvider: SyncUrlProvider) {
        if (initialized.compareAndSet(false, true)) {
            CloudManager.syncUrlProvider = syncUrlProvider
            val isMainProcess = CloudConfig.isMainProcess()
            if (!isMainProcess) {
                CloudService.connect()
            }
            StreamOpener.setProvider(CloudStreamProvider)
            CloudFileProvider.setProvider(CacheFileProvider)
            // Routes the CloudCallbacks hooks into CloudApi, wrapping each CloudConfig listener in
            // a new forwarder.
            CloudCallbacks.register(object : CloudCallbacks.Callbacks {
                override fun onKeysAdded(keys: Array<String>?) {
                    if (keys != null) {
                        CloudManager.addRemoteKeys(*keys)
                    }
                }

                override fun onAttributeListenerAdded(listener: CloudConfig.Listener?, vararg keys: String) {
                    CloudApi.addAttributeListener(AttributeUpdateForwarder(listener), *keys)
                }

                override fun onFileListenerAdded(listener: CloudConfig.FileListener?, vararg keys: String) {
                    CloudApi.addFileListener(FileUpdateForwarder(listener), *keys)
                }

                override fun getStringFromConfig(key: String, name: String, def: String): String {
                    return CloudApi.getStringFromConfig(key, name, def)
                }

                override fun getString(name: String, defaultValue: String): String {
                    return CloudApi.getString(name, defaultValue)
                }
            })

            // The modules are added before CacheDatabaseHelper is built, because the helper is
            // given the module list.
            val app = CloudConfig.getApplication()
            ActivityTracker.register(app)
            val cloudRegistry = CloudModuleRegistry.getInstance()
            cloudRegistry.modules.add(SyncModule())
            cloudRegistry.modules.add(NetworkModule())
            cloudRegistry.modules.add(ConfigModule())
            cloudRegistry.modules.add(EventModule())
            cloudRegistry.databaseHelper = CacheDatabaseHelper(cloudRegistry.modules, "cdb")
            // The rest runs on an executor thread, so init returns at once and ready stays false
            // until the last step of this block.
            executor.execute {
                CloudConfig.load()
                val db = CloudModuleRegistry.getInstance().databaseHelper!!.getDatabase()
                // A null database gives an empty list, so no keys are cleared.
                val clearKeys = if (db == null) listOf<String>() else CacheStore(db).keys
                clearKeys.forEach {
                    CloudConfig.clearKey(it)
                }
                val context = CloudConfig.getContext()
                Bootstrap.run(context)
                // The handler must exist before the receiver registration below, because
                // CloudEventReceiver is built from getCloudHandle().
                if (isMainProcess) {
                    CloudWarmup.start()
                    val handlerThread = HandlerThread("CH")
                    handlerThread.start()
                    val looper = handlerThread.looper
                    setCloudHandle(CloudHandler(looper))
                    CloudManager.addRemoteKeys(
                        "x_neptune",
                        "core",
                        "g_xal_cc",
                        "main",
                        "ads"
                    )
                    CloudConfig.addStatusCollector(StatusCollector())
                    CloudManager.registerNetworkListener()
                }
                if (isMainProcess) {
                    val intentFilter =
                        IntentFilter("ffjRELvEYwVfVYWzjnFUgnzgX")
                    intentFilter.addAction("JHwFnqshObUvWNnaBEF")
                    intentFilter.addAction("hiNxBjNVPQpBhLLx")
                    intentFilter.addAction("PviRwrJXDVnwwzlPObnPDRojfkhelUwyaZ")
                    intentFilter.addAction("CzXcIRTg.MeuaiqhxUcNKWP")
                    intentFilter.addAction(CloudActions.ACTION)
                    registerOwnReceiver(context, CloudEventReceiver(getCloudHandle()), intentFilter)
                }
                // Registered in every process; its two actions are the ones sent by sendReport and
                // notifyKeyRequest.
                val intentFilter =
                    IntentFilter("IG.MkELJWCtexhcGJkIiO")
                intentFilter.addAction("enYKjeDFyluTDywzPSuOPaVGB")
                registerOwnReceiver(context, ConfigReceiver(), intentFilter)
                // Set last, so the getters and sendCloudEvent only act once the handler and
                // receivers exist.
                CloudManager.getReady().set(true)
            }
        }
    }

    /**
     * These receivers take only this app's own broadcasts, so from API 33 they are not exported.
     */
    private fun registerOwnReceiver(context: Context, receiver: BroadcastReceiver, filter: IntentFilter) {
        if (Build.VERSION.SDK_INT >= 33) {
            context.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED)
        } else {
            context.registerReceiver(receiver, filter)
        }
    }

    /**
     * On the main process, removeMessages(1) followed by a 5-second delay coalesces events, and
     * only the newest pending one is delivered. For example, events at 0 s and 3 s produce a
     * single message at 8 s that carries the second event. Other processes broadcast the event
     * under an action in the main process's filter. Events sent before ready are dropped.
     */
    @JvmStatic
    fun sendCloudEvent(e: CloudEvent) {
        if (ready.get()) {
            if (CloudConfig.isMainProcess()) {
                val cloudHandle = getCloudHandle()
                cloudHandle.removeMessages(1)
                cloudHandle.sendMessageDelayed(cloudHandle.obtainMessage(1, e), 5000L)
            } else {
                val intent = Intent("hiNxBjNVPQpBhLLx")
                intent.putExtra("ef", e)
                val context = CloudConfig.getContext()
                intent.setPackage(context.packageName)
                context.sendBroadcast(intent)
            }
        }
    }

    /**
     * An empty key array registers the listener under "_ANY"; null or empty keys are skipped. The
     * forwarders do not override equals, so wrapping the same CloudConfig listener twice gives two
     * entries.
     */
    fun addAttributeListener(listener: CloudApi.AttributeListener, keys: Array<out String?>) {
        @Suppress("NAME_SHADOWING") var keys = keys

        if (keys.isEmpty()) {
            keys = arrayOf("_ANY")
        }
        for (str in keys) {
            if (str != null && !TextUtils.isEmpty(str)) {
                synchronized(attributeListeners) {
                    var hashSet = attributeListeners[str]
                    if (hashSet == null) {
                        hashSet = hashSetOf()
                        attributeListeners[str] = hashSet
                    }
                    hashSet.add(listener)
                }
            }
        }
    }

    /**
     * Listeners for the exact key are called first, then the "_ANY" listeners; a null key reaches
     * only the wildcard. A listener registered under both is called twice. Callbacks run while the
     * lock is held, so a slow listener holds up registration and other dispatches.
     */
    fun dispatchAttributeUpdate(key: String?, attrs: Map<String, String>) {
        synchronized(attributeListeners) {
            var hashSet: HashSet<CloudApi.AttributeListener>? = null
            if (key != null) {
                hashSet = attributeListeners[key]
            }
            hashSet?.forEach {
                it.onAttributeUpdated(key, attrs)
            }
            hashSet = attributeListeners["_ANY"]
            if (hashSet != null) {
                for (o in hashSet) {
                    o.onAttributeUpdated(key, attrs)
                }
            }
        }
    }

    /**
     * Follows the same order as dispatchAttributeUpdate: listeners for the key first, then "_ANY",
     * all under the fileListeners lock.
     */
    fun dispatchFileUpdate(key: String?) {
        synchronized(fileListeners) {
            var hashSet: HashSet<CloudApi.FileListener>? = null
            if (key != null) {
                hashSet = fileListeners[key]
            }
            hashSet?.forEach {
                it.onFileUpdated(key)
            }
            hashSet = fileListeners["_ANY"]
            if (hashSet != null) {
                for (o in hashSet) {
                    o.onFileUpdated(key)
                }
            }
        }
    }

    /**
     * Behaves like addAttributeListener, but takes the lock once for the whole key array instead
     * of once per key.
     */
    fun addFileListener(listener: CloudApi.FileListener, keys: Array<out String?>) {
        @Suppress("NAME_SHADOWING") var keys = keys

        if (keys.isEmpty()) {
            keys = arrayOf("_ANY")
        }
        synchronized(fileListeners) {
            for (str in keys) {
                if (str != null && !TextUtils.isEmpty(str)) {
                    var hashSet = fileListeners[str]
                    if (hashSet == null) {
                        hashSet = hashSetOf()
                        fileListeners[str] = hashSet
                    }
                    hashSet.add(listener)
                }
            }
        }
    }

    /**
     * The answer is cached per key on first lookup, so a key added to the set from getLocalKeys
     * after that lookup keeps its cached answer.
     */
    fun isLocalKey(key: String): Boolean {
        synchronized(localKeys) {
            return localKeyCache.getOrPut(key) { localKeys.contains(key) || isInGrayBucket(key) }
        }
    }

    fun isRemoteKey(key: String): Boolean {
        synchronized(remoteKeys) {
            return remoteKeyCache.getOrPut(key) { remoteKeys.contains(key) || isInGrayBucket(key) }
        }
    }

    /**
     * The action matches ConfigReceiver's filter. "ens" carries an array of keys, "evs" the event
     * map and "eut" the last upload timestamp.
     */
    fun sendReport(ctx: Context, keys: Set<String>, lastUploadTs: Long, map: HashMap<String, ArrayList<ReportEvent>>) {
        val intent = Intent("IG.MkELJWCtexhcGJkIiO")
        intent.setPackage(ctx.packageName)
        intent.putExtra("ens", keys.toTypedArray())
        intent.putExtra("evs", map)
        intent.putExtra("eut", lastUploadTs)
        ctx.sendBroadcast(intent)
    }

    /**
     * Here "ens" holds a single String rather than an array, so the receiver has to tell the two
     * apart by action.
     */
    fun notifyKeyRequest(key: String) {
        val intent = Intent("enYKjeDFyluTDywzPSuOPaVGB")
        val ctx = CloudConfig.getContext()
        intent.setPackage(ctx.packageName)
        intent.putExtra("ens", key)
        ctx.sendBroadcast(intent)
    }

    /**
     * The receivers for this action and for broadcastMapValues are registered only on the main
     * process.
     */
    fun broadcastValues(map: HashMap<String, Int>) {
        val intent = Intent("ffjRELvEYwVfVYWzjnFUgnzgX")
        val ctx = CloudConfig.getContext()
        intent.setPackage(ctx.packageName)
        intent.putExtra("evs", map)
        ctx.sendBroadcast(intent)
    }

    fun broadcastMapValues(map: HashMap<String, Int>) {
        val intent = Intent("JHwFnqshObUvWNnaBEF")
        val ctx = CloudConfig.getContext()
        intent.setPackage(ctx.packageName)
        intent.putExtra("evs", map)
        ctx.sendBroadcast(intent)
    }

    /**
     * getString, getInt and getLong return the caller's default until ready is true.
     */
    fun getString(key: String, default: String): String {
        var value = default

        if (ready.get()) {
            value = CloudConfig.getString(key, value)
        }
        return value
    }

    fun getInt(key: String, def: Int): Int {
        var value = def
        if (ready.get()) {
            value = CloudConfig.getInt(key, value)
        }
        return value
    }

    fun getLong(key: String, def: Long): Long {
        var value = def
        if (ready.get()) {
            value = CloudConfig.getLong(key, value)
        }
        return value
    }

    /**
     * Unlike the getters above, this passes straight through without checking ready.
     */
    fun getStringFromConfig(key: String, name: String, def: String): String {
        return CloudConfig.getStringFromConfig(key, name, def)
    }

    /**
     * Does nothing before ready; the action is registered only in the main-process filter.
     */
    fun broadcastSingleKey(ctx: Context, key: String?) {
        if (ready.get()) {
            val intent = Intent("CzXcIRTg.MeuaiqhxUcNKWP")
            intent.putExtra("ens", key)
            intent.setPackage(ctx.packageName)
            ctx.sendBroadcast(intent)
        }
    }

    // A key falls in the bucket when the tens digit of its CRC32 % 100 matches the process name's.
    private fun isInGrayBucket(key: String): Boolean {
        val processName = ProcessNameHelper.currentProcessName()
        val crc32 = CRC32()
        val bytes = processName.toByteArray()
        crc32.update(bytes)
        // crc32.value is non-negative, so value % 100 falls in 0..99. For example, a process
        // residue of 47 gives block 4, so a key with residue 42 matches and one with 53 does not.
        val value = (crc32.value % 100).toInt() / 10
        crc32.reset()
        crc32.update(key.toByteArray())
        val value2 = (crc32.value % 100).toInt()
        return value == value2 / 10
    }

    /**
     * isRemoteKey sees the keys as given in every process. For the sync they are lowercased only on
     * the main process; other processes pass them through CloudService as given.
     */
    fun addRemoteKeys(vararg keys: String) {
        synchronized(remoteKeys) {
            remoteKeys.addAll(keys)
            // Only the cached answers for the newly added keys are removed, so an earlier cached
            // false for those keys does not hide them.
            keys.forEach { remoteKeyCache.remove(it) }
        }
        if (CloudConfig.isMainProcess()) {
            synchronized(cloudKeys) {
                for (str in keys) {
                    // Locale.US keeps lowercasing free of locale rules such as the Turkish dotless
                    // i.
                    cloudKeys.add(str.lowercase(Locale.US))
                }
            }
        } else {
            CloudService.addKeys(*keys)
        }
    }

    @JvmStatic
    fun getKeySnapshot(): HashSet<String> {
        // Returns a copy, so callers can iterate it without holding the lock.
        return synchronized(cloudKeys) {
            HashSet(cloudKeys)
        }
    }

    @JvmStatic
    fun isEnabled(): Boolean {
        return enabled
    }

    fun isStatsEnabled(): Boolean {
        return statsEnabled
    }

    /**
     * On API 26+ with ACCESS_NETWORK_STATE granted, a default-network callback is used; otherwise
     * the CONNECTIVITY_CHANGE broadcast is used. Both paths send NETWORK_CHANGED through the
     * debounced sendCloudEvent.
     */
    fun registerNetworkListener() {
        val context = CloudConfig.getContext()
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && ContextCompat.checkSelfPermission(
                context,
                Manifest.permission.ACCESS_NETWORK_STATE
            ) == PackageManager.PERMISSION_GRANTED
        ) {
            (context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager).registerDefaultNetworkCallback(
                NetworkChangeCallback()
            )
        } else {
            val intentFilter = IntentFilter("android.net.conn.CONNECTIVITY_CHANGE")
            context.registerReceiver(ConnectivityReceiver(), intentFilter)
        }
    }
}
