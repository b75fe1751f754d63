/*
 * Forwards a tap to the list controller's interactor as a request to remove the wallet this
 * listener was built with.
 */
package com.ss.talvedex.sdk.views.fragments.list

import android.view.View

import com.ss.talvedex.sdk.model.Wallet

class RemoveWalletClickListener(private val wallet: Wallet, private val controller: WalletListController, val listController: WalletListController): View.OnClickListener {
    override fun onClick(v: View) {
        listController.interactor.onRemoveWalletClick(wallet)
    }
}
