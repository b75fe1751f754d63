package com.ss.talvedex.sdk

import android.app.Activity
import android.app.AlertDialog.BUTTON_POSITIVE
import android.graphics.*
import android.os.Looper.getMainLooper
import android.view.*
import android.widget.*
import androidx.core.view.children
import app.talvedex.transaction.dialog.*
import com.ss.talvedex.sdk.databinding.*
import com.ss.talvedex.sdk.model.*
import com.ss.talvedex.sdk.repository.*
import com.ss.talvedex.sdk.views.activities.wallet.*
import org.junit.*
import org.junit.Assert.assertEquals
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
    private val prefs = SdkPreferences.getPreferences(RuntimeEnvironment.getApplication())
    private val repository = TalveDexRepository().apply { node; getWallets().forEach(::removeWallet) }
    private lateinit var activity: WalletActivity
    private lateinit var dialog: CreateTransactionDialog

    // Starts WalletActivity from the intent that start() gives the host, and waits for its screen.
    private fun start(screen: String, startFrom: (Activity) -> Unit) {
        val host = buildActivity(Activity::class.java).setup().get()
        startFrom(host)
        activity = buildActivity(WalletActivity::class.java, shadowOf(host).nextStartedActivity).setup().get()
        waitFor { activity.supportFragmentManager.fragments.joinToString { it.javaClass.simpleName } == screen }
    }

    private fun waitFor(condition: () -> Boolean) {
        repeat(300) {
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(50))
            if (condition()) return
            Thread.sleep(10)
        }
        throw AssertionError("timed out")
    }

    private fun text(id: Int) = activity.findViewById<TextView?>(id)?.text.toString()

    private fun balances() = repository.getWallets().map { repository.getBalance(it.id).blockingGet() }

    // The send dialog of a default wallet that the node created and credited, once its balance is known.
    private fun openSendDialog(): FragmentCreateTransactionBinding {
        start("WalletHomeFragment") { WalletActivity.start(it, true) }
        activity.findViewById<View>(R.id.send).performClick()
        waitFor { activity.supportFragmentManager.fragments[0].childFragmentManager.fragments.isNotEmpty() }
        dialog = activity.supportFragmentManager.fragments[0].childFragmentManager.fragments[0] as CreateTransactionDialog
        waitFor { dialog.binding.n.isShown }
        return dialog.binding
    }

    private fun submit(recipient: String, amount: String) = dialog.binding.run {
        g.setText(recipient)
        f.setText(amount)
        waitFor { b.isEnabled }
        b.performClick()
        getLatestAlertDialog().getButton(BUTTON_POSITIVE).performClick()
    }

    @Test
    fun opensWalletHandedInThenTheSavedOneOrNone() {
        start("WalletHomeFragment") { WalletActivity.start(it, false, Wallet("w1", "Alice")) }
        repository.putWallet(Wallet("w2"))
        start("WalletHomeFragment") { WalletActivity.start(it, false) }
        assertEquals("Alice w1", text(R.id.name) + " " + SdkPreferences.getWalletId(prefs))
        SdkPreferences.saveWalletId(prefs, "gone")
        start("") { WalletActivity.start(it, false) }
    }

    // Also the README's start: prints the texts on the first screen and saves it to target/wallet.png.
    @Test
    fun createsDefaultWalletOnTheNode() {
        start("WalletHomeFragment") { WalletActivity.start(it, true) }
        assertEquals("${SdkPreferences.getWalletId(prefs)} [100]", text(R.id.name) + " " + balances())
        val screen = activity.window.decorView
        fun print(view: View): Unit = if (view is TextView) println(view.text) else (view as? ViewGroup)?.children?.forEach(::print) ?: Unit
        print(screen)
        val bitmap = Bitmap.createBitmap(screen.width, screen.height, Bitmap.Config.ARGB_8888)
        screen.draw(Canvas(bitmap))
        File("target/wallet.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }

    @Test
    fun managerIsTheFirstScreenAndCreatesSelectsRemovesAndOpensWallets() {
        start("WalletManagerFragment") { WalletActivity.start(it, false) }
        val list = activity.findViewById<ViewGroup>(R.id.fragmentContainer).getChildAt(0) as ViewGroup
        fun rows() = list.children.map { it.findViewById<TextView?>(R.id.name)?.text }.joinToString()
        fun click(row: Int, id: Int = View.NO_ID) = list.getChildAt(row).run { findViewById(id) ?: this }.performClick()
        click(0, R.id.action)
        waitFor { list.childCount == 3 }
        click(0, R.id.action)
        waitFor { list.childCount == 4 }
        val (first, second) = repository.getWallets().map { it.id }
        assertEquals("No current wallet, null, $second, $first", rows())
        click(2)
        waitFor { rows() == "$second, null, $first" }
        click(2, R.id.remove)
        waitFor { rows() == "$second, null" && repository.getWallets().size == 1 }
        click(0)
        waitFor { text(R.id.send) == "Send" && text(R.id.name) == second }
    }

    @Test
    fun sendsCoinsOnlyWithRecipientAmountAndFunds() {
        val binding = openSendDialog()
        val recipient = repository.createWallet().blockingGet().id
        val enabled = listOf("" to "30", recipient to "").map { (address, amount) ->
            binding.g.setText(address)
            binding.f.setText(amount)
            shadowOf(getMainLooper()).idle()
            binding.b.isEnabled
        }
        submit(recipient, "500")
        waitFor { getTextOfLatestToast() == "Available balance exceeded" }
        submit(recipient, "30")
        waitFor { !dialog.isAdded && text(R.id.transaction).contains(recipient) }
        assertEquals("[false, false] [70, 130]", "$enabled ${balances()}")
    }

    @Test
    fun picksRecipientThatTheNodeRefuses() {
        val binding = openSendDialog()
        repository.putWallet(Wallet("r", "Rita"))
        binding.i.findViewById<View>(com.google.android.material.R.id.text_input_end_icon).performClick()
        waitFor { getLatestAlertDialog()?.listView?.count == 1 }
        shadowOf(getLatestAlertDialog()).clickOnItem(0)
        waitFor { "${binding.g.text} ${binding.i.helperText}" == "r Alias: Rita" }
        submit("r", "5")
        waitFor { getTextOfLatestToast() == "Failed to create transaction" }
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1))
        assertEquals("You are sending 5 to Rita. Are you sure? true", "${shadowOf(getLatestAlertDialog()).message} ${binding.b.isShown}")
        binding.m.children.first { it is ImageButton }.performClick()
        waitFor { !dialog.isAdded }
    }

    companion object {
        private val node by lazy { TalveDexNode(RuntimeEnvironment.getApplication().getString(R.string.talvedex_node_url), 100) }
    }
}
