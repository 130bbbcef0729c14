/*
 * Builds a horizontal gallery of article thumbnails with the selected article's name and
 * description above it, and reports a quick second tap on the current item to the supplied
 * handler. The constructor keeps only articles that have at least one page, and CollectGallery
 * draws each one from its first page's thumbnail file under MagazineReader.path. The selection and
 * click listeners share curr_page, img_bgs and lastClickTime. getView records each item's
 * background view so that selection can restyle the old and new items. The inflated tree is not
 * attached to this LinearLayout; it is exposed only through getLayout.
 */
package com.velsalia.carla.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velsalia.carla.MagazineReader;
import com.velsalia.carla.R;
import com.velsalia.carla.model.ArticleBean;
import com.velsalia.carla.model.PageBean;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class MagazinePageViewLayout extends LinearLayout
{
	ViewGroup m_layout;
	Handler m_handler;
	private Context m_Context;
	
	private TextView name_tx;
	private TextView desc_tx;
	private Gallery gallery;
	private CollectGallery cg;
	
	/**
	 * Gallery position of the highlighted article, starting at 0; both selection and clicks move
	 * it.
	 */
	public int curr_page;
	/**
	 * Articles with a non-empty page list, in collection order, so gallery positions index this
	 * list directly.
	 */
	private ArrayList<ArticleBean> articles;
	/**
	 * Background containers of rendered items, indexed by position; an entry stays null until
	 * getView has built that position.
	 */
	private LinearLayout[] img_bgs;
	
	/**
	 * Time of the last click that did not open an article.
	 */
	private long lastClickTime;

	
	public MagazinePageViewLayout(Context context, AttributeSet attrs, Handler handler, Collection<ArticleBean> articleCollection, String curr_article)
	{		
		super(context, attrs);
		
		m_layout = (ViewGroup) inflate(context, R.layout.pagelayout, null);
		m_handler=handler;
		m_Context=context;
		
		name_tx=(TextView) m_layout.findViewById(R.id.page_name);
		desc_tx=(TextView) m_layout.findViewById(R.id.page_desc);
		gallery=(Gallery) m_layout.findViewById(R.id.page_gallery);
		articles=new ArrayList<ArticleBean>();
		List<PageBean> pList;
		int i=0;
		// i counts the kept articles; for example, three articles where one has no pages gives i =
		// 2.
		for(ArticleBean article:articleCollection){
			pList=article.getPages();
			if(pList.size()>0){
				articles.add(article);
				RelativeLayout layout1 = (RelativeLayout) LayoutInflater.from(m_Context).inflate(
						R.layout.page_sublayout, null);
				ImageView img= new ImageView(context);
				Bitmap bit=BitmapFactory.decodeFile(MagazineReader.path+pList.get(0).getThumbnailImage());	
				img.setImageBitmap(bit);
				i++;
			}
			
		}
		// One slot per kept article plus one spare, so with i = 2 the array holds 3 entries.
		img_bgs=new LinearLayout[i+1];
		cg=new CollectGallery();
		gallery.setAdapter(cg);
		gallery.setOnItemSelectedListener(
				new AdapterView.OnItemSelectedListener() {
					@Override
					public void onItemSelected(AdapterView<?> arg0, View arg1,
							int position, long id) {
						
						// The previous item gets the page_bg3 background back before curr_page
						// moves, then the new item's background is cleared; notifyDataSetChanged
						// makes the gallery call getView again.
						img_bgs[curr_page].setBackgroundResource(R.drawable.page_bg3);
						curr_page=position;
						img_bgs[curr_page].setBackgroundDrawable(null);						
						ArticleBean article= articles.get(position);
						name_tx.setText(article.getName());
						desc_tx.setText(article.getTocDescription());
						cg.notifyDataSetChanged();

					}

					@Override
					public void onNothingSelected(AdapterView<?> arg0) {}
				});
				
				gallery.setOnItemClickListener(new AdapterView.OnItemClickListener(){
					@Override
					public void onItemClick(AdapterView<?> arg0, View arg1,
							int position, long id) {
						
						// a second click on the current item within 500 ms opens the article
						if(position==curr_page&&Math.abs(lastClickTime-System.currentTimeMillis())<500)
						{
							// The handler receives what = 1004 with the article URI as obj.
							Message msg=new Message();						
							msg.obj=articles.get(position).getArticleUri();
							msg.what=1004;
							
							m_handler.sendMessage(msg);
							// After zeroing, the next tap is measured against 0 and cannot pair
							// with this one.
							lastClickTime=0;
						}
						else
						{
							curr_page=position;
							lastClickTime=System.currentTimeMillis();
						}
					}				
				});
	}
	
	/**
	 * getItem and getItemId both return the position itself.
	 */
	class CollectGallery extends BaseAdapter {

		public int getCount() {
			return articles.size();
		}

		public Object getItem(int position) {
			return position;
		}

		public long getItemId(int position) {
			return position;
		}

		/**
		 * Ignores convertView and inflates a fresh view on every call, decoding the thumbnail file
		 * again each time.
		 */
		public View getView(int position, View convertView, ViewGroup parent) {
			ArticleBean article= articles.get(position);
			List<PageBean> pList=article.getPages();
			
			RelativeLayout subView;
			subView = (RelativeLayout) LayoutInflater.from(m_Context).inflate(
					R.layout.page_sublayout, null);
			ImageView img=(ImageView)subView.findViewById(R.id.page_img);
			LinearLayout img_bg=(LinearLayout)subView.findViewById(R.id.page_imgbg);
			Bitmap bit=BitmapFactory.decodeFile(MagazineReader.path+pList.get(0).getThumbnailImage());	
			img.setImageBitmap(bit);
			// Non-current items lose their background; the current item keeps the one set by the
			// layout.
			if(curr_page!=position)img_bg.setBackgroundDrawable(null);
			img_bgs[position]=img_bg;
			
			return subView;
		}

	}
	
	public View getLayout()
	{
		return m_layout;
	}
}
