/*
 * Shows one tab's country groups as an expandable list in which every group row holds its own
 * nested adapter of lines. Tapping a group header moves expandedPosition and rebinds the old and
 * new rows. Tapping a line goes through LineServerClickListener to onItemClick and then
 * onLineClick, which either requests that line's node at once or shows a dialog first. The node
 * comes back through the LiveData observer registered in init and lands in onNodeResult, which
 * stores the choice and rebinds every row. pendingLine and pendingCountry carry the clicked line
 * across that asynchronous request and are cleared when a node arrives.
 */
package com.bratedex.cybercube.ui.line

import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.ActivityResultLauncher
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bratedex.cybercube.R
import com.bratedex.cybercube.databinding.ServerListItemBinding
import com.bratedex.cybercube.databinding.SubListItemBinding
import com.bratedex.cybercube.exception.BusinessKickedException
import com.bratedex.cybercube.exception.ClientException
import com.bratedex.cybercube.model.LineInfo
import com.bratedex.cybercube.model.NodeInfo
import com.bratedex.cybercube.storage.MmkvDataManager
import unnamed.AppUtils
import unnamed.DialogFactory
import unnamed.DispatchRunnable
import unnamed.LineServerClickListener
import unnamed.ServiceStatus
import unnamed.SystemConfObserver

/**
 * The country groups of one tab (server_list_item); the expanded group shows its lines
 * (sub_list_item). A chosen line's node comes back through [onNodeResult], which stores it as the
 * selected server and the line as USE_SERVER_INFO ("id|name|code|line").
 */
class LineListAdapter(
    val tabType: String,
    val lineList: MutableList<LineInfo.VipSvip>,
    val recyclerView: RecyclerView,
    val fragmentManager: FragmentManager,
    val lineNodeViewModel: LineNodeViewModel,
    val activityResultLauncher: ActivityResultLauncher<Intent>,
    owner: Fragment
) : RecyclerView.Adapter<LineListAdapter.GroupViewHolder>() {

    /** The group whose lines are shown, or NO_POSITION. */
    var expandedPosition = RecyclerView.NO_POSITION

    /** The group of the chosen line, or NO_POSITION. */
    var selectedPosition = RecyclerView.NO_POSITION

    /** LineItemClickAction's name for [selectedPosition]. */
    var selectedChildIndex: Int
        get() = selectedPosition
        set(value) {
            selectedPosition = value
        }

    /** The group of the last line whose node was requested. */
    var pendingClickPosition = RecyclerView.NO_POSITION

    /** The line adapter of each bound group, by group position. */
    val childAdapters = HashMap<Int, LineSubListAdapter>()

    /**
     * Set by onLineClick before the node request or the switch dialog, then read and cleared by
     * onNodeResult. Null means the node arrived without a click, so the level's first line is
     * stored instead.
     */
    private var pendingLine: LineInfo.Line? = null
    private var pendingCountry: LineInfo.Country? = null

    init {
        // The observer is bound to the fragment's view lifecycle, so results stop once the view is
        // destroyed. viewLifecycleOwner throws if the fragment has no view yet, so the adapter
        // must be built after the view exists.
        lineNodeViewModel.nodeInfoData.observe(owner.viewLifecycleOwner, SystemConfObserver(recyclerView, 1, this))
    }

    class GroupViewHolder(val binding: ServerListItemBinding) : RecyclerView.ViewHolder(binding.root)

    class LineViewHolder(val binding: SubListItemBinding) : RecyclerView.ViewHolder(binding.root)

    override fun getItemCount(): Int = lineList.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): GroupViewHolder =
        GroupViewHolder(ServerListItemBinding.inflate(LayoutInflater.from(parent.context), parent, false))

    override fun onBindViewHolder(holder: GroupViewHolder, position: Int) {
        val group = lineList[position]
        val binding = holder.binding
        val context = binding.root.context
        binding.countryName.text = group.country.name
        binding.countryIcon.setImageResource(AppUtils.getFlagResId(context, group.country.icon))
        val expanded = position == expandedPosition
        binding.subListContainer.visibility = if (expanded) View.VISIBLE else View.GONE
        binding.dropDown.setImageResource(if (expanded) R.drawable.icon_arrow_up else R.drawable.icon_arrow_down)
        // The header highlight follows the group of the last requested line and is independent of
        // expansion, so a collapsed group can still show as selected.
        binding.container.isSelected = position == selectedPosition

        // The stored choice marks its line, wherever it is in the list.
        val usedId = MmkvDataManager.getUseServerInfo()?.split("|")?.firstOrNull()
        // The stored value has the form id|name|code|line, so its first field is the line id.
        // indexOfFirst gives -1 when this group lacks that id or nothing is stored, and -1 equals
        // NO_POSITION, so no radio is marked. Example: stored "12|…" with line ids 7 and 12 gives
        // selectedIndex 1.
        val subAdapter = LineSubListAdapter(position, group.linelist, group.linelist.indexOfFirst { it.id.toString() == usedId })
        // Every bind builds a new child adapter and replaces the map entry, so the map holds the
        // adapter now attached to that position's row.
        childAdapters[position] = subAdapter
        binding.subList.layoutManager = LinearLayoutManager(context)
        binding.subList.adapter = subAdapter

        binding.container.setOnClickListener {
            // The position is read at click time rather than taken from the captured position,
            // which can be stale after items move. NO_POSITION means the row is leaving the list,
            // so the click is dropped.
            val clicked = holder.bindingAdapterPosition
            if (clicked == RecyclerView.NO_POSITION) return@setOnClickListener
            val previous = expandedPosition
            // Tapping the open group closes it, and tapping another group opens that one and
            // closes the previous, so at most one group is ever expanded. Example: with 2
            // expanded, tapping 5 sets previous to 2 and expanded to 5, and rows 2 and 5 are
            // rebound.
            expandedPosition = if (previous == clicked) RecyclerView.NO_POSITION else clicked
            if (previous != RecyclerView.NO_POSITION) notifyItemChanged(previous)
            notifyItemChanged(clicked)
            if (expandedPosition != RecyclerView.NO_POSITION) {
                // This is posted rather than run at once, so it runs after this handler returns
                // and after the change notifications are queued.
                recyclerView.post(DispatchRunnable(this, 16))
            }
        }
    }

    /**
     * A line was clicked (after LineServerClickListener's expiry checks). A member whose level
     * covers this tab gets the line at once, or after confirming while connected; anyone else gets
     * LineItemClickAction's dialog: log in, or buy the level of this tab.
     */
    private fun onLineClick(subAdapter: LineSubListAdapter, line: LineInfo.Line, index: Int, groupIndex: Int, country: LineInfo.Country) {
        val context = recyclerView.context
        val level = MmkvDataManager.getUserLevel() ?: 0
        // The confirm label is checked in this order: no token asks for login; a level below 2
        // must buy this tab's level; level 2 on the non-VIP tab must buy SVIP; an allowed member
        // who is connected must confirm the switch; otherwise 0 means go ahead. A missing level
        // counts as 0. Example: level 2 on the VIP tab while not connected gives 0.
        val label = when {
            MmkvDataManager.getUserToken().isNullOrEmpty() -> R.string.login_member
            level < 2 -> if (tabType == "VIP") R.string.buy_vip else R.string.buy_svip
            level == 2 && tabType != "VIP" -> R.string.buy_svip
            ServiceStatus.runningState().value == true -> R.string.connect_now
            else -> 0
        }
        // An allowed user who is not connected gets the group marked at once and the node
        // requested. The choice itself is stored only when onNodeResult receives the node.
        if (label == 0) {
            pendingLine = line
            pendingCountry = country
            val previous = selectedPosition
            selectedPosition = groupIndex
            pendingClickPosition = groupIndex
            if (previous != RecyclerView.NO_POSITION) notifyItemChanged(previous)
            notifyItemChanged(groupIndex)
            lineNodeViewModel.loadNodeInfo(line.id.toString(), true)
            return
        }
        // A connected member's line stays pending so that a confirm in the dialog action can
        // continue with it. In the blocked cases nothing is left pending.
        if (label == R.string.connect_now) {
            pendingLine = line
            pendingCountry = country
        } else {
            // Lines this user may not use stay unmarked.
            subAdapter.selectedIndex = RecyclerView.NO_POSITION
            subAdapter.notifyItemChanged(index)
        }
        // Blocked users see error_free_line and connected members see line_switch_tips. The
        // confirm text is the label chosen above and is also handed to LineItemClickAction.
        val message = if (label == R.string.connect_now) R.string.line_switch_tips else R.string.error_free_line
        val confirmText = context.getString(label)
        DialogFactory.create(
            context.getString(R.string.dialog_title),
            context.getString(message),
            context.getString(R.string.cancel),
            confirmText,
            LineItemClickAction(confirmText, this, index, groupIndex, line),
            false
        ).show(fragmentManager, "LineDialogFragment")
    }

    /**
     * The node of the requested line (SystemConfObserver's other kind). A line the user chose is
     * stored with its node; a node loaded without a click belongs to the level's first line, as
     * LineListFragment picks it.
     */
    fun onNodeResult(view: RecyclerView, result: Result<Any?>) {
        // A failed result gives null here, so failures go to the else branch. A success holding
        // some other type throws ClassCastException on this cast.
        val nodeInfo = result.getOrNull() as NodeInfo?
        if (nodeInfo != null) {
            // The node data is written under SELECTED_SERVER before the line info. If mainStorage
            // is null the write is skipped without any error.
            MmkvDataManager.mainStorage?.encode("SELECTED_SERVER", nodeInfo.result.nodedata)
            var line = pendingLine
            var country = pendingCountry
            // Without a pending click, the first line of the first group of the level's list is
            // used: level 3 reads svip and any other level reads vip. An absent or empty list
            // leaves nothing to store below.
            if (line == null || country == null) {
                val lineInfo = MmkvDataManager.getLineInfoList()
                val groups = if (MmkvDataManager.getUserLevel() == 3) lineInfo?.svip else lineInfo?.vip
                val first = groups?.firstOrNull()
                line = first?.linelist?.firstOrNull()
                country = first?.country
            }
            if (line != null && country != null) {
                MmkvDataManager.setUseServerInfo("${line.id}|${country.name}|${country.icon}|${line.name}")
            }
            pendingLine = null
            pendingCountry = null
            // Rebinding every group lets both the header highlights and each group's radio pick up
            // the newly stored id.
            notifyDataSetChanged()
            if (expandedPosition != RecyclerView.NO_POSITION) {
                view.post(DispatchRunnable(this, 16))
            }
        } else {
            result.exceptionOrNull()?.let {
                // A kicked login calls clearStoredPreferences and then shows the kicked dialog,
                // whose message falls back to user_kicked. A ClientException shows nothing, and
                // any other error shows a toast with error_line as the default text.
                if (it is BusinessKickedException) {
                    AppUtils.clearStoredPreferences(view.context)
                    AppUtils.showKickedDialog(view.context, fragmentManager, it.message ?: view.context.getString(R.string.user_kicked))
                } else if (it !is ClientException) {
                    AppUtils.showToastOrDefault(view.context, it.message, view.context.getString(R.string.error_line))
                }
                it.printStackTrace()
            }
        }
    }

    /** The lines of group [groupIndex]; [selectedIndex] marks the chosen one. */
    inner class LineSubListAdapter(
        val groupIndex: Int,
        private val lines: List<LineInfo.Line>,
        var selectedIndex: Int
    ) : RecyclerView.Adapter<LineViewHolder>() {

        /**
         * Lets code that holds only this inner adapter reach the outer adapter's fragment manager.
         */
        val fragmentManager: FragmentManager get() = this@LineListAdapter.fragmentManager

        /** LineItemClickAction's name for [selectedIndex]. */
        var selectedChildIndex: Int
            get() = selectedIndex
            set(value) {
                selectedIndex = value
            }

        override fun getItemCount(): Int = lines.size

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): LineViewHolder =
            LineViewHolder(SubListItemBinding.inflate(LayoutInflater.from(parent.context), parent, false))

        override fun onBindViewHolder(holder: LineViewHolder, position: Int) {
            val line = lines[position]
            holder.binding.subItem.text = line.name
            // The icon is chosen by comparing against selectedIndex. Changing selectedIndex
            // therefore needs notifyItemChanged on the affected rows, as onLineClick does for the
            // row it clears.
            holder.binding.radioIcon.setImageResource(
                if (position == selectedIndex) R.drawable.icon_radio_select else R.drawable.icon_radio
            )
            // A new listener is made on every bind and carries this row's position and line.
            holder.binding.root.setOnClickListener(LineServerClickListener(this@LineListAdapter, this, position, line))
        }

        /**
         * Passes this adapter along, so a blocked click can clear this adapter's own selection.
         */
        fun onItemClick(line: LineInfo.Line, index: Int, groupIndex: Int, country: LineInfo.Country) {
            onLineClick(this, line, index, groupIndex, country)
        }
    }
}
