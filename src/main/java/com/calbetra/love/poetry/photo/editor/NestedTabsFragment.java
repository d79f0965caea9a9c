/*
 * Two-page fragment that pairs a TabLayout with an inner ViewPager showing a Poetry page and a
 * Backgrounds page. Whether the page changes by tab tap or by swipe, the handlers set the shared
 * static flag NestedTabsActivity.bolPoetrySelected and refresh the static adapter of the child
 * fragment now in view. The inner adapter builds both child fragments through the child fragment
 * manager. After each update pass it resets the flag from the pager's current item, so the flag
 * matches the page on screen.
 */
package com.calbetra.love.poetry.photo.editor;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class NestedTabsFragment extends Fragment {
    /**
     * The fragment argument representing the section number for a
     * fragment.
     */
    private static final String ARG_SECTION_NUMBER = "section_number";
    /**
     * The {@link ViewPager} that will host the section contents.
     */
    private ViewPager mViewPagerInner;

    /**
     * The adapter that will provide fragments for each of the
     * sections. We use a {@link FragmentPagerAdapter} derivative, which will
     * keep every loaded fragment in memory.
     */
    private SectionsPagerAdapterInner mSectionsPagerAdapterInner;
    private TabLayout tabLayout;
    public NestedTabsFragment() {
    }



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_nested_tabs, container, false);
        // Create the adapter that will return a fragment for each of the two
        // sections.
        mSectionsPagerAdapterInner = new SectionsPagerAdapterInner(getChildFragmentManager());
        // Tabs are linked before the adapter is set; TabLayout watches the pager for its adapter
        // and fills in the titles from getPageTitle once setAdapter runs below.
        tabLayout =rootView.findViewById(R.id.innertabs);
        // Set up the ViewPager with the sections adapter.
        mViewPagerInner =  rootView.findViewById(R.id.innercontainer);
        // With only two pages, a limit of 1 keeps both pages alive, so swiping doesn't tear down
        // the other one.
        mViewPagerInner.setOffscreenPageLimit(1);

        tabLayout.setupWithViewPager(mViewPagerInner);
        // A tab tap also triggers onPageSelected below, so both handlers run; they write the same
        // flag value and refresh the same adapter.
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                mViewPagerInner.setCurrentItem(tab.getPosition());
                if (tab.getPosition() == 0) {
                    NestedTabsActivity.bolPoetrySelected = true;
                    // The static adapter stays null until its fragment has built it, so refreshing
                    // is skipped until then.
                    if (FragmentForPoetry.listAdapter != null) {
                        FragmentForPoetry.listAdapter.notifyDataSetChanged();
                    }
                }else {
                   NestedTabsActivity.bolPoetrySelected = false;
                    if (FragmentForBackgrounds.mGridAdapter != null) {
                        FragmentForBackgrounds.mGridAdapter.notifyDataSetChanged();
                    }
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        mViewPagerInner.setAdapter(mSectionsPagerAdapterInner);
        mViewPagerInner.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Keeps the indicator in step with swipes; select() feeds back into onTabSelected,
                // whose setCurrentItem to the page already shown changes nothing.
                tabLayout.setScrollPosition(position, 0f, true);
                tabLayout.getTabAt(position).select();
                if (position == 0) {
                    NestedTabsActivity.bolPoetrySelected = true;
                    if (FragmentForPoetry.listAdapter != null) {
                        FragmentForPoetry.listAdapter.notifyDataSetChanged();
                    }
                } else {
                    NestedTabsActivity.bolPoetrySelected = false;
                    if (FragmentForBackgrounds.mGridAdapter != null) {
                        FragmentForBackgrounds.mGridAdapter.notifyDataSetChanged();
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        return rootView;
    }


    /**
     * Non-static inner class so finishUpdate can read mViewPagerInner.
     */
    public class SectionsPagerAdapterInner extends FragmentPagerAdapter {

        public SectionsPagerAdapterInner(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // FragmentPagerAdapter keeps each fragment it builds, so this usually runs once per
            // position, setting the flag as a side effect; positions other than 0 and 1 return
            // null, and getCount keeps the pager to 0 and 1.
            Fragment fragment = null;
            switch (position) {
                case 0:
                    NestedTabsActivity.bolPoetrySelected = true;
                    if (FragmentForPoetry.listAdapter != null) {
                        FragmentForPoetry.listAdapter.notifyDataSetChanged();
                    }
                    fragment = FragmentForPoetry.newInstance(0);
                    break;
                case 1:
                    NestedTabsActivity.bolPoetrySelected = false;
                    if (FragmentForBackgrounds.mGridAdapter != null) {
                        FragmentForBackgrounds.mGridAdapter.notifyDataSetChanged();
                    }
                    fragment = FragmentForBackgrounds.newInstance(1);
                    break;
            }

            return fragment;
        }

        @Override
        public int getCount() {
            // Must match the cases handled in getItem and getPageTitle.
            return 2;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            String pagetitle = null;
            switch (position) {
                case 0:
                    pagetitle = "Poetry";
                    break;
                case 1:
                    pagetitle = "Backgrounds";
                    break;
            }
            return pagetitle;
        }

        /**
         * getItem sets the flag for each page as it is built, and the pager builds both pages at
         * once; once they are built, the flag names the page on screen again.
         */
        @Override
        public void finishUpdate(ViewGroup container) {
            super.finishUpdate(container);
            // For example, with page 1 on screen, getCurrentItem returns 1 and the flag becomes
            // false, even if getItem(0) has just set it to true.
            NestedTabsActivity.bolPoetrySelected = mViewPagerInner.getCurrentItem() == 0;
        }
    }


}
