package unnamed

import android.net.ConnectivityManager
import android.net.Network
import com.bratedex.cybercube.ui.home.HomeActivity

class NetworkStateCallback(val activity: HomeActivity) :
    ConnectivityManager.NetworkCallback() {
    override fun onAvailable(network: Network) {
        // The isNetworkAvailable flag keeps repeated onAvailable calls from reloading config until
        // onLost clears it.
        if (!activity.isNetworkAvailable) {
            activity.isNetworkAvailable = true
            activity.homeViewModel.loadSystemConf(true)
        }
    }

    override fun onLost(network: Network) {
        activity.isNetworkAvailable = false
    }
}
