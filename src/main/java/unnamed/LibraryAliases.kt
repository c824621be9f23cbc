package unnamed

/** A Parcelable written with the safe-parcel layout. */
typealias SafeParcelable = android.os.Parcelable
