package com.app.flowlauncher.homeScreen

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.adapter.FragmentStateAdapter

import com.app.flowlauncher.feeds.MyFeedsFragment

/**
 * The two horizontal pages of HomeActivity: page 0 holds the home page with the app drawer below
 * it, page 1 the feeds.
 */
class ViewPagerFragmentAdapter(fragmentActivity: FragmentActivity, private val count: Int) :
    FragmentStateAdapter(fragmentActivity) {

    override fun getItemCount(): Int = count

    override fun createFragment(position: Int): Fragment =
        if (position == 0) HomeVerticalSlidingFragment() else MyFeedsFragment()
}
