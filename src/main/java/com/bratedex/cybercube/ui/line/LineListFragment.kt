/*
 * Shows one tab of line groups, either "VIP" or "SVIP". newInstance packs the tab type and its
 * groups into the arguments. onViewCreated then builds the adapter from those arguments and
 * observes the fragment-scoped LineNodeViewModel. A successful refresh replaces the adapter's
 * list, saves it and, for higher user levels, loads the node info of the first line. A failure
 * either handles a kicked session or shows a toast.
 */
package com.bratedex.cybercube.ui.line

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bratedex.cybercube.R
import com.bratedex.cybercube.databinding.FragmentLineListBinding
import com.bratedex.cybercube.exception.BusinessKickedException
import com.bratedex.cybercube.exception.ClientException
import com.bratedex.cybercube.model.LineInfo
import com.bratedex.cybercube.storage.MmkvDataManager
import unnamed.AppLog
import unnamed.AppUtils
import unnamed.LineListResultCallback
import unnamed.LoadingHandler

class LineListFragment : Fragment() {

    /**
     * Non-null only between onCreateView and onDestroyView, so binding throws if it is read
     * outside that window.
     */
    private var _binding: FragmentLineListBinding? = null
    private val binding get() = _binding!!
    private lateinit var lineListAdapter: LineListAdapter
    /**
     * The factory runs only when the model is first created, so it supplies the activity that is
     * current at that time.
     */
    private val lineNodeViewModel: LineNodeViewModel by viewModels { LineNodeViewModelFactory(this) }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        _binding = FragmentLineListBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Re-pointing the handler on every view creation stops the retained model from keeping an
        // activity that has since been recreated.
        lineNodeViewModel.loadingHandler = requireActivity() as LoadingHandler
        val tabType = arguments?.getString("tabType") ?: ""
        @Suppress("DEPRECATION")
        val data = arguments?.getParcelableArrayList<LineInfo.VipSvip>("data") ?: emptyList()
        AppLog.debug("LineListFragment onViewCreated: data size: ${data.size}")
        // The adapter gets its own mutable copy, which the observer below clears and refills in
        // place.
        val groups = data.toMutableList()
        lineListAdapter = LineListAdapter(
            tabType,
            groups,
            binding.recyclerView,
            childFragmentManager,
            lineNodeViewModel,
            activityLauncher,
            this)

        binding.recyclerView.layoutManager = LinearLayoutManager(context)
        binding.recyclerView.adapter = lineListAdapter

        // Observing with viewLifecycleOwner removes the observer in onDestroyView, the same point
        // where the binding is nulled.
        lineNodeViewModel.lineInfoData.observe(viewLifecycleOwner) { result ->
            // 更新线路列表数据
            val info = result?.getOrNull()
            if (info != null) {
                val lineInfo = info.result
                // Any tab type other than "VIP", for example "SVIP", takes the svip groups.
                val newData = if (arguments?.getString("tabType") == "VIP") {
                    lineInfo.vip
                } else {
                    lineInfo.svip
                }
                lineListAdapter.lineList.clear()
                lineListAdapter.lineList.addAll(newData)
                lineListAdapter.notifyDataSetChanged()
                MmkvDataManager.saveLineInfoList(lineInfo)
                // Auto-selection follows the stored user level, not the tab being shown. Level 2
                // loads the first VIP line and level 3 the first SVIP line. Higher levels only
                // reset the positions, and levels of 1 or below change nothing.
                val userLevel = MmkvDataManager.getUserLevel()!!
                if (userLevel > 1) {
                    when (userLevel) {
                        // VIP 自动选择第一个
                        2 -> {
                            // An empty or null group or line list skips the load.
                            lineInfo.vip.firstOrNull()?.linelist?.firstOrNull()?.let { line ->
                                lineNodeViewModel.loadNodeInfo(line.id.toString(), false)
                            }
                        }
                        // SVIP 自动选择第一个
                        3 -> {
                            lineInfo.svip.firstOrNull()?.linelist?.firstOrNull()?.let { line ->
                                lineNodeViewModel.loadNodeInfo(line.id.toString(), false)
                            }
                        }
                    }
                    // Clearing both positions leaves no row expanded or selected after the list is
                    // replaced.
                    lineListAdapter.expandedPosition = RecyclerView.NO_POSITION
                    lineListAdapter.selectedPosition = RecyclerView.NO_POSITION
                }
            } else {
                // 处理错误
                result?.exceptionOrNull()?.let {
                    // Stored preferences are cleared before the kicked dialog appears, and the
                    // dialog falls back to the user_kicked text when the exception has no message.
                    if (it is BusinessKickedException) {
                        AppUtils.clearStoredPreferences(requireContext())
                        AppUtils.showKickedDialog(requireContext(), parentFragmentManager,
                            it.message ?: getString(R.string.user_kicked))
                    } else if (it !is ClientException) {
                        AppUtils.showToastOrDefault(context, it.message, getString(R.string.error_get_line))
                    }
                    it.printStackTrace()
                }
            }
        }
    }

    /**
     * As a property initializer, this registers while the fragment is being constructed, before
     * the STARTED state that registerForActivityResult requires. It is also ready before
     * onViewCreated hands it to the adapter.
     */
    private val activityLauncher: ActivityResultLauncher<Intent> = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult(),
        LineListResultCallback(this, 23)
    )

    // 自定义 ViewModel 工厂类，用于创建 LineNodeViewModel
    private class LineNodeViewModelFactory(private val owner: LineListFragment) : ViewModelProvider.Factory {
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            // The host activity must implement LoadingHandler, or this cast fails when the model
            // is created.
            return LineNodeViewModel(owner.requireActivity() as LoadingHandler) as T
        }
    }

    companion object {
        const val DEFAULT_INDEX = 0

        /** A fragment for the "VIP" or "SVIP" tab with its country groups. */
        fun newInstance(tabType: String, data: List<LineInfo.VipSvip>): LineListFragment {
            // The groups go in as an ArrayList, which putParcelableArrayList requires, and the
            // arguments are kept when the fragment is recreated.
            return LineListFragment().apply {
                arguments = Bundle().apply {
                    putString("tabType", tabType)
                    putParcelableArrayList("data", ArrayList(data))
                }
            }
        }
    }

}
