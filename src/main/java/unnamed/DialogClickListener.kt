/*
 * Opens an activity chosen by code: 0 gives login, and any other code gives the product screen.
 */
package unnamed

import android.app.Activity
import android.content.Context
import android.content.Intent
import com.bratedex.cybercube.ui.login.LoginActivity
import com.bratedex.cybercube.ui.product.ProductActivity

/**
 * Confirm of AppUtils' dialogs: code 0 (kicked) opens login, code 1 (VIP expired) the products.
 */
class DialogClickListener(private val context: Context, private val code: Int) : DialogCallback {

    override fun onClick() {
        val target = if (code == 0) LoginActivity::class.java else ProductActivity::class.java
        val intent = Intent(context, target)
        // A context that is not an activity, such as the application context, needs NEW_TASK to
        // start an activity, so the flag is added only then.
        if (context !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(intent)
    }
}
