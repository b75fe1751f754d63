/*
 * Manages the wallet list. The fragment builds an EpoxyRecyclerView around a WalletListController
 * and, as its WalletListInteractor, handles row clicks. Creating asks the node for a new wallet,
 * and selecting saves the wallet's id in SdkPreferences as the current one. Removing drops a
 * wallet from the repository, and tapping the current wallet hands it to
 * WalletActivity.showWalletHome.
 */
package talvedex.sdk.core.internal.ui.fragments.manager

import talvedex.sdk.core.internal.utils.*
import app.talvedex.sdk.internal.components.rx.addTo
import android.os.*
import android.view.*
import androidx.fragment.app.*
import com.airbnb.epoxy.*
import com.ss.talvedex.sdk.model.*
import com.ss.talvedex.sdk.repository.*
import com.ss.talvedex.sdk.views.activities.wallet.*
import com.ss.talvedex.sdk.views.fragments.list.*
import io.reactivex.rxjava3.android.schedulers.*

interface WalletListInteractor {
    fun onCurrentWalletActionClick()

    fun onCurrentWalletClick()

    fun onSelectWalletClick(wallet: Wallet)

    fun onRemoveWalletClick(wallet: Wallet)
}

class WalletManagerFragment : Fragment(), WalletListInteractor {

    private val repository = TalveDexRepository()
    private val controller = WalletListController(this)
    /**
     * Lazy, because requireContext only works once the fragment is attached.
     */
    private val prefs by lazy { SdkPreferences.getPreferences(requireContext()) }

    /**
     * Null when no id is saved or when the saved wallet is no longer in the repository, as after
     * onRemoveWalletClick, which leaves the saved id in place.
     */
    private fun currentWallet() = repository.getWallet(SdkPreferences.getWalletId(prefs))

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?) =
        EpoxyRecyclerView(requireContext()).apply {
            // The rows are filled before setController.
            currentWallet()?.let { controller.setCurrentWallet(it) }
            controller.addWallets(repository.getWallets())
            setController(controller)
        }

    override fun onCurrentWalletActionClick() {
        repository.createWallet().observeOn(AndroidSchedulers.mainThread())
            .subscribe({ controller.addWallet(it, 0) }, EmptyErrorConsumer.instance).addTo(this)
    }

    override fun onCurrentWalletClick() {
        currentWallet()?.let { (requireActivity() as WalletActivity).showWalletHome(it) }
    }

    override fun onSelectWalletClick(wallet: Wallet) {
        SdkPreferences.saveWalletId(prefs, wallet.id)
        controller.setCurrentWallet(wallet)
        controller.requestModelBuild()
    }

    override fun onRemoveWalletClick(wallet: Wallet) {
        repository.removeWallet(wallet)
        // Rebuilds the rows from the repository after the removal.
        controller.addWallets(repository.getWallets())
    }
}
