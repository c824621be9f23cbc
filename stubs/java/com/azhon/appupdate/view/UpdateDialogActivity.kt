/*
 * Builds no views: without onCreate, btnUpdate and progressBar stay unset until assigned.
 */
package com.azhon.appupdate.view

import android.widget.Button
import android.widget.ProgressBar
import androidx.appcompat.app.AppCompatActivity
import java.io.File

/**
 * Stand-in for the app-update library's own update dialog (io.github.azhon:appupdate, not served
 * here): only the views, button tags and downloaded file that a download listener sets on it. The
 * app never opens this dialog, so nothing here builds the views.
 */
class UpdateDialogActivity : AppCompatActivity() {
    lateinit var btnUpdate: Button
    lateinit var progressBar: ProgressBar

    /** The downloaded APK. */
    var e: File? = null

    /** Button tag: install the downloaded file. */
    val a = 1

    /** Button tag: download again. */
    val b = 2
}
