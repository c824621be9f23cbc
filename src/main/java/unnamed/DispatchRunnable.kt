package unnamed

import android.widget.EditText

import androidx.camera.core.impl.CameraStateRegistry
import androidx.camera.core.impl.DeferrableSurfaces
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.camera.video.internal.audio.AudioStream
import androidx.camera.video.internal.audio.SilentAudioStream
import androidx.constraintlayout.helper.widget.Carousel
import androidx.room.InvalidationTracker
import androidx.work.CoroutineWorker
import androidx.work.impl.workers.ConstraintTrackingWorker
import androidx.work.multiprocess.RemoteCoroutineWorker

import com.google.android.material.carousel.CarouselLayoutManager
import com.google.android.material.motion.MaterialBackOrchestrator
import com.google.firebase.installations.FirebaseInstallations
import com.google.firebase.installations.local.`PersistedInstallation$RegistrationStatus`
import com.bratedex.cybercube.service.CubeVpnService
import com.bratedex.cybercube.ui.line.LineListAdapter

/** Runs one of several deferred actions on [type], chosen by [value]. */
class DispatchRunnable(val type: Any, val value: Int) : Runnable {
    override fun run() {
        // The value chooses the action, and type must be of the matching class or the cast throws.
        // Any unlisted value, including 12, takes the else branch and needs an EditText.
        when (value) {
            0 -> {
                (type as CameraStateRegistry.OnOpenAvailableListener).onOpenAvailable()
            }
            1 -> {
                (type as CameraStateRegistry.OnConfigureAvailableListener).onConfigureAvailable()
            }
            2 -> {
                DeferrableSurfaces.a(type as SurfaceBatch)
            }
            3 -> {
                ProcessCameraProvider.e(type as ProcessCameraProvider)
            }
            4 -> {
                SilentAudioStream.a(type as AudioStream.AudioStreamCallback)
            }
            5 -> {
                Carousel.a(type as Carousel)
            }
            6 -> {
                (type as InvalidationTracker).`onAutoCloseCallback$room_runtime_release`()
            }
            7 -> {
                CoroutineWorker.a(type as CoroutineWorker)
            }
            8 -> {
                ConstraintTrackingWorker.b(type as ConstraintTrackingWorker)
            }
            9 -> {
                RemoteCoroutineWorker.a(type as RemoteCoroutineWorker)
            }
            10 -> {
                val dispatcher = type as WorkDispatcher
                val workContinuationImpl = DeferredRunnable(dispatcher, 11)
                (dispatcher.taskExecutor as SerialTaskExecutor).executeTask(workContinuationImpl)
            }
            11 -> {
                CarouselLayoutManager.a(type as CarouselLayoutManager)
            }
            13 -> {
                (type as MaterialBackOrchestrator).startListeningForBackCallbacksWithPriorityOverlay()
            }
            14 -> {
                val installations = type as FirebaseInstallations
                // Creates and stores an installation id if none exists yet, under a cross-process lock.
                val entry = synchronized(FirebaseInstallations.m) {
                    val app = installations.a
                    app.verifyActive()
                    val lock = InstallationStorage.acquireLock(app.applicationContext)
                    try {
                        var current = installations.c.readEntry()
                        val status = current.registrationStatus
                        // A new id is made only for NOT_GENERATED or ATTEMPT_MIGRATION. Storing
                        // UNREGISTERED afterwards makes later runs skip this block.
                        if (status == `PersistedInstallation$RegistrationStatus`.NOT_GENERATED ||
                            status == `PersistedInstallation$RegistrationStatus`.ATTEMPT_MIGRATION
                        ) {
                            val installationId = installations.e(current)
                            val storage = installations.c
                            val builder = current.toBuilder()
                            builder.installationId = installationId
                            builder.setRegistrationStatus(`PersistedInstallation$RegistrationStatus`.UNREGISTERED)
                            current = builder.build()
                            storage.writeEntry(current)
                        }
                        current
                    } finally {
                        // The lock may be null. It is released even if reading or writing the
                        // entry throws.
                        lock?.releaseLock()
                    }
                }
                installations.h(entry)
                installations.i_2.execute(BackgroundTask(false, 3, installations))
            }
            15 -> {
                val service = type as CubeVpnService
                Logger2.log("libtun2socks.so check")
                // waitFor blocks until the tun2socks process exits, so this case must run on its
                // own thread.
                service.process.waitFor()
                Logger2.log("libtun2socks.so exited")
                // The restart only happens while the service still reports running, so a
                // deliberate stop does not respawn the process.
                if (service.isRunning) {
                    Logger2.log("libtun2socks.so restart")
                    service.startTun2socks()
                }
            }
            16 -> {
                val adapter = type as LineListAdapter
                adapter.recyclerView.smoothScrollToPosition(adapter.expandedPosition)
            }
            else -> {
                val editText = type as EditText
                // This puts the cursor after the last character.
                editText.setSelection(editText.text.length)
            }
        }
    }
}
