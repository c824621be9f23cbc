package unnamed

/** Confirm of the forced upgrade prompt (model 2): the same download as UpgradeConfirmListener. */
typealias ForceUpgradeListener = UpgradeConfirmListener
