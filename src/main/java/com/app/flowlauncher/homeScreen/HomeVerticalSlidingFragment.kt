/*
 * The view binding exists only between onCreateView and onDestroyView. The SEND_TO_HOME receiver
 * is registered in onViewCreated and unregistered in onDestroyView, inside that same span. Page
 * changes call into HomeActivity to lock or unlock horizontal swiping, which ties this fragment to
 * that activity.
 */
package com.app.flowlauncher.homeScreen

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2

import com.app.flowlauncher.databinding.FragHomeVerticalSlidingBinding

/**
 * Page 0 of HomeActivity: the home page (0) and the app drawer (1) on a vertical pager. While the
 * drawer shows, the horizontal pager is locked; a SEND_TO_HOME broadcast brings the home page back.
 */
class HomeVerticalSlidingFragment : Fragment() {

    private var _binding: FragHomeVerticalSlidingBinding? = null
    /**
     * The getter throws when used outside the view's lifetime, which is why the receiver must be
     * gone before _binding is cleared.
     */
    private val binding get() = _binding!!

    private val sendToHomeReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            // Moving from the drawer to page 0 fires onPageSelected, which unlocks horizontal
            // swiping again.
            binding.verticalViewPager.currentItem = 0
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = FragHomeVerticalSlidingBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Using childFragmentManager and the view's lifecycle ties both pages to this fragment's
        // view, so they are torn down with it.
        binding.verticalViewPager.adapter = object : FragmentStateAdapter(childFragmentManager, viewLifecycleOwner.lifecycle) {
            override fun getItemCount(): Int = 2

            override fun createFragment(position: Int): Fragment =
                if (position == 0) HomeScreenFragment() else AppsDrawerFragment()
        }
        binding.verticalViewPager.registerOnPageChangeCallback(object :
            ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                // The cast throws if this fragment is hosted by any other activity.
                val homeActivity = activity as HomeActivity
                if (position == 0) homeActivity.enableHorizontalSwiping() else homeActivity.disableHorizontalSwiping()
            }
        })
        LocalBroadcastManager.getInstance(requireContext())
            .registerReceiver(sendToHomeReceiver, IntentFilter("SEND_TO_HOME"))
    }

    override fun onDestroyView() {
        // Unregistering comes before _binding is set to null, so a broadcast can no longer reach
        // the binding getter after it is cleared.
        LocalBroadcastManager.getInstance(requireContext()).unregisterReceiver(sendToHomeReceiver)
        super.onDestroyView()
        _binding = null
    }
}
