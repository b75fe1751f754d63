/*
 * Hosts the wallet screens in a single fragment container and decides whether the wallet home or
 * the wallet manager goes there. initializeVariables may fill wallet from the "wallet" intent
 * extra, parsed with Gson. initViews reads that field, so it expects initializeVariables to have
 * run first. initializeViewComponents runs SdkHelper.init first when the SDK is not initialized
 * and the network is available, and otherwise calls initViews at once. The companion start methods
 * build the launching intent with the extras this class reads.
 */
package com.ss.talvedex.sdk.views.activities.wallet

import talvedex.sdk.core.internal.utils.NetworkChecks
import talvedex.sdk.core.internal.utils.SdkPreferences
import talvedex.sdk.core.internal.ui.activities.base.BaseBindingActivity
import talvedex.sdk.core.internal.ui.fragments.manager.WalletManagerFragment
import talvedex.sdk.core.internal.ui.fragments.home.WalletHomeFragment

import android.content.Context
import android.content.Intent
import android.content.SharedPreferences

import androidx.core.os.bundleOf

import com.google.gson.Gson
import com.ss.talvedex.sdk.databinding.ActivityWalletBinding
import com.ss.talvedex.sdk.helpers.SdkHelper
import com.ss.talvedex.sdk.model.Wallet
import com.ss.talvedex.sdk.repository.TalveDexRepository

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers

class WalletActivity : BaseBindingActivity<ActivityWalletBinding>() {

    private val talveDexRepository: TalveDexRepository by lazy { TalveDexRepository() }
    private val prefs: SharedPreferences by lazy { SdkPreferences.getPreferences(this) }
    private val createWalletIfEmpty: Boolean by BooleanPreferenceDelegate(false)
    /**
     * Set only from the intent extra. When it is null, initViews falls back to the stored wallets.
     */
    private var wallet: Wallet? = null

    private fun initViews() {
        // A passed wallet wins: it is stored in the repository and its id is saved before its home
        // is shown.
        if (wallet != null) {
            talveDexRepository.putWallet(wallet!!)
            SdkPreferences.saveWalletId(prefs, wallet!!.id)
            showWalletHome(wallet!!)
        } else {
            if (talveDexRepository.isWalletsExist()) {
                // If no wallet matches the saved id, getWallet yields null and no fragment is
                // shown.
                talveDexRepository.getWallet(SdkPreferences.getWalletId(prefs))?.let {
                    showWalletHome(it)
                }
            } else {
                // Reached only when no wallets exist at all.
                if (createWalletIfEmpty) {
                    createDefaultWallet()
                } else {
                    showWalletManager()
                }
            }
        }
    }

    private fun showWalletManager() {
        // The fragment gets startView set to true and is tagged with its class name.
        supportFragmentManager.beginTransaction().replace(binding.fragmentContainer.id, WalletManagerFragment::class.java, bundleOf(Pair("startView", true)), WalletManagerFragment::class.java.name).commit()
    }

    /**
     * Replaces whatever fragment is in the container. It is internal so other code in the module
     * can switch the screen to a given wallet.
     */
    internal fun showWalletHome(wallet: Wallet) {
        supportFragmentManager.beginTransaction().replace(binding.fragmentContainer.id, WalletHomeFragment::class.java, WalletHomeFragment.createArguments(wallet.id), WalletHomeFragment::class.java.name).commit()
    }

    /**
     * The result is observed on the main thread so the fragment transaction runs on the UI thread.
     */
    private fun createDefaultWallet() {
        // On error the wallet manager is shown instead
        talveDexRepository.createWallet().observeOn(AndroidSchedulers.mainThread()).subscribe({ wallet ->
            showWalletHome(wallet)
            // Runs only on success. On error the saved id doesn't change.
            SdkPreferences.saveWalletId(prefs, wallet.id)
        }, { showWalletManager() })
    }

    override fun initializeViewComponents() {
        if (!SdkHelper.isInitialized() && NetworkChecks.isNetworkAvailable(this)) {
            SdkHelper.init(this, createWalletIfEmpty, object : SdkHelper.InitializeCallback {
                // The success flag is ignored, so the views are set up whether or not init
                // succeeded.
                override fun onComplete(success: Boolean) {
                    initViews()
                }
            })
        } else {
            initViews()
        }
    }

    /**
     * If the extra is missing, wallet stays null.
     */
    override fun initializeVariables() {
        intent?.getStringExtra("wallet")?.let { walletString ->
            wallet = Gson().fromJson(walletString, Wallet::class.java)
        }
    }

    companion object {
        /**
         * Omits the "wallet" extra, so initViews uses the stored wallets instead.
         */
        fun start(context: Context, createWalletIfEmpty: Boolean) {
            val intent = Intent(context, WalletActivity::class.java)
            intent.putExtra("createWalletIfEmpty", createWalletIfEmpty)
            context.startActivity(intent)
        }

        fun start(context: Context, createWalletIfEmpty: Boolean, wallet: Wallet) {
            val intent = Intent(context, WalletActivity::class.java)
            intent.putExtra("createWalletIfEmpty", createWalletIfEmpty)
            intent.putExtra(
                "wallet",
                wallet.toString()
            )
            context.startActivity(intent)
        }
    }
}
