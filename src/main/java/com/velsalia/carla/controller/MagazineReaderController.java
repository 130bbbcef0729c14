/*
 * Full-screen Activity that shows a magazine issue as a pager of article fragments and serves the
 * reader API. onCreate picks the portrait or landscape article list, then builds
 * DisplayManagerAdapter over it and seeds the state bean with the first article.
 * onRestoreInstanceState may overwrite that seed from the bundle. onResume registers the
 * IssueView's three local broadcast receivers and jumps to the article in state; onPause
 * unregisters them. onSaveInstanceState writes the current article and subpage back into state and
 * the bundle. The API methods read the pager position and delegate to IssueView, the application
 * singleton and ScreenshotUtil.
 */
package com.velsalia.carla.controller;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.PagerAdapter;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.MediaController;

import com.velsalia.carla.R;
import com.velsalia.carla.android.FragmentStatePagerAdapter;
import com.velsalia.carla.constants.Constants;
import com.velsalia.carla.displaymanager.ArticleDisplayManager;
import com.velsalia.carla.manager.CarlaPageAnalyticsWorker;
import com.velsalia.carla.manager.ModelManager;
import com.velsalia.carla.model.ArticleBean;
import com.velsalia.carla.model.Bean;
import com.velsalia.carla.model.toc.TocSection;
import com.velsalia.carla.type.OrientationType;
import com.velsalia.carla.util.ScreenshotUtil;
import com.velsalia.carla.view.IssueView;

import java.util.Arrays;
import java.util.Collection;
import java.util.List;

public class MagazineReaderController extends Activity implements CarlaReaderApi
{
	private static final String TAG = "MagazineReaderController";

	private PagerAdapter mPagerAdapter;
	private IssueView issueView;
	/**
	 * Holds the article URI, mapping URI, subpage index and portrait flag. onCreate seeds it,
	 * onRestoreInstanceState and onSaveInstanceState overwrite it, and onResume reads it to choose
	 * where to jump.
	 */
	private MagazineReaderBean state     = null;
	private CarlaPageAnalyticsWorker analyticWorker = new CarlaPageAnalyticsWorker();

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		// The pager makes its pages anew; the platform's restored copies would hold no article.
		super.onCreate(null);

		// requestWindowFeature must run before setContentView; Android throws if it is called
		// after content has been added.
		requestWindowFeature( Window.FEATURE_NO_TITLE );
		getWindow().setFlags( WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN );
		setContentView(R.layout.magazine_reader);

		CarlaApplication.getInstance().setActivityContext( this );

		new MediaController( CarlaApplication.getInstance().getApplicationContext() );

		ModelManager model = CarlaApplication.getInstance().getModel();

		boolean toPortrait = CarlaApplication.getInstance().getScreenOrientation() == OrientationType.PORTRAIT;
		// With SENSOR the device rotates freely; this applies only when both lists have articles,
		// because the checks below replace it with a lock.
		setRequestedOrientation( ActivityInfo.SCREEN_ORIENTATION_SENSOR );

		// The portrait check comes first, so if both lists are empty the landscape branch is
		// taken. For example, with 0 portrait and 12 landscape articles, rotation is locked to
		// landscape and the landscape list is shown.
		if ( model.getPortraitList().size() == 0 )
		{
			setRequestedOrientation( ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE );
			toPortrait = false;
		}
		else if ( model.getLandscapeList().size() == 0 )
		{
			setRequestedOrientation( ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT );
			toPortrait = true;
		}

		// toPortrait picks the list the pager shows: the list of the orientation locked
		// above, else the portrait list when the app orientation is PORTRAIT, otherwise the
		// landscape list.
		issueView = (IssueView)findViewById(R.id.pager);
		List<ArticleBean> list = null;
		if (toPortrait)
		{
			list = model.getPortraitList();
		}
		else
		{
			list = model.getLandscapeList();
		}

		mPagerAdapter = new DisplayManagerAdapter(getFragmentManager(), list);
		issueView.setAdapter(mPagerAdapter);

		// The pager does not save or restore its own position, so after recreation the position
		// comes only from state, through onResume.
		issueView.setSaveEnabled( false );

		// A new activity instance always reaches this point with state null, because the field
		// starts as null.
		if ( state == null )
		{
			state = new MagazineReaderBean();
		}

		// The first article's URI is used as both the article and the mapping URI, with subpage 0,
		// so onResume opens the issue's start when nothing was restored.
		state.update( list.get( 0 ).getArticleUri(), list.get( 0 ).getArticleUri(), 0 , toPortrait );
	}

	@Override
	protected void onRestoreInstanceState( Bundle savedInstanceState )
	{
		super.onRestoreInstanceState( savedInstanceState );
		// The seed is replaced only when the bundle carries CURRENT_ARTICLE_PAGE_URI. The platform
		// calls this after onCreate and before onResume, so the jump in onResume uses the restored
		// values.
		if ( savedInstanceState != null )
		{
			if ( savedInstanceState.containsKey( Constants.CURRENT_ARTICLE_PAGE_URI ) )
			{
				state.update( savedInstanceState );
			}
		}
	}

	@Override
	protected void onResume()
	{
		super.onResume();

		// onPause unregisters the receivers from the same three getters, so they listen only while
		// the activity is in the foreground.
		LocalBroadcastManager lbm = LocalBroadcastManager.getInstance(this);
		lbm.registerReceiver(issueView.getReceiver(), new IntentFilter( Constants.INTERACTIVE_JUMP_TO_PAGE ) );
		lbm.registerReceiver(issueView.getJumpToUrlReceiver(), new IntentFilter( Constants.INTERACTIVE_JUMP_TO_URL ) );
		lbm.registerReceiver(issueView.getChildViewTappedReceiver(), new IntentFilter( Constants.CHILD_VIEW_TAPPED ) );

		boolean toPortrait = CarlaApplication.getInstance().getScreenOrientation() == OrientationType.PORTRAIT;

		// The stored article URI is used only if state was saved in portrait and the app is still
		// portrait. In every other case the mapping URI is used; for example, state saved in
		// landscape and resumed in portrait takes the mapping URI.
		if ( state.isPortrait() && toPortrait )
		{
			issueView.jumpToArticle( state.getSubPageIndex(), state.getArticleUri(), toPortrait );
		}
		else
		{
			issueView.jumpToArticle( state.getSubPageIndex(), state.getMappingUri(), toPortrait );
		}
	}

	@Override
	protected void onPause()
	{
		LocalBroadcastManager lbm = LocalBroadcastManager.getInstance(this);

		// Unregister since the activity is not visible
		lbm.unregisterReceiver(issueView.getReceiver());
		lbm.unregisterReceiver(issueView.getJumpToUrlReceiver());
		lbm.unregisterReceiver(issueView.getChildViewTappedReceiver());
		issueView.on(issueView.getCurrentItem(), 1);
		super.onPause();
	}

	@Override
	protected void onDestroy()
	{
		CarlaApplication.getInstance().getBitmapCache().evictAll();
		super.onDestroy();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

		// mPagerAdapter is still null if onCreate never reached the adapter setup; nothing is
		// saved then.
		if ( mPagerAdapter == null )
		{
			return;
		}

		if ( mPagerAdapter instanceof DisplayManagerAdapter )
		{
			ArticleBean[] articles = ((DisplayManagerAdapter)mPagerAdapter).getArticles();

			// Nothing is stored if the pager position has no matching article; for example, an
			// empty array with current item 0 returns here.
			if ( articles == null || articles.length <= issueView.getCurrentItem() )
			{
				return;
			}

			ArticleBean article = articles[ issueView.getCurrentItem() ];
			boolean toPortrait = CarlaApplication.getInstance().getScreenOrientation() == OrientationType.PORTRAIT;
			// The article's own URI, its mapping URI, the child index and the current orientation
			// go into state before it is written to the bundle, which onRestoreInstanceState later
			// reads.
			state.update( article.getArticleUri(), article.getMappingArticleUri(), issueView.getCurrentChildIndex(), toPortrait  );
			state.store( outState );
		}
	}

	/**
	 * Adapters
	 */

	private class DisplayManagerAdapter extends FragmentStatePagerAdapter
	{
		/**
		 * A copy of the list taken once in the constructor; position i of the pager is
		 * articles[i], so later changes to the source list are not seen by the pager.
		 */
		private ArticleBean[] articles;

		public DisplayManagerAdapter(FragmentManager fm, Collection<? extends Bean> list)
		{
			super(fm);
			articles = list.toArray(new ArticleBean[list.size()]);
		}

		@Override
		public Fragment getItem(int position)
		{
			// The page fragment for each position comes from ArticleDisplayManager, built from
			// that position's article.
			return ArticleDisplayManager.getDisplayManager(articles[position]);
		}

		@Override
		public int getCount()
		{
			return articles.length;
		}

		public ArticleBean[] getArticles()
		{
			return articles;
		}
	}

	/**
	 * Takes the article index first, but IssueView.jumpToArticle takes the page index first; the
	 * orientation passed is the app's current one.
	 */
	@Override
	public void requestJumpToPage( int articleIndex, int pageIndex )
	{
		boolean toPortrait = CarlaApplication.getInstance().getScreenOrientation() == OrientationType.PORTRAIT;
		issueView.jumpToArticle( pageIndex, articleIndex, toPortrait );
	}

	@Override
	public void setCarlaReaderListener( CarlaReaderListener listener )
	{
		// A listener set before onCreate has found the pager is dropped.
		if ( issueView != null )
		{
			issueView.setListener( listener );
		}
	}

	@Override
	public Collection<TocSection> getTocSections()
	{
		return CarlaApplication.getInstance().getModel().getTocSections();
	}

	@Override
	public void setCloseButtonImage( Bitmap bm )
	{
		Drawable d = new BitmapDrawable(getResources(), bm);
		CarlaApplication.getInstance().setCloseButton( d );
	}

	@Override
	public void setFullScreenButton( Bitmap bm )
	{
		Drawable d = new BitmapDrawable(getResources(), bm);
		CarlaApplication.getInstance().setFullscreenButton( d );
	}

	/**
	 * Arrays.asList gives a fixed-size list backed by the adapter's array, so set() on it changes
	 * the pager's articles. The cast needs mPagerAdapter to be a DisplayManagerAdapter.
	 */
	@Override
	public List<ArticleBean> getArticlesForCurrentOrientation()
	{
		// The articles the pager shows, the list onCreate picked for the current orientation.
		return Arrays.asList( ((DisplayManagerAdapter)mPagerAdapter).getArticles() );
	}

	@Override
	public int getCurrentArticleIndex()
	{
		return issueView.getCurrentItem();
	}

	@Override
	public int getCurrentPageIndex()
	{
		// Returns -1 when there is no pager or no current article, and ScreenshotUtil then
		// receives that -1 as the page index.
		return issueView != null && issueView.getCurrentArticle() != null
				? issueView.getCurrentChildIndex() : -1;
	}

	@Override
	public String getCurrentArticleDescription()
	{
		String articleDescription = null;
		int currentArticleIndex = getCurrentArticleIndex();
		int count = 0;

		// Walks the list until the count equals the pager position; for position 2 this yields the
		// third article's TOC description. The result is null if the position is past the end or
		// the description is null.
		for ( ArticleBean articleBean : getArticlesForCurrentOrientation() )
		{
			if ( count == currentArticleIndex )
			{
				articleDescription = articleBean.getTocDescription();
				break;
			}

			count++;
		}

		if ( articleDescription == null )
		{
			Log.i( TAG, "There is no description for the current Article." );
		}

		return articleDescription;
	}

	@Override
	public String getCurrentArticleUri()
	{
		// Returns null when there is no pager or no current article.
		return issueView != null && issueView.getCurrentArticle() != null
				? issueView.getCurrentArticle().getArticleUri() : null;
	}

	@Override
	public void requestJumpToPage( String articleUri, int pageIndex )
	{
		boolean toPortrait = CarlaApplication.getInstance().getScreenOrientation() == OrientationType.PORTRAIT;
		issueView.jumpToArticle( pageIndex, articleUri, toPortrait );
	}

	@Override
	public Bitmap getCurrentPageImage()
	{
		return ScreenshotUtil.getCurrentPageBgImage( getCurrentArticleIndex(), getCurrentPageIndex() );
	}

	@Override
	public Bitmap getCurrentThumbnailPageImage()
	{
		return ScreenshotUtil.getCurrentPageThumbnailImage( getCurrentArticleIndex(), getCurrentPageIndex() );
	}

	@Override
	public Bitmap getScreenshot()
	{
		// Uses the pager's parent view, so the screenshot covers the whole container and not only
		// the pager.
		View view = (View)issueView.getParent();
		return ScreenshotUtil.getScreenShotInBitmap( view, getCurrentArticleIndex(), getCurrentPageIndex() );
	}
}
