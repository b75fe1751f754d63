/*
 * Screen states that the transaction view model emits, starting at Loading.
 */
package app.talvedex.sdk.internal.components.state

enum class ViewState { Idle, Loading, Content }
