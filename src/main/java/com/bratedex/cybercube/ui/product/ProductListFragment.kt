/*
 * Shows one product tier as a list. The host supplies a selection listener on attach, and the
 * arguments Bundle supplies the tier type and the product result. onViewCreated builds a
 * RecyclerView adapter from the chosen tier's products plus an optional trailing description
 * string. The view binding exists only between onCreateView and onDestroyView, so every binding!!
 * use must fall inside that window.
 */
package com.bratedex.cybercube.ui.product

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import com.bratedex.cybercube.R
import com.bratedex.cybercube.databinding.FragmentProductListBinding
import com.bratedex.cybercube.model.ProductInfo
import unnamed.OnItemSelectedListener

class ProductListFragment : Fragment() {

    lateinit var itemSelectedListener: OnItemSelectedListener
    var binding: FragmentProductListBinding? = null
    lateinit var productListAdapter: ProductListAdapter

    companion object {
        const val defaultIndex = 0
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The hosting context must implement the listener, so any other host fails at attach time
        // rather than on the first item click.
        if (context is OnItemSelectedListener) {
            itemSelectedListener = context
        } else {
            throw RuntimeException("$context must implement OnItemSelectedListener")
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = FragmentProductListBinding.inflate(inflater, container, false)
        return binding!!.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Cleared because the fragment can outlive its view, and keeping the binding would hold
        // the destroyed view hierarchy.
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val type = arguments?.getString("type") ?: "VIP"
        val productResult = arguments?.getParcelable<ProductInfo.Result>("data")

        binding!!.recyclerView.layoutManager = LinearLayoutManager(context)

        val items = ArrayList<Any>()

        // Only the exact string "VIP" selects the vip list, and every other type gets svip. A
        // missing type defaults to "VIP", and a null result gives an empty list either way.
        val products = if (type == "VIP") {
            productResult?.vip ?: emptyList()
        } else {
            productResult?.svip ?: emptyList()
        }

        items.addAll(products)

        val typeDesc = when {
            type == getString(R.string.vip_desc) -> getString(R.string.product_vip_desc)
            type == getString(R.string.svip_desc) -> getString(R.string.product_svip_desc)
            else -> ""
        }
        // One String is appended after the products, so the adapter gets a mixed list. It is left
        // out when the type matches neither resource.
        if (typeDesc.isNotEmpty()) items.add(typeDesc)

        productListAdapter = ProductListAdapter(items,itemSelectedListener)
        binding!!.recyclerView.adapter = productListAdapter
    }

}
