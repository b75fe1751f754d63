/*
 * Robolectric tests that drive WalletActivity against the node server that the lazy companion node
 * starts in this JVM. Each test starts with an empty shared wallet map, but the node keeps its
 * ledger across tests. The helpers start the activity through its public start and poll the main
 * looper until a condition holds. They read the screen as fragment names, view texts and node
 * balances, so every check is a wait that times out with AssertionError.
 */
package com.ss.talvedex.sdk

import android.app.Activity
import android.app.AlertDialog.BUTTON_POSITIVE
import android.graphics.*
import android.os.Looper.getMainLooper
import android.view.*
import android.widget.*
import androidx.core.view.children
import app.talvedex.transaction.dialog.*
import com.ss.talvedex.sdk.model.*
import com.ss.talvedex.sdk.repository.*
import com.ss.talvedex.sdk.views.activities.wallet.*
import org.junit.*
import org.junit.runner.*
import org.robolectric.*
import org.robolectric.Robolectric.buildActivity
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.*
import org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog
import org.robolectric.shadows.ShadowToast.getTextOfLatestToast
import talvedex.node.*
import talvedex.sdk.core.internal.utils.*
import java.io.*
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class WalletActivityTest {
    val prefs = SdkPreferences.getPreferences(RuntimeEnvironment.getApplication())
    /**
     * Touching node starts the server once; removing every wallet empties the map that all
     * repositories share.
     */
    val repository = TalveDexRepository().apply { node; getWallets().forEach(::removeWallet) }
    lateinit var activity: WalletActivity

    // Starts WalletActivity from the intent that start() gives the host.
    fun start(createWalletIfEmpty: Boolean, wallet: Wallet? = null) {
        val host = buildActivity(Activity::class.java).setup().get()
        if (wallet == null) WalletActivity.start(host, createWalletIfEmpty) else WalletActivity.start(host, createWalletIfEmpty, wallet)
        // A plain host activity records the intent that start() launches, and nextStartedActivity
        // hands that intent to the real WalletActivity.
        activity = buildActivity(WalletActivity::class.java, shadowOf(host).nextStartedActivity).setup().get()
    }

    fun waitFor(condition: () -> Boolean) {
        repeat(300) {
            // Each round advances the main looper by 50 ms of fake time and sleeps 10 ms so that
            // io-thread requests can finish; after 300 rounds it fails.
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(50))
            if (condition()) return
            Thread.sleep(10)
        }
        throw AssertionError("timed out")
    }

    /**
     * Fragment class names joined by ", "; empty when no fragment is shown.
     */
    fun screen() = activity.supportFragmentManager.fragments.joinToString { it.javaClass.simpleName }

    /**
     * A missing view gives "null", since toString is called on the null text.
     */
    fun text(id: Int) = activity.findViewById<TextView?>(id)?.text.toString()

    /**
     * Asks the node for each repository wallet in insertion order, e.g. "[70, 130]".
     */
    fun balances() = repository.getWallets().map { repository.getBalance(it.id).blockingGet() }.toString()

    // The send dialog of a wallet that the node created, once its balance is known.
    fun openSendDialog(): CreateTransactionDialog {
        start(true)
        waitFor { text(R.id.action) == "Send" }
        activity.findViewById<View>(R.id.action).performClick()
        // Index 0 is the home fragment; its child manager holds the dialog.
        val dialogs = activity.supportFragmentManager.fragments[0].childFragmentManager
        waitFor { (dialogs.fragments.firstOrNull() as CreateTransactionDialog?)?.binding?.n?.isShown == true }
        return dialogs.fragments[0] as CreateTransactionDialog
    }

    /**
     * Types the recipient into g and the amount into f, waits for b to be enabled, and confirms
     * the alert. It then waits for the expected toast or for the dialog to close.
     */
    fun CreateTransactionDialog.submit(recipient: String, amount: String, toast: String) = binding.run {
        g.setText(recipient)
        f.setText(amount)
        waitFor { b.isEnabled }
        b.performClick()
        getLatestAlertDialog().getButton(BUTTON_POSITIVE).performClick()
        waitFor { getTextOfLatestToast() == toast || !isAdded }
    }

    @Test
    fun opensWalletHandedIn() {
        start(false, Wallet("w1", "Alice"))
        // The handed-in wallet must be shown and also saved as the current one.
        waitFor { text(R.id.name) == "Alice" && SdkPreferences.getWalletId(prefs) == "w1" }
    }

    @Test
    fun reopensSavedWalletOrNoneWhenItIsGone() {
        repository.putWallet(Wallet("a"))
        repository.putWallet(Wallet("b", "Bob"))
        SdkPreferences.saveWalletId(prefs, "b")
        start(false)
        waitFor { text(R.id.name) == "Bob" }
        // A saved id with no matching wallet while other wallets exist: no fragment is expected.
        SdkPreferences.saveWalletId(prefs, "gone")
        start(false)
        waitFor { screen() == "" }
    }

    // Also the README's start: prints the texts on the first screen and saves it to target/wallet.png.
    @Test
    fun createsDefaultWalletOnTheNode() {
        start(true)
        // A node-made wallet has no alias, so the name shows its id, and its balance is the grant
        // of 100.
        waitFor { screen() == "WalletHomeFragment" && text(R.id.name) == SdkPreferences.getWalletId(prefs) && balances() == "[100]" }
        println(text(R.id.name) + "\n" + text(R.id.action))
        val screen = activity.window.decorView
        val bitmap = Bitmap.createBitmap(screen.width, screen.height, Bitmap.Config.ARGB_8888)
        screen.draw(Canvas(bitmap))
        // The path is relative to the working directory; NATIVE graphics mode makes draw render
        // real pixels.
        File("target/wallet.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }

    // Without wallets the manager is the first screen.
    @Test
    fun managerCreatesSelectsRemovesAndOpensWallets() {
        start(false)
        waitFor { screen() == "WalletManagerFragment" }
        // The container's first child is the list; one create gives 3 rows and two give 4.
        val list = activity.findViewById<ViewGroup>(R.id.fragmentContainer).getChildAt(0) as ViewGroup
        fun rows() = list.children.map { it.findViewById<TextView?>(R.id.name)?.text }.joinToString()
        // findViewById(NO_ID) returns null, so the row itself is clicked.
        fun click(row: Int, id: Int = View.NO_ID) = list.getChildAt(row).run { findViewById(id) ?: this }.performClick()
        click(0, R.id.action)
        waitFor { list.childCount == 3 }
        click(0, R.id.action)
        waitFor { list.childCount == 4 }
        // Insertion order: first is the first wallet that the node created.
        val (first, second) = repository.getWallets().map { it.id }
        click(2)
        // Expects the selected wallet, second, in the header, then a row without a name view, then
        // first.
        waitFor { rows() == "$second, null, $first" }
        click(2, R.id.remove)
        // Removing first leaves two rows and one wallet in the repository.
        waitFor { rows() == "$second, null" && repository.getWallets().size == 1 }
        click(0)
        // Tapping the header opens the current wallet's home screen.
        waitFor { text(R.id.action) == "Send" && text(R.id.name) == second }
    }

    @Test
    fun sendsCoinsWithinTheBalance() {
        val dialog = openSendDialog()
        // A second node wallet, also stored in the repository, so balances lists the sender and
        // then the recipient.
        val recipient = repository.createWallet().blockingGet().id
        dialog.binding.f.setText("30")
        // With no recipient yet, submit stays disabled.
        waitFor { !dialog.binding.b.isEnabled }
        // 500 exceeds the 100 grant, so the dialog stays open and shows a toast.
        dialog.submit(recipient, "500", "Available balance exceeded")
        dialog.binding.f.setText("")
        waitFor { !dialog.binding.b.isEnabled }
        // 30 goes through and the wait ends when the dialog closes; the home name must then
        // contain the recipient, and the balances must become 100−30 and 100+30.
        dialog.submit(recipient, "30", "")
        waitFor { text(R.id.name).contains(recipient) && balances() == "[70, 130]" }
    }

    @Test
    fun picksRecipientThatTheNodeRefuses() {
        val dialog = openSendDialog()
        // Known only to the repository, not the node, so the transfer is refused.
        repository.putWallet(Wallet("r", "Rita"))
        dialog.binding.i.findViewById<View>(com.google.android.material.R.id.text_input_end_icon).performClick()
        // The picker leaves out the sender, so Rita is its only item.
        waitFor { getLatestAlertDialog()?.listView?.count == 1 }
        shadowOf(getLatestAlertDialog()).clickOnItem(0)
        // Picking fills g with the id and i's helper text with the alias.
        waitFor { "${dialog.binding.g.text} ${dialog.binding.i.helperText}" == "r Alias: Rita" }
        dialog.submit("r", "5", "Failed to create transaction")
        // After the failure, the latest alert is still the confirmation that names the alias, and
        // b stays shown, so the dialog remains open.
        waitFor { "${shadowOf(getLatestAlertDialog()).message} ${dialog.binding.b.isShown}" == "You are sending 5 to Rita. Are you sure? true" }
        dialog.binding.m.children.first { it is ImageButton }.performClick()
        // Closing through the first ImageButton of the toolbar must remove the dialog and leave
        // the view state subject without observers.
        waitFor { !dialog.isAdded && !dialog.viewModel.observeViewState().hasObservers() }
    }

    companion object {
        /**
         * One server for the whole test class, bound to the node URL from resources; every new
         * wallet gets 100.
         */
        private val node by lazy { TalveDexNode(RuntimeEnvironment.getApplication().getString(R.string.talvedex_node_url), 100) }
    }
}
