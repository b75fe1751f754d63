/*
 * Forwards a tap to the list controller's interactor as a request to select the wallet this
 * listener was built with.
 */
package com.ss.talvedex.sdk.views.fragments.list

import android.view.View

import com.ss.talvedex.sdk.model.Wallet

class SelectWalletClickListener(private val wallet: Wallet, val controller: WalletListController, val listController: WalletListController): View.OnClickListener {
    override fun onClick(v: View) {
        listController.interactor.onSelectWalletClick(wallet)
    }
}
