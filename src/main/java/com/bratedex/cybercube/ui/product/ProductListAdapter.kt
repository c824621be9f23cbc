/*
 * Renders a mixed list in a RecyclerView. String items become three-column info rows, and
 * ProductInfo.VipSvip items become subscription cards showing a per-day price, a struck-through
 * regular price and a discount. Each row's layout is picked from its item's class, so the order of
 * items decides the order of row kinds. The card at selectedPosition is drawn highlighted, and
 * every card holder attaches a SubscriptionClickListener that receives the holder and this
 * adapter.
 */
package com.bratedex.cybercube.ui.product

import android.graphics.Color
import android.graphics.Paint
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.bratedex.cybercube.R
import com.bratedex.cybercube.databinding.ItemInfoBinding
import com.bratedex.cybercube.databinding.ItemSubscriptionBinding
import com.bratedex.cybercube.model.ProductInfo
import unnamed.OnItemSelectedListener
import unnamed.SubscriptionClickListener

class ProductListAdapter(
    val items: ArrayList<Any>,
    val listener: OnItemSelectedListener,
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * NO_POSITION (-1) means no row is selected. Only the row at this position gets the highlighted
     * style.
     */
    var selectedPosition = RecyclerView.NO_POSITION

    override fun getItemCount(): Int = items.size

    /**
     * Type 0 is a String and type 1 a VipSvip; onCreateViewHolder must use the same numbers, and
     * any other item class throws.
     */
    override fun getItemViewType(position: Int) =
        when (items[position]) {
            is String -> 0
            is ProductInfo.VipSvip -> 1
            else -> throw IllegalArgumentException("Invalid type of data $position")
        }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int,
    ): RecyclerView.ViewHolder =
        when (viewType) {
            0 -> {
                val binding =
                    ItemInfoBinding.inflate(
                        LayoutInflater.from(parent.context),
                        parent,
                        false,
                    )
                InfoViewHolder(binding)
            }

            1 -> {
                val binding =
                    ItemSubscriptionBinding.inflate(
                        LayoutInflater.from(parent.context),
                        parent,
                        false,
                    )
                SubscriptionViewHolder(binding)
            }

            else -> throw IllegalArgumentException("Invalid view type")
        }

    override fun onBindViewHolder(
        holder: RecyclerView.ViewHolder,
        position: Int,
    ) {
        when (holder) {
            is InfoViewHolder -> {
                val item = items[position] as String
                // Each info string needs at least three "|"-separated parts; for example, "A|B|C"
                // fills all three texts. Fewer parts throw IndexOutOfBoundsException, and any
                // beyond the third are ignored.
                val parts = item.split("|")
                holder.binding.infoText1.text = parts[0]
                holder.binding.infoText2.text = parts[1]
                holder.binding.infoText3.text = parts[2]
            }

            is SubscriptionViewHolder -> {
                val item = items[position] as ProductInfo.VipSvip
                val binding = holder.binding
                val context = holder.itemView.context
                binding.title.text = item.name
                // Per-day price divides the price by useDay, so currency "$", price 30.0 and
                // useDay 30 give "$1.00" followed by the days string.
                binding.pricePerDay.text =
                    buildString {
                        append(item.currency)
                        append("%.2f".format(item.price / item.useDay.toDouble()))
                        append(holder.itemView.context.getString(R.string.days))
                    }
                binding.price.text = "${item.currency}${"%.2f".format(item.price)}"
                binding.originalPrice.apply {
                    // OR-ing the flag sets strike-through without clearing other paint flags, and
                    // repeating it on rebind changes nothing.
                    paintFlags = paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
                    text =
                        holder.itemView.context.getString(
                            R.string.regular_price,
                            item.currency,
                            "${item.originalPrice}",
                        )
                }

                // Discount percent is the saving relative to the regular price, truncated by
                // toInt. Regular price 50 with price 35 gives 30, and regular price 30 with price
                // 20 gives 33 from 33.3.
                val discount = ((item.originalPrice - item.price) / item.originalPrice * 100).toInt()
                binding.discount.text = "$discount%"

                // Both branches set every color and background because holders are recycled;
                // otherwise a card that was highlighted would keep its selected look at another
                // position.
                if (position == selectedPosition) {
                    binding.root.setBackgroundResource(R.drawable.shape_common_select_bg)
                    binding.title.setTextColor(Color.WHITE)
                    binding.pricePerDay.setTextColor(Color.WHITE)
                    binding.price.setTextColor(Color.WHITE)
                    binding.originalPrice.setTextColor(Color.WHITE)
                    binding.discount.setTextColor(ContextCompat.getColor(context, R.color.colorItem))
                    binding.discount.setBackgroundResource(R.drawable.shape_common_small_white_bg)
                } else {
                    binding.root.setBackgroundResource(R.drawable.shape_common_info_bg)
                    binding.title.setTextColor(ContextCompat.getColor(context, R.color.colorItem))
                    binding.pricePerDay.setTextColor(ContextCompat.getColor(context, R.color.colorTitle))
                    binding.price.setTextColor(ContextCompat.getColor(context, R.color.colorItem))
                    binding.originalPrice.setTextColor(ContextCompat.getColor(context, R.color.colorHint))
                    binding.discount.setTextColor(Color.WHITE)
                    binding.discount.setBackgroundResource(R.drawable.shape_common_small_orange_bg)
                }
            }
        }
    }

    inner class InfoViewHolder(
        val binding: ItemInfoBinding,
    ) : RecyclerView.ViewHolder(binding.root)

    inner class SubscriptionViewHolder(
        val binding: ItemSubscriptionBinding,
    ) : RecyclerView.ViewHolder(binding.root) {
        /**
         * Set once per holder at creation rather than on every bind. The listener is given the
         * holder itself, which is reused across positions, and the adapter instance, which is why
         * the holder is an inner class.
         */
        init {
            binding.root.setOnClickListener(
                SubscriptionClickListener(2, this, this@ProductListAdapter),
            )
        }
    }
}
