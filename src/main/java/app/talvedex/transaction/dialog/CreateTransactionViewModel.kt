/*
 * Holds the send form's state for one sender address: the recipient, the amount and the sender's
 * balance, which is fetched once at creation. Views push edits through setWallet and setAmount,
 * and each edit recomputes whether submit is allowed. Views read the subjects that the observe
 * methods return, and createTransaction sends the current recipient and amount.
 */
package app.talvedex.transaction.dialog

import app.talvedex.sdk.internal.components.state.*
import androidx.lifecycle.*
import com.ss.talvedex.sdk.model.*
import com.ss.talvedex.sdk.repository.*
import com.ss.talvedex.sdk.views.activities.wallet.*
import io.reactivex.rxjava3.subjects.*

// The sender's balance: Loading, then Content, or Idle when the node doesn't give it.
class CreateTransactionViewModel(private val address: String, private val repository: TalveDexRepository) : ViewModel() {
    private val wallet = BehaviorSubject.create<RefWallet>()
    private val submitEnabled = BehaviorSubject.createDefault(false)
    private val viewState = BehaviorSubject.createDefault(ViewState.Loading)
    private var recipient = RefWallet("")
    private var amount = 0L
    private var balance = 0L

    init {
        repository.getBalance(address).subscribe({
            balance = it
            viewState.onNext(ViewState.Content)
        }, { viewState.onNext(ViewState.Idle) })
    }

    fun observeWallet() = wallet

    fun observeSubmitEnabled() = submitEnabled

    fun observeViewState() = viewState

    fun setWallet(wallet: RefWallet, fromInput: Boolean) {
        recipient = wallet
        // A typed address is not echoed to observeWallet; only wallets set from elsewhere are.
        if (!fromInput) this.wallet.onNext(wallet)
        updateSubmitEnabled()
    }

    fun setAmount(amount: Long) {
        this.amount = amount
        updateSubmitEnabled()
    }

    fun getTransactionData() = recipient to amount

    // Balance stays 0 if the fetch failed, so every positive amount then fails; with a balance of
    // 100, an amount of 100 passes and 101 does not.
    fun hasSufficientBalance() = amount <= balance

    fun createTransaction() = repository.sendCoins(address, recipient.id, amount)

    // Needs both a recipient id and a positive amount: recipient "r" with amount 0 gives false.
    private fun updateSubmitEnabled() = submitEnabled.onNext(recipient.id.isNotEmpty() && amount > 0)

    class Factory(private val address: String, private val repository: TalveDexRepository) : ViewModelProvider.Factory {
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>) = CreateTransactionViewModel(address, repository) as T
    }
}

val WalletErrorHandler = EmptyErrorConsumer.instance

val ViewStateErrorHandler = EmptyErrorConsumer.instance
