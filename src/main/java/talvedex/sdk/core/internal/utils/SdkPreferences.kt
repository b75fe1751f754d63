/*
 * Stores the current wallet id in the private talvedex_sdk preferences and checks connectivity.
 */
package talvedex.sdk.core.internal.utils

import android.content.*
import android.net.*

object SdkPreferences {
    fun getPreferences(context: Context): SharedPreferences = context.getSharedPreferences("talvedex_sdk", Context.MODE_PRIVATE)

    fun saveWalletId(prefs: SharedPreferences, walletId: String) = prefs.edit().putString("walletId", walletId).apply()

    // Null until an id is saved.
    fun getWalletId(prefs: SharedPreferences) = prefs.getString("walletId", null)
}

object NetworkChecks {
    @Suppress("DEPRECATION")
    fun isNetworkAvailable(context: Context) =
        (context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager).activeNetworkInfo?.isConnected == true
}
