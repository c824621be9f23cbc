/*
 * Toggles password visibility for a group of fields with one set of eye buttons. The first
 * button's selected state decides the direction for all fields and buttons.
 */
package com.bratedex.cybercube.ui.menu

import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.view.View
import android.widget.EditText

object PasswordDisplay {
    /**
     * Shows the fields' passwords when the first button is not selected yet, masks them otherwise;
     * every button takes the new selected state and each field keeps its caret.
     */
    fun switchPasswordDisplay(editTexts: List<EditText>, buttons: List<View>) {
        // buttons.first() throws on an empty list, so at least one button is required.
        val show = !buttons.first().isSelected
        for (editText in editTexts) {
            val selection = editText.selectionEnd
            editText.transformationMethod =
                if (show) HideReturnsTransformationMethod.getInstance()
                else PasswordTransformationMethod.getInstance()
            // The earlier caret end is put back after the swap, clamped into 0..length. A field
            // with no cursor reports -1, which becomes 0.
            editText.setSelection(selection.coerceIn(0, editText.text.length))
        }
        buttons.forEach { it.isSelected = show }
    }
}
