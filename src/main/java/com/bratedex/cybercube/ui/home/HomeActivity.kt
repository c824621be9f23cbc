package com.bratedex.cybercube.ui.home

import android.content.Intent
import android.net.ConnectivityManager
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.viewModels
import androidx.appcompat.app.ActionBarDrawerToggle
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.azhon.appupdate.manager.DownloadManager
import com.google.android.material.navigation.NavigationView
import com.bratedex.cybercube.R
import com.bratedex.cybercube.databinding.ActivityHomeBinding
import com.bratedex.cybercube.model.ProductInfo
import com.bratedex.cybercube.storage.MmkvDataManager
import com.bratedex.cybercube.ui.BaseActivity
import com.bratedex.cybercube.ui.line.LineNodeViewModel
import com.bratedex.cybercube.ui.menu.MenuViewModel
import com.bratedex.cybercube.ui.product.ProductViewModel
import daozhang.Loader
import daozhang.hidden.Hidden0
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import unnamed.ActivityResultHandler
import unnamed.AppContextHolder
import unnamed.AppUtils
import unnamed.DateTimeUtils
import unnamed.NetworkStateCallback
import unnamed.SystemConfObserver
import unnamed.UpdateProgressCallback

/**
 * Home screen with the navigation drawer. Most lifecycle and menu handlers are external and bound
 * by the companion init.
 */
class HomeActivity : BaseActivity(), NavigationView.OnNavigationItemSelectedListener {
    companion object {
        init {
            // Runs once when the class is initialised, before any instance exists, so the external
            // methods are bound before onCreate calls them.
            Loader.registerNativesForClass(2, HomeActivity::class.java)
            Hidden0.special_clinit_2_160(HomeActivity::class.java)
        }

        @JvmStatic external fun l(activity: HomeActivity, text: String?)
        @JvmStatic external fun m(activity: HomeActivity, text: String)
        @JvmStatic external fun p(endTime: String): Long
        @JvmStatic external fun s(checkTime: String)
        @JvmStatic external fun r(checkTime: String): Boolean
        /**
         * Index of the first group, and of the first line within it, that LineInfoHandler picks as
         * the default.
         */
        const val defaultLineIndex = 0
    }

    lateinit var binding: ActivityHomeBinding
    var drawerToggle: ActionBarDrawerToggle? = null
    var retryCount = 0
    var downloadManager: DownloadManager? = null
    var connectivityManager: ConnectivityManager? = null
    var isConnecting = false
    var vipLevel: Int = 0
    var refreshTime = 0L
    var updateListener: SystemConfObserver? = null
    val broadcastViewModel: BroadcastViewModel by viewModels()
    /**
     * The factory runs only when the ViewModelStore has no HomeViewModel yet. A recreated activity
     * gets the existing instance back.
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
     * Launchers must be registered before the activity is started, which field initialisers
     * satisfy. The integer tells ActivityResultHandler which launcher returned.
     */
    val loginResultLauncher: ActivityResultLauncher<Intent> =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult(), ActivityResultHandler(this, 0))

    var websiteUrl =  "https://www.vendor-site.example"
    var faqUrl = "https://www.vendor-site.example/faqs.html"

    val networkCallback = NetworkStateCallback(this)

    val vpnLauncher: ActivityResultLauncher<Intent> =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult(), ActivityResultHandler(this, 1))

    val settingsLauncher: ActivityResultLauncher<Intent> =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult(), ActivityResultHandler(this, 2))

    val updateProgressCallback = UpdateProgressCallback(this, 1)

    public override external fun onCreate(savedInstanceState: Bundle?)

    external fun n(): HomeViewModel

    external fun o(): LineNodeViewModel

    external fun q()

    external fun t()

    public override external fun onResume()

    public override external fun onPause()

    public override external fun onDestroy()

    override external fun onNavigationItemSelected(item: MenuItem): Boolean

    override external fun onOptionsItemSelected(item: MenuItem): Boolean

    /**
     * Refreshes cached data on the IO dispatcher, then redraws the drawer header and the line
     * button on Main.
     */
    private suspend fun refreshOnResume(vipLevel: Int) {
        withContext(Dispatchers.IO){
            val timeMillis = System.currentTimeMillis()
            // Refetches at most once a minute (60000 ms). A missing MAIN_REFRESH_TIME reads as 0,
            // so the first call always fetches. The !! throws if settings storage is null.
            if (timeMillis - MmkvDataManager.getSettingsStorage()?.decodeLong("MAIN_REFRESH_TIME", 0L)!! > 1000 * 60) {
                n().fetchMyServerInfo(false)
                // Levels below 2 always load nodes for line "0".
                if (vipLevel < 2) o().loadNodeInfo("0", false)
            }
            // Line list and product info are fetched only when nothing is cached.
            if (MmkvDataManager.getLineInfoList() == null) o().loadLineInfo(false)
            if (MmkvDataManager.getServerStorage()?.decodeParcelable("PRODUCT_INFO", ProductInfo.Result::class.java) == null) {
                productViewModel.fetchProductInfo(false)
            }
        }
        // View changes must happen on the main thread.
        withContext(Dispatchers.Main) {
            val headerView = binding.navView.getHeaderView(0)
            val avatarView = headerView.findViewById<ImageView>(R.id.avatarView)
            val usernameView = headerView.findViewById<TextView>(R.id.usernameView)
            val endTimeView = headerView.findViewById<TextView>(R.id.endTimeView)
            val badgeView = headerView.findViewById<ImageView>(R.id.badgeView)
            // Levels 2 and 3 get their own badge. A higher level shows the end time with whatever
            // badge image was set before.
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
                // The selection is stored as "id|name|code|line". Destructuring needs at least
                // four parts, otherwise it throws IndexOutOfBoundsException.
                val item = useServerInfo.split("|")
                val (id, name, code, line) = item
                binding.lineButton.text = name
                val lineIcon = AppUtils.getFlagResId(this@HomeActivity, code)
                binding.lineButton.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(this@HomeActivity,lineIcon),null,null,null)
                if (AppContextHolder.connectionState().value == true) {
                    // The label is the connected text followed by the line field, e.g. connected
                    // text plus "HK-1".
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
            // No token means signed out, so the profile menu item is hidden.
            if (MmkvDataManager.getUserToken().isNullOrEmpty()) {
                avatarView.setImageResource(R.drawable.menu_logo)
                usernameView.text = getString(R.string.login_or_signup)
                binding.navView.menu.findItem(R.id.menu_profile).isVisible = false
            } else {
                avatarView.setImageResource(R.drawable.logo)
                usernameView.text = MmkvDataManager.getUserName()
                binding.navView.menu.findItem(R.id.menu_profile).isVisible = true
            }
            val currentLanguage = Locale.getDefault().language
            // Only a "zh" default locale shows the lost menu item.
            when (currentLanguage) {
                "zh" -> binding.navView.menu.findItem(R.id.menu_lost).isVisible = true
                else -> binding.navView.menu.findItem(R.id.menu_lost).isVisible = false
            }
        }
    }
}
