/*
 * Binds each PlanModel to a card and keeps the selected index. A tap moves the selection, redraws
 * every card so that only the new one has the selected background, and passes the plan id to
 * onSelect.
 */
package com.app.flowlauncher.billing

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.app.flowlauncher.R
import com.app.flowlauncher.databinding.PaymentPlansRecyclerItemBinding

/**
 * Lists the paywall plans and highlights the chosen one, the first until the user taps another.
 * The caller notifies after setList.
 */
class PaymentPlanAdapter(
    private var plans: List<PlanModel>,
    val onSelect: (planId: String) -> Unit
) : RecyclerView.Adapter<PaymentPlanAdapter.ViewHolder>() {

    /**
     * This is an index into plans, not a plan id. setList leaves it unchanged, so a new list keeps
     * the highlight at the same position.
     */
    private var selectedPosition = 0

    fun setList(list: List<PlanModel>) {
        plans = list
    }

    inner class ViewHolder(val binding: PaymentPlansRecyclerItemBinding) : RecyclerView.ViewHolder(binding.root) {

        fun bind(position: Int) {
            val plan = plans[position]
            binding.planTitle.text = plan.planTitle
            binding.planDesc.text = plan.planDesc
            binding.priceTv.text = plan.price
            binding.priceSubTv.text = plan.priceBreakUp
            binding.tag.text = plan.planTag
            // A plan with an empty tag hides the label instead of showing a blank one.
            binding.tag.visibility = if (plan.planTag.isEmpty()) View.GONE else View.VISIBLE
            binding.root.setBackgroundResource(
                if (position == selectedPosition) R.drawable.payment_plan_bg_selected else R.drawable.payment_plan_bg
            )
            binding.root.setOnClickListener {
                selectedPosition = position
                // Every row is redrawn because the previously selected row is not tracked. The
                // callback runs afterwards with the id of the tapped plan.
                notifyDataSetChanged()
                onSelect(plan.id)
            }
        }
    }

    override fun getItemCount() = plans.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bind(position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(PaymentPlansRecyclerItemBinding.inflate(LayoutInflater.from(parent.context), parent, false))
    }
}
