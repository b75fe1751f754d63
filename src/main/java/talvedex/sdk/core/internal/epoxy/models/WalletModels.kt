/*
 * Epoxy row models for the wallet list. WalletModel binds the shared parts: the name shows the
 * alias or, when the alias is empty, the wallet id. The optional action and remove views get their
 * listeners only if the layout has them. The header shows a placeholder name while empty is true,
 * and the item model fills in the remove icon and listeners. Setters only store values, which take
 * effect at the next bind.
 */
package talvedex.sdk.core.internal.epoxy.models

import android.view.*
import android.widget.*
import com.airbnb.epoxy.*
import com.ss.talvedex.sdk.R

abstract class WalletModel(private val layout: Int) : EpoxyModel<View>() {
    protected var walletId = ""
    protected var alias = ""
    protected var removeIconRes = 0
    protected var actionClickListener: View.OnClickListener? = null
    protected var removeClickListener: View.OnClickListener? = null
    protected var clickListener: View.OnClickListener? = null

    fun walletId(walletId: String) { this.walletId = walletId }

    fun alias(alias: String) { this.alias = alias }

    override fun getDefaultLayout() = layout

    override fun bind(view: View) {
        view.findViewById<TextView>(R.id.name).text = alias.ifEmpty { walletId }
        // The lookups are nullable: a layout without the id simply skips the step.
        view.findViewById<View?>(R.id.action)?.setOnClickListener(actionClickListener)
        view.findViewById<ImageView?>(R.id.remove)?.run {
            setImageResource(removeIconRes)
            setOnClickListener(removeClickListener)
        }
        view.setOnClickListener(clickListener)
    }
}

class CurrentWalletHeaderModel : WalletModel(R.layout.wallet_with_action) {
    /**
     * Starts true, so a header that is never given empty(false) shows the placeholder.
     */
    private var empty = true

    fun empty(empty: Boolean) { this.empty = empty }

    fun actionClickListener(listener: View.OnClickListener) { actionClickListener = listener }

    fun currentWalletClickListener(listener: View.OnClickListener) { clickListener = listener }

    override fun bind(view: View) {
        super.bind(view)
        // Runs after super.bind, so it overrides the alias or id written there.
        if (empty) view.findViewById<TextView>(R.id.name).text = "No current wallet"
    }
}

class WalletItemModel : WalletModel(R.layout.model_wallet_item) {
    fun removeIconRes(removeIconRes: Int) { this.removeIconRes = removeIconRes }

    fun removeClickListener(listener: View.OnClickListener) { removeClickListener = listener }

    fun selectClickListener(listener: View.OnClickListener) { clickListener = listener }
}

class DividerModel : EpoxyModel<View>() {
    override fun getDefaultLayout() = R.layout.model_divider
}
