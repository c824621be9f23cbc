package unnamed

/**
 * Orders request parameters by key, as the request sign needs them; [id] distinguishes call sites
 * and does not change the order.
 */
class SortKeyComparator(val id: Int) : Comparator<Pair<String, *>> {
    override fun compare(a: Pair<String, *>, b: Pair<String, *>): Int = a.first.compareTo(b.first)
}
