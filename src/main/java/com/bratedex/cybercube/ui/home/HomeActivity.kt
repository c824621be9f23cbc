/*
 * Runs the home screen. onCreate wires the drawer, buttons, view models and LiveData handlers, and
 * a once-a-second ticker keeps the end-time view current between onResume and onPause. Daily
 * reward state lives in the secure store under two per-day keys: REWARD_TIME_OF_<day> for the
 * amount claimed, and FREE_TIME_OF_<day> for the amount already added to local free time. On each
 * resume, refreshOnResume reloads stale or missing server data on the IO dispatcher, then redraws
 * the header, line button and status on the main thread.
 */
package com.bratedex.cybercube.ui.home

import android.content.Intent
import android.net.ConnectivityManager
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.MenuItem
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.viewModels
import androidx.appcompat.app.ActionBarDrawerToggle
import androidx.core.content.ContextCompat
import androidx.core.view.GravityCompat
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.azhon.appupdate.manager.DownloadManager
import com.google.android.material.navigation.NavigationView
import com.bratedex.cybercube.R
import com.bratedex.cybercube.databinding.ActivityHomeBinding
import com.bratedex.cybercube.model.ProductInfo
import com.bratedex.cybercube.network.ApiProvider
import com.bratedex.cybercube.service.CubeVpnService
import com.bratedex.cybercube.storage.MmkvDataManager
import com.bratedex.cybercube.ui.BaseActivity
import com.bratedex.cybercube.ui.WebViewActivity
import com.bratedex.cybercube.ui.line.LineNodeViewModel
import com.bratedex.cybercube.ui.login.LoginActivity
import com.bratedex.cybercube.ui.menu.AntiLostActivity
import com.bratedex.cybercube.ui.menu.MenuViewModel
import com.bratedex.cybercube.ui.menu.MyProfileActivity
import com.bratedex.cybercube.ui.menu.ShareActivity
import com.bratedex.cybercube.ui.product.ProductActivity
import com.bratedex.cybercube.ui.product.ProductViewModel
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import unnamed.ActivityResultHandler
import unnamed.AppContextHolder
import unnamed.AppUtils
import unnamed.DateTimeUtils
import unnamed.HomeClickListener
import unnamed.HomeLiveDataObserver
import unnamed.NetworkStateCallback
import unnamed.SystemConfObserver
import unnamed.UpdateProgressCallback

/**
 * Home screen with the navigation drawer.
 */
class HomeActivity : BaseActivity(), NavigationView.OnNavigationItemSelectedListener {
    /**
     * Static helpers that let observers reach the activity's view and the reward keys.
     * isRewardAvailable through saveTodayDate and isRecommendedOn only delegate to r, p or s.
     */
    companion object {
        /**
         * Writes to the main screen's end-time view, which is separate from the drawer header's
         * endTimeView. It may run only after onCreate has set binding.
         */
        @JvmStatic fun m(activity: HomeActivity, text: String) { activity.binding.endTimeView.text = text }
        /**
         * Reads the reward seconds stored for a day key built from
         * DateTimeUtils.getTodayDateInt(), and r treats 0 as no reward.
         */
        @JvmStatic fun p(endTime: String): Long = MmkvDataManager.securityStore.getLongSetting("REWARD_TIME_OF_$endTime")
        @JvmStatic fun s(checkTime: String) {
            // Puts the day's claimed reward into the local free time once: from now when that
            // time has run out, else on top of it. FREE_TIME_OF_<day> records the amount used.
            if (!r(checkTime)) return
            val reward = p(checkTime)
            val now = System.currentTimeMillis() / 1000
            // Suppose the reward is 3600 s. If the local end passed long ago, the new end is now +
            // 3600; if 600 s were still left, it is now + 600 + 3600.
            MmkvDataManager.setLocalEndTime(maxOf(MmkvDataManager.getLocalEndTime(), now) + reward)
            // Recording a nonzero amount makes r false for this day, so a second call adds
            // nothing.
            MmkvDataManager.securityStore.putLongSetting("FREE_TIME_OF_$checkTime", reward)
        }
        /** True while the day's reward is claimed from the server but not yet put into free time. */
        @JvmStatic fun r(checkTime: String): Boolean = p(checkTime) != 0L && MmkvDataManager.getFreeTimeOf(checkTime) == 0L

        @JvmStatic fun isRewardAvailable(day: String): Boolean = r(day)
        @JvmStatic fun getRewardTime(day: String): Long = p(day)
        @JvmStatic fun markRewardClaimed(day: String) = s(day)
        @JvmStatic fun saveTodayDate(day: String) = s(day)
        @JvmStatic fun isRecommendedOn(day: String): Boolean = r(day)

        /** A waiting reward can be kept for later while the local free time still runs. */
        @JvmStatic fun isRewardDelayable(day: String): Boolean =
            r(day) && !AppUtils.isExpired(MmkvDataManager.getLocalEndTime())
        /**
         * Index of the line group, and of the line within it, that LineInfoHandler picks for
         * members.
         */
        const val defaultLineIndex = 0
    }

    /**
     * Set in onCreate before any listener or observer is attached, which m and the observer
     * classes rely on.
     */
    lateinit var binding: ActivityHomeBinding
    var drawerToggle: ActionBarDrawerToggle? = null
    /**
     * Sent to CubeVpnService as the "mode" extra. hideModeLayout treats 0 as auto and any other
     * value as global.
     */
    var vpnMode = 0
    var downloadManager: DownloadManager? = null
    var connectivityManager: ConnectivityManager? = null
    var isNetworkAvailable = false
    /**
     * This field is separate from refreshOnResume's vipLevel parameter, which comes from the
     * stored user level. Here it goes to ShareActivity as recommNumber, with refreshTime as
     * recommInterval.
     */
    var vipLevel: Int = 0
    var refreshTime = 0L
    /**
     * Holds the SystemConfObserver that onCreate also attaches to systemConfData.
     */
    var updateListener: SystemConfObserver? = null
    val broadcastViewModel: BroadcastViewModel by viewModels()
    /**
     * HomeViewModel and LineNodeViewModel take the activity in their constructors, so each needs
     * its own factory. viewModels still keeps one instance per ViewModelStore.
     */
    val homeViewModel: HomeViewModel by viewModels {
        object : ViewModelProvider.Factory {
            @Suppress("UNCHECKED_CAST")
            override fun <T : ViewModel> create(modelClass: Class<T>): T {
                return HomeViewModel(this@HomeActivity) as T
            }
        }
    }
    val lineNodeViewModel: LineNodeViewModel by viewModels {
        object : ViewModelProvider.Factory {
            @Suppress("UNCHECKED_CAST")
            override fun <T : ViewModel> create(modelClass: Class<T>): T {
                return LineNodeViewModel(this@HomeActivity) as T
            }
        }
    }

    val productViewModel: ProductViewModel by viewModels(factoryProducer = ProductViewModelFactoryProducer)

    val menuViewModel: MenuViewModel by viewModels(factoryProducer = MenuViewModelFactoryProducer)
    /**
     * Result launchers must be registered before the activity is started, which is why these are
     * property initializers. Each launcher gets its own ActivityResultHandler with a distinct
     * index of 0, 1 or 2.
     */
    val loginResultLauncher: ActivityResultLauncher<Intent> =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult(), ActivityResultHandler(this, 0))

    /**
     * websiteUrl opens in the browser from the home menu item, and faqUrl opens in WebViewActivity
     * from the help item.
     */
    var websiteUrl =  "https://www.vendor-site.example"
    var faqUrl = "https://www.vendor-site.example/faqs.html"

    /**
     * Registered as the default-network callback at the end of onCreate and unregistered in
     * onDestroy.
     */
    val networkCallback = NetworkStateCallback(this)

    val vpnLauncher: ActivityResultLauncher<Intent> =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult(), ActivityResultHandler(this, 1))

    val settingsLauncher: ActivityResultLauncher<Intent> =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult(), ActivityResultHandler(this, 2))

    val updateProgressCallback = UpdateProgressCallback(this, 1)

    /**
     * The handler is bound to the main looper, so every tick runs on the UI thread and may touch
     * views.
     */
    private val tickHandler = Handler(Looper.getMainLooper())
    private val expiredTimeObserver = ExpiredTimeObserver(this)

    /** Feeds ExpiredTimeObserver the seconds left (members: MEMBER_END_TIME, others: LOCAL_END_TIME) once a second. */
    private val ticker = object : Runnable {
        override fun run() {
            val endTime = if ((MmkvDataManager.getUserLevel() ?: 0) > 1) MmkvDataManager.getMemberEndTime() else MmkvDataManager.getLocalEndTime()
            // If the end time is 90 s ahead, 90 is passed; once it has passed, maxOf clamps the
            // value to 0 so the observer takes its zero branch.
            expiredTimeObserver(maxOf(endTime - System.currentTimeMillis() / 1000, 0L))
            // Reposting itself keeps the tick going until stopCountdown removes it.
            tickHandler.postDelayed(this, 1000)
        }
    }

    /**
     * Order matters here. loadingHandler is set before anything loads, binding before any listener
     * or observer, and isNetworkAvailable before the network callback is registered.
     */
    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        homeViewModel.loadingHandler = this
        lineNodeViewModel.loadingHandler = this
        binding = ActivityHomeBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // If the layout has no header yet, getHeaderView(0) gives none, so nav_header is inflated
        // instead.
        val headerView = binding.navView.getHeaderView(0) ?: binding.navView.inflateHeaderView(R.layout.nav_header)

        // Every control shares HomeClickListener with a distinct index from 0 to 9, so a new
        // control needs an unused index.
        binding.btnShare.setOnClickListener(HomeClickListener(this, 0))
        binding.btnMode.setOnClickListener(HomeClickListener(this, 1))
        binding.btnModeAuto.setOnClickListener(HomeClickListener(this, 2))
        binding.btnModeGlobal.setOnClickListener(HomeClickListener(this, 3))
        headerView.findViewById<View>(R.id.avatarView).setOnClickListener(HomeClickListener(this, 4))
        headerView.findViewById<View>(R.id.usernameView).setOnClickListener(HomeClickListener(this, 5))
        binding.connectImage.setOnClickListener(HomeClickListener(this, 6))
        binding.lineButton.setOnClickListener(HomeClickListener(this, 7))
        binding.btnDaily.setOnClickListener(HomeClickListener(this, 8))
        binding.btnMenu.setOnClickListener(HomeClickListener(this, 9))

        // The toggle is added as a drawer listener and synced so its icon matches the drawer's
        // state, and onOptionsItemSelected later passes taps to it.
        val toggle = ActionBarDrawerToggle(this, binding.drawerLayout, R.string.navigation_drawer_open, R.string.navigation_drawer_close)
        binding.drawerLayout.addDrawerListener(toggle)
        toggle.syncState()
        drawerToggle = toggle
        binding.navView.setNavigationItemSelectedListener(this)

        val systemConfObserver = SystemConfObserver(headerView, 0, this)
        updateListener = systemConfObserver
        // Each observer is tied to this activity's lifecycle, so LiveData stops delivering to it
        // once the activity is destroyed.
        homeViewModel.systemConfData.observe(this, systemConfObserver)
        homeViewModel.dailyRewardData.observe(this, HomeLiveDataObserver(this, 1))
        lineNodeViewModel.nodeInfoData.observe(this, HomeLiveDataObserver(this, 0))
        val memberInfoHandler = MemberInfoHandler(this, headerView)
        // These lambdas adapt the function-typed handlers to LiveData observers.
        homeViewModel.memberInfoData.observe(this) { memberInfoHandler(it) }
        val lineInfoHandler = LineInfoHandler(this)
        lineNodeViewModel.lineInfoData.observe(this) { lineInfoHandler(it) }
        // A product request that fails before it has a Result delivers null.
        productViewModel.productInfoData.observe(this, Observer<Result<ProductInfo>?> { result -> result?.let { ProductInfoHandler(it) } })
        val connectionStateObserver = ConnectionStateObserver(this)
        AppContextHolder.connectionState().observe(this) { connectionStateObserver(it) }
        // Creating the view model registers its receiver for the service's state broadcasts.
        broadcastViewModel

        // Registered with this activity as lifecycle owner, so the callback is active only while
        // the activity is at least started.
        onBackPressedDispatcher.addCallback(this, BackPressCallback(this))

        // The start counts as the network's arrival, so the callback reloads only after a loss.
        isNetworkAvailable = true
        // The result reaches the SystemConfObserver attached above.
        homeViewModel.loadSystemConf(true)
        connectivityManager = getSystemService(ConnectivityManager::class.java)
        connectivityManager?.registerDefaultNetworkCallback(networkCallback)
    }

    /**
     * Collapses the mode picker and shows the chosen mode on the mode button: vpnMode 0 uses the
     * auto selector, and 1 uses the global one.
     */
    fun hideModeLayout() {
        binding.modeLayout.visibility = View.GONE
        binding.btnMode.setBackgroundResource(if (vpnMode == 0) R.drawable.home_auto_selector else R.drawable.home_global_selector)
    }

    /**
     * Starts CubeVpnService once VPN consent is granted; while it runs, the same tap stops it.
     */
    fun startVpn() {
        if (AppContextHolder.connectionState().value == true) {
            AppUtils.startActionService(this)
        } else {
            startService(Intent(this, CubeVpnService::class.java).putExtra("mode", vpnMode))
        }
    }

    /**
     * Unlike startVpn, this never acts on a running connection. It starts the service unless the
     * state is true, so a null state counts as disconnected.
     */
    fun connectVpn() {
        if (AppContextHolder.connectionState().value != true) {
            startService(Intent(this, CubeVpnService::class.java).putExtra("mode", vpnMode))
        }
    }

    /** Starts the countdown. */
    fun startCountdown() {
        // Removing first means a second call cannot leave two tickers running, which would tick
        // twice a second.
        tickHandler.removeCallbacks(ticker)
        tickHandler.post(ticker)
    }

    /** Stops the countdown. */
    fun stopCountdown() {
        tickHandler.removeCallbacks(ticker)
    }

    public override fun onResume() {
        super.onResume()
        // The stored level is read here and passed in, and refreshOnResume switches dispatchers
        // itself. lifecycleScope cancels the work if the activity is destroyed.
        lifecycleScope.launch { refreshOnResume(MmkvDataManager.getUserLevel() ?: 0) }
        // This pairs with stopCountdown in onPause, so the end-time view updates only while the
        // activity is resumed.
        startCountdown()
    }

    public override fun onPause() {
        super.onPause()
        stopCountdown()
    }

    public override fun onDestroy() {
        // Removes any pending tick before teardown.
        stopCountdown()
        connectivityManager?.unregisterNetworkCallback(networkCallback)
        super.onDestroy()
    }

    /**
     * Every item closes the drawer and counts as handled. The profile item opens LoginActivity
     * when no token is stored.
     */
    override fun onNavigationItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.menu_profile -> {
                val loggedIn = !MmkvDataManager.getUserToken().isNullOrEmpty()
                startActivity(Intent(this, if (loggedIn) MyProfileActivity::class.java else LoginActivity::class.java))
            }
            R.id.menu_home -> AppUtils.openUrlInBrowser(this, websiteUrl)
            R.id.menu_help -> startActivity(Intent(this, WebViewActivity::class.java)
                .putExtra("extra_url", faqUrl).putExtra("extra_title", item.title?.toString()))
            R.id.menu_lost -> startActivity(Intent(this, AntiLostActivity::class.java)
                .putExtra("domain_url", ApiProvider.cachedUrls.firstOrNull()))
            R.id.menu_share -> startActivity(Intent(this, ShareActivity::class.java)
                .putExtra("recommNumber", vipLevel).putExtra("recommInterval", refreshTime))
            R.id.menu_top_up -> startActivity(Intent(this, ProductActivity::class.java))
        }
        binding.drawerLayout.closeDrawer(GravityCompat.START)
        return true
    }

    /**
     * The toggle gets the first chance to handle the tap, for example on the drawer icon, before
     * the default handling runs.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean =
        drawerToggle?.onOptionsItemSelected(item) == true || super.onOptionsItemSelected(item)

    /**
     * Storage reads and reload requests run on IO, then every view change runs on Main. The
     * reloads here pass false, while the calls in onCreate and LineInfoHandler pass true.
     */
    private suspend fun refreshOnResume(vipLevel: Int) {
        withContext(Dispatchers.IO){
            val timeMillis = System.currentTimeMillis()
            // MAIN_REFRESH_TIME is compared in milliseconds, so member and node info reload only
            // when it is more than 60000 ms old. For example, 90 s after the last refresh they
            // reload, but 30 s after they do not.
            if (timeMillis - MmkvDataManager.getSettingsStorage()?.decodeLong("MAIN_REFRESH_TIME", 0L)!! > 1000 * 60) {
                homeViewModel.fetchMemberInfo(false)
                // Free users, with a level below 2, also refresh node info for line id "0".
                if (vipLevel < 2) lineNodeViewModel.loadNodeInfo("0", false)
            }
            // The line list and product info are fetched only when nothing is cached, whatever the
            // timer says.
            if (MmkvDataManager.getLineInfoList() == null) lineNodeViewModel.loadLineInfo(false)
            if (MmkvDataManager.getServerStorage()?.decodeParcelable("PRODUCT_INFO", ProductInfo.Result::class.java) == null) {
                productViewModel.fetchProductInfo(false)
            }
        }
        withContext(Dispatchers.Main) {
            val headerView = binding.navView.getHeaderView(0)
            val avatarView = headerView.findViewById<ImageView>(R.id.avatarView)
            val usernameView = headerView.findViewById<TextView>(R.id.usernameView)
            val endTimeView = headerView.findViewById<TextView>(R.id.endTimeView)
            val badgeView = headerView.findViewById<ImageView>(R.id.badgeView)
            // Levels above 1 show the badge and the end date. Levels 2 and 3 choose their badge
            // image, and any higher level keeps whatever image it had.
            if (vipLevel > 1) {
                badgeView.visibility = View.VISIBLE
                endTimeView.visibility = View.VISIBLE
                endTimeView.text = getString(R.string.end_time, DateTimeUtils.formatDateTime(MmkvDataManager.getMemberEndTime()))
                when (vipLevel) {
                    2 -> badgeView.setImageResource(R.drawable.menu_badge_vip)
                    3 -> badgeView.setImageResource(R.drawable.menu_badge_svip)
                }
            } else {
                badgeView.visibility = View.GONE
                endTimeView.visibility = View.GONE
            }
            val useServerInfo = MmkvDataManager.getUseServerInfo()
            if (!useServerInfo.isNullOrEmpty()) {
                val item = useServerInfo.split("|")
                // Destructuring needs at least four |-separated fields, in the order id, name,
                // flag code and line label.
                val (id, name, code, line) = item
                binding.lineButton.text = name
                val lineIcon = AppUtils.getFlagResId(this@HomeActivity, code)
                binding.lineButton.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(this@HomeActivity,lineIcon),null,null,null)
                if (AppContextHolder.connectionState().value == true) {
                    binding.connectionStatus.text = getString(R.string.connected) + line
                } else {
                    binding.connectionStatus.text = getString(R.string.disconnected)
                }
            } else {
                binding.lineButton.text = getString(R.string.free_line)
                binding.lineButton.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(this@HomeActivity,R.drawable.flag_0),null,null,null)
                if (AppContextHolder.connectionState().value == true) {
                    binding.connectionStatus.text = getString(R.string.connected) + getString(R.string.free_line)
                } else {
                    binding.connectionStatus.text = getString(R.string.disconnected)
                }
            }
            // Without a token, the header invites the user to log in and the profile item is
            // hidden, which matches onNavigationItemSelected sending tokenless users to
            // LoginActivity.
            if (MmkvDataManager.getUserToken().isNullOrEmpty()) {
                avatarView.setImageResource(R.drawable.menu_logo)
                usernameView.text = getString(R.string.login_or_signup)
                binding.navView.menu.findItem(R.id.menu_profile).isVisible = false
            } else {
                avatarView.setImageResource(R.drawable.logo)
                usernameView.text = MmkvDataManager.getUserName()
                binding.navView.menu.findItem(R.id.menu_profile).isVisible = true
            }
            // The anti-lost item is shown only when the default locale's language is Chinese.
            val currentLanguage = Locale.getDefault().language
            when (currentLanguage) {
                "zh" -> binding.navView.menu.findItem(R.id.menu_lost).isVisible = true
                else -> binding.navView.menu.findItem(R.id.menu_lost).isVisible = false
            }
        }
    }
}
