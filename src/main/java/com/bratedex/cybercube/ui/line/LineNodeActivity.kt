/*
 * Hosts two tabs, VIP and SVIP, whose line lists come from a retained view model and a local
 * cache. onCreate wires the pager, the tabs and one observer on the line-info result. onResume
 * then shows cached data at once if there is any and asks for a fresh copy, showing the loading
 * indicator only when nothing was cached. Each successful result refreshes the pager and
 * overwrites the cache, so the next resume starts from the latest data.
 */
package com.bratedex.cybercube.ui.line

import android.os.Bundle
import androidx.activity.viewModels
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.google.android.material.tabs.TabLayoutMediator
import com.bratedex.cybercube.R
import com.bratedex.cybercube.databinding.ActivityLineNodeBinding
import com.bratedex.cybercube.exception.BusinessKickedException
import com.bratedex.cybercube.exception.ClientException
import com.bratedex.cybercube.storage.MmkvDataManager
import com.bratedex.cybercube.ui.BaseActivity
import unnamed.AppUtils

@Suppress("PrivatePropertyName", "VariableNeverRead")
class LineNodeActivity : BaseActivity() {

    private lateinit var lineViewPagerAdapter: LineViewPagerAdapter

    /**
     * The factory runs only when no retained model exists, so the handler given here is the first
     * instance of this screen.
     */
    private val lineNodeViewModel: LineNodeViewModel by viewModels {
        object : ViewModelProvider.Factory {
            @Suppress("UNCHECKED_CAST")
            override fun <T : ViewModel> create(modelClass: Class<T>): T {
                return LineNodeViewModel(this@LineNodeActivity) as T
            }
        }
    }
    lateinit var binding: ActivityLineNodeBinding


    companion object {
        const val initialTab = 0
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Re-pointing the handler on every create covers a recreation in which the factory was
        // skipped.
        lineNodeViewModel.loadingHandler = this
        binding = ActivityLineNodeBinding.inflate(layoutInflater)
        setContentView(binding.root)


        lineViewPagerAdapter = LineViewPagerAdapter(this)
        binding.viewPager.adapter = lineViewPagerAdapter
        // Titles follow the pager's two positions: 0 is VIP and any other position is SVIP.
        TabLayoutMediator(binding.tabLayout, binding.viewPager) { tab, position ->
            tab.text = if (position == 0) "VIP" else "SVIP"
        }.attach()


        binding.backButton.setOnClickListener {
            finish() // 返回按钮点击事件，结束当前 Activity
        }



        lineNodeViewModel.lineInfoData.observe(this) { result ->
            result.onSuccess {
                // A successful but null result is ignored, leaving the pager and the cache
                // unchanged.
                it?.let { lineResult ->
                    // 更新 ViewPager2 适配器的数据
                    if (lineViewPagerAdapter.result != lineResult.result) {
                        lineViewPagerAdapter.updateData(lineResult.result)
                    }
                    MmkvDataManager.saveLineInfoList(lineResult.result)
                }
            }.onFailure { throwable ->
                if (throwable is BusinessKickedException) {
                    // protectData runs before the dialog, and the dialog text falls back to the
                    // generic kicked string if the exception has no message.
                    AppUtils.protectData(this@LineNodeActivity)
                    AppUtils.showKickedDialog(
                        this@LineNodeActivity,
                        supportFragmentManager,
                        throwable.message ?: getString(R.string.user_kicked)
                    )
                    throwable.printStackTrace()
                } else if (throwable is ClientException) {
                    // Client exceptions are only logged and show nothing to the user.
                    throwable.printStackTrace()
                } else {
                    AppUtils.showToastOrDefault(
                        this@LineNodeActivity,
                        throwable.message,
                        getString(R.string.error_get_line)
                    )
                    throwable.printStackTrace()
                }
            }
        }

    }

    override fun onResume() {
        super.onResume()


        // 检查 lineInfo 是否为空，并根据情况加载数据
        val lineInfo  = MmkvDataManager.getLineInfoList()
        // With an empty cache the loading indicator is shown. Otherwise the cached lists appear
        // first and the refresh runs quietly, with its result arriving through the observer set up
        // in onCreate.
        if (lineInfo  == null) {
            // 缓存为空，加载完整的线路信息
            lineNodeViewModel.loadLineInfo(isLoading = true)
        } else {
            // 缓存不为空，检查更新
            if (lineViewPagerAdapter.result != lineInfo ) {
                lineViewPagerAdapter.updateData(lineInfo)
            }

            // 后台更新线路信息（不显示加载动画）
            lineNodeViewModel.loadLineInfo(isLoading = false)
        }

    }

}
