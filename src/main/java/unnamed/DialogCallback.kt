/*
 * Default methods pass each button through several names down to an empty body, so overriding any
 * step replaces every step after it. Overriding an earlier name such as confirmClick bypasses
 * later overrides such as onClick.
 */
package unnamed

/**
 * The confirm/cancel listener of CommonDialogFragment. The dialog calls confirmClick() and
 * cancelClick(); the other names are the same pair, so an implementation overrides whichever name
 * it uses: confirm is confirmClick -> onPrimaryClick -> onClick -> run, cancel is
 * cancelClick -> onCancelClick -> cancel. Their last default bodies are in ClickCallbacks.
 */
interface DialogCallback {

    fun confirmClick() = onPrimaryClick()

    fun onPrimaryClick() = onClick()

    fun onClick() = run()

    fun run() = ClickCallbacks.onConfirmClick(this)

    fun cancelClick() = onCancelClick()

    fun onCancelClick() = cancel()

    fun cancel() = ClickCallbacks.onCancelClick(this)
}
