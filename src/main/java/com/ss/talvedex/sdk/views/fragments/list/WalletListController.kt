/*
 * Builds an Epoxy list with a header for the current wallet, a divider, and then one row for each
 * other wallet. The wallets and the current wallet are held in this controller's own fields.
 * addWallets and addWallet change the list and request a rebuild. setCurrentWallet only stores the
 * wallet, so the change appears at the next build. Every click is passed on to the interactor.
 */
package com.ss.talvedex.sdk.views.fragments.list

import talvedex.sdk.core.internal.epoxy.models.CurrentWalletHeaderModel
import talvedex.sdk.core.internal.epoxy.models.DividerModel
import talvedex.sdk.core.internal.epoxy.models.WalletItemModel
import talvedex.sdk.core.internal.ui.fragments.manager.WalletListInteractor

import android.view.View

import com.airbnb.epoxy.EpoxyController
import com.ss.talvedex.sdk.R
import com.ss.talvedex.sdk.model.Wallet

class WalletListController(val interactor: WalletListInteractor) :
    EpoxyController() {

    private val wallets = mutableListOf<Wallet>()
    private var currentWallet: Wallet? = null

    public override fun buildModels() {
        CurrentWalletHeaderModel().also {
            // With no current wallet, the header uses the fixed id "no_wallet". It is flagged
            // empty when the id is null or the empty string.
            it.id(currentWallet?.id ?: "no_wallet")
            it.empty(currentWallet?.id.isNullOrEmpty())
            it.walletId(currentWallet?.id ?: "")
            it.alias(currentWallet?.alias ?: "")
            it.actionClickListener(View.OnClickListener {
                interactor.onCurrentWalletActionClick()
            })
            it.currentWalletClickListener(View.OnClickListener {
                interactor.onCurrentWalletClick()
            })
        }.addTo(this)

        DividerModel().also {
            it.id("divider_current_wallet")
        }.addTo(this)

        wallets.forEach { wallet ->
            if (wallet.id != currentWallet?.id) {
                WalletItemModel().also {
                    it.id(wallet.id)
                    it.walletId(wallet.id)
                    it.alias(wallet.alias)
                    it.removeIconRes(R.drawable.baseline_close_black_18dp)
                    it.removeClickListener(RemoveWalletClickListener(wallet, this, this))
                    it.selectClickListener(SelectWalletClickListener(wallet, this, this))
                }.addTo(this)
            }
        }
    }

    /**
     * Does not request a model build on its own.
     */
    fun setCurrentWallet(wallet: Wallet) {
        this.currentWallet = wallet
    }

    fun addWallets(wallets: List<Wallet>) {
        // Replaces the whole list, so earlier wallets are dropped.
        this.wallets.clear()
        this.wallets.addAll(wallets)
        requestModelBuild()
    }

    fun addWallet(wallet: Wallet, position: Int) {
        // Position must lie in 0..size, or add throws IndexOutOfBoundsException. For example, with
        // 2 wallets, positions 0 to 2 are valid.
        wallets.add(position, wallet)
        requestModelBuild()
    }
}
