/*
 * Both lists are indexed by page position: mFragments holds the fragment now showing there, and
 * mSavedState the state of the last fragment removed there, with null where there is none.
 * instantiateItem and destroyItem only queue adds and removes on one transaction that is opened on
 * demand. finishUpdate commits that transaction and runs it at once, so the pager must call
 * finishUpdate after each batch.
 */
package com.velsalia.carla.android;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

/**
 * Pager adapter whose pages are platform Fragments. A page's fragment is added into the pager
 * when the pager asks for the page, so its view becomes a direct child of the pager. When the page
 * leaves, the fragment is removed and its state saved; the next fragment getItem gives for that
 * position starts from the saved state.
 */
public abstract class FragmentStatePagerAdapter extends PagerAdapter {

	private final FragmentManager mFragmentManager;
	/**
	 * Null between updates; the first add or remove of an update opens it.
	 */
	private FragmentTransaction mCurTransaction = null;

	private ArrayList<Fragment.SavedState> mSavedState = new ArrayList<Fragment.SavedState>();
	private ArrayList<Fragment> mFragments = new ArrayList<Fragment>();

	public FragmentStatePagerAdapter(FragmentManager fm) {
		mFragmentManager = fm;
	}

	/**
	 * Returns the fragment of the page at the position.
	 */
	public abstract Fragment getItem(int position);

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// A page still held keeps its fragment.
		if (mFragments.size() > position && mFragments.get(position) != null) {
			return mFragments.get(position);
		}

		if (mCurTransaction == null) {
			mCurTransaction = mFragmentManager.beginTransaction();
		}

		Fragment fragment = getItem(position);
		// The state is set before the fragment is added, because the platform refuses
		// setInitialSavedState once the fragment is active.
		if (mSavedState.size() > position && mSavedState.get(position) != null) {
			fragment.setInitialSavedState(mSavedState.get(position));
		}
		// Pads the list with nulls up to the position: with size 1 and position 3, three nulls are
		// added and then slot 3 gets the fragment.
		while (mFragments.size() <= position) {
			mFragments.add(null);
		}
		mFragments.set(position, fragment);
		// The fragment's view goes into the pager itself.
		mCurTransaction.add(container.getId(), fragment);

		return fragment;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		Fragment fragment = (Fragment) object;

		if (mCurTransaction == null) {
			mCurTransaction = mFragmentManager.beginTransaction();
		}
		while (mSavedState.size() <= position) {
			mSavedState.add(null);
		}
		mSavedState.set(position, mFragmentManager.saveFragmentInstanceState(fragment));
		// The index is in range because instantiateItem padded the list when it made this page.
		mFragments.set(position, null);

		mCurTransaction.remove(fragment);
	}

	/**
	 * Runs the adds and removes gathered since the pager began its update.
	 */
	@Override
	public void finishUpdate(ViewGroup container) {
		if (mCurTransaction != null) {
			// Allowing state loss keeps a commit made after the activity saved its state from
			// throwing. Executing at once gives each new fragment its view before isViewFromObject
			// compares views.
			mCurTransaction.commitAllowingStateLoss();
			mCurTransaction = null;
			mFragmentManager.executePendingTransactions();
		}
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return ((Fragment) object).getView() == view;
	}
}
