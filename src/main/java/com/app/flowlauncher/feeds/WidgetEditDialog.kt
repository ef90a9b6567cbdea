/*
 * Shows a bottom sheet of widget actions (resize or move, customise, add widgets, remove) and
 * forwards each tap to an ItemClickListener. The caller sets the listener and widget id through
 * setItemClickListener before the view is created. onCreateView inflates the binding,
 * onViewCreated picks the resize labels from widgetId and wires the taps, and the show listener in
 * onCreateDialog installs that same root as the sheet content. Resize and remove taps dismiss the
 * sheet, while customise and add-widget taps leave it open.
 */
package com.app.flowlauncher.feeds

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

import com.app.flowlauncher.databinding.WidgetEditDialogLayoutBinding
import com.google.android.material.R
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

class WidgetEditDialog : BottomSheetDialogFragment() {

    /**
     * Assigned in onCreateView; the show listener reads it later, after the view has been
     * inflated.
     */
    private lateinit var binding: WidgetEditDialogLayoutBinding
    /**
     * Stays null until setItemClickListener runs; while null, resize taps send nothing but still
     * dismiss, and the label check treats it as 0.
     */
    private var widgetId : Int ?= null
    private var itemClickListener: ItemClickListener? = null

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState) as BottomSheetDialog
        // Runs on each show: it makes binding.root the sheet content and makes its parent
        // container transparent, so only the layout's own drawing is visible.
        dialog.setOnShowListener { dialogInterface ->
            val bottomSheetDialog = dialogInterface as BottomSheetDialog
            bottomSheetDialog.setContentView(binding.root)
            val parent = binding.root.parent as View
            parent.setBackgroundColor(resources.getColor(android.R.color.transparent))
            // design_bottom_sheet is the Material sheet container id; the !! throws if the dialog
            // lacks that view.
            val bottomSheet: FrameLayout = bottomSheetDialog.findViewById<FrameLayout>(R.id.design_bottom_sheet)!!
            BottomSheetBehavior.from(bottomSheet)
        }
        return dialog
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = WidgetEditDialogLayoutBinding.inflate(inflater)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)


        // A negative id means the widget can only be moved, not resized
        if ((widgetId ?: 0) < 0) {
            binding.resizeWidget.text = "Move Widget"
            binding.resizeDetails.text = "Move widget vertically to fit your needs"
        }

        // The title, description and icon of each row share one action; for resize, the id is
        // passed only if set, then the sheet closes.
        binding.resizeWidget.setOnClickListener {
            widgetId?.let { it1 -> itemClickListener?.resizeClicked(it1) }
            dismiss()
        }

        binding.resizeDetails.setOnClickListener {
            widgetId?.let { it1 -> itemClickListener?.resizeClicked(it1) }
            dismiss()
        }

        binding.resizeIv.setOnClickListener {
            widgetId?.let { it1 -> itemClickListener?.resizeClicked(it1) }
            dismiss()
        }

        // Customise and add-widget taps do not call dismiss, so the sheet stays open.
        binding.customiseLauncher.setOnClickListener {
            itemClickListener?.customiseClicked()
        }

        binding.customiseLauncherDesc.setOnClickListener {
            itemClickListener?.customiseClicked()
        }

        binding.customiseLauncherIv.setOnClickListener {
            itemClickListener?.customiseClicked()
        }

        binding.addWidgetsDesc.setOnClickListener {
            itemClickListener?.addWidgetsClicked()
        }

        binding.addWidgetsIv.setOnClickListener {
            itemClickListener?.addWidgetsClicked()
        }

        binding.addWidgets.setOnClickListener {
            itemClickListener?.addWidgetsClicked()
        }

        // removeClicked takes no id; only the resize taps pass widgetId to the listener.
        binding.removeWidget.setOnClickListener {
            itemClickListener?.removeClicked()
            dismiss()
        }

        binding.removeDetails.setOnClickListener {
            itemClickListener?.removeClicked()
            dismiss()
        }

        binding.removeIv.setOnClickListener {
            itemClickListener?.removeClicked()
            dismiss()
        }

    }

    /**
     * Call this before the view is created: onViewCreated reads widgetId once to choose the
     * labels, while the click handlers read both fields at tap time.
     */
    fun setItemClickListener(itemClickListener: ItemClickListener?,widgetId: Int) {
        this.itemClickListener = itemClickListener
        this.widgetId = widgetId
    }
}
