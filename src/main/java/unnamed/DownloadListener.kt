package unnamed

/** The app-update library's download listener, which UpdateProgressCallback extends. */
typealias DownloadListener = com.azhon.appupdate.listener.DownloadListener
