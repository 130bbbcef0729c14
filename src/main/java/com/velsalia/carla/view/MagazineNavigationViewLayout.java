/*
 * Builds a horizontal strip of article thumbnails, one for each article that has at least one
 * page. Each thumbnail sits over a green frame view, and only the selected article's frame is
 * visible. Tapping a thumbnail sends message 1002 with the article URI to the handler and moves
 * the frame there. setCurrPage moves the frame from outside and scrolls the strip so the item
 * comes into view. Sizes and scroll spacing depend on MagazineReader.screen_flag: 0 uses tall
 * thumbnails, any other value uses wide ones.
 */
package com.velsalia.carla.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.velsalia.carla.MagazineReader;
import com.velsalia.carla.R;
import com.velsalia.carla.model.ArticleBean;
import com.velsalia.carla.model.PageBean;

import java.util.Collection;
import java.util.HashMap;
import java.util.List;

/**
 * set of image view for navigation.
 */
public class MagazineNavigationViewLayout extends LinearLayout
    implements View.OnClickListener {
    Handler t_handler;
    ViewGroup m_layout;
    Handler m_handler;
    private Context m_Context;
    private LinearLayout main_layout;
    private HorizontalScrollView scrollView;
    /**
     * Frame views indexed by position among the articles that have pages; the array is sized to
     * all articles, so trailing slots stay null when some articles are skipped.
     */
    private ImageView bg_imgs[];
    /**
     * Index of the framed item; it must refer to a filled slot in bg_imgs for onClick and
     * setCurrPage to work.
     */
    private int articleid;

    /**
     * constructor
     * @param context android context
     * @param attrs attributes
     * @param handler handler
     * @param articleCollection articles
     * @param articleid article id
     */
    public MagazineNavigationViewLayout(Context context, AttributeSet attrs,
            Handler handler, Collection<ArticleBean>  articleCollection, int articleid) {
        super(context, attrs);

        m_layout = (ViewGroup) inflate(context, R.layout.navigationlayout, null);
        m_handler = handler;
        m_Context = context;

        main_layout = (LinearLayout) m_layout.findViewById(R.id.navigation_list);
        scrollView = (HorizontalScrollView) m_layout.findViewById(R.id.navigation_scroll);
        // i counts only articles with pages, so it matches the bg_imgs slot and the tag index, not
        // the position in the collection.
        int i=0;
        bg_imgs=new ImageView[articleCollection.size()];
        this.articleid=articleid;
        for(ArticleBean article : articleCollection)
        {
            List<PageBean> pList = article.getPages();
            if( pList.size() > 0)
            {
                RelativeLayout rl = new RelativeLayout(m_Context);
                main_layout.addView(rl);
                // addView without params gives the view LinearLayout params from main_layout, so
                // this cast holds and the margins apply.
                LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) rl.getLayoutParams();
                lp.setMargins(10, 10, 10, 10);

                ImageView img = new ImageView(m_Context);
                String thumbnailLocation = pList.get(0).getThumbnailImage();
                // Relative thumbnail paths get the reader's base path as a prefix; paths that
                // already start with it are kept as they are.
                if (!thumbnailLocation.startsWith(MagazineReader.path)) {
                    thumbnailLocation = MagazineReader.path + thumbnailLocation;
                }
                Bitmap bit = BitmapFactory.decodeFile(thumbnailLocation);

                img.setImageBitmap(bit);
                ImageView img_bg = new ImageView(m_Context);
                img_bg.setBackgroundColor(getResources().getColor(R.color.green));
                // The frame is 8 px wider and 10 px taller than the image in tall mode (168x210
                // against 160x200), and 8 px wider and 4 px taller in wide mode.
                if(MagazineReader.screen_flag == 0)
                {
                    rl.addView(img_bg, new LinearLayout.LayoutParams(168, 210));
                    rl.addView(img, new LinearLayout.LayoutParams(160, 200));
                }
                else
                {
                    rl.addView(img_bg, new LinearLayout.LayoutParams(208,164));
                    rl.addView(img, new LinearLayout.LayoutParams(200, 160));
                }
                // RelativeLayout converts the LinearLayout params passed to addView into its own
                // type, so this cast holds; the margins inset the image inside its frame.
                RelativeLayout.LayoutParams lp2 = (RelativeLayout.LayoutParams) img.getLayoutParams();

                if(MagazineReader.screen_flag == 0)
                {
                    lp2.leftMargin = 4;
                    lp2.topMargin = 5;
                }
                else
                {
                    lp2.leftMargin = 4;
                    lp2.topMargin = 2;
                }
                // Only the item at the starting articleid shows its frame.
                if(articleid != i)
                    img_bg.setVisibility(View.GONE);
                // The tag carries the strip index and the article URI as strings for onClick.
                HashMap<String , String> map =new HashMap<String, String>();
                map.put("i", i+"");
                map.put("articleuri", article.getArticleUri());

                img.setTag(map);
                img.setOnClickListener(this);
                bg_imgs[i] = img_bg;

                i++;
            }
        }

    }
    public View getLayout() {
        return m_layout;
    }

    @Override
    public void onClick(View arg0) {
        Message msg = new Message();

        // Every clickable view in this strip is given a HashMap tag, which is what makes this
        // unchecked cast hold.
        HashMap<String , String> map = (HashMap<String, String>) arg0.getTag();

        if(map!=null)
        {
            msg.obj = map.get("articleuri");
            msg.what = 1002;
            m_handler.sendMessage(msg);

            // Hides the old frame before showing the tapped one, so exactly one frame stays
            // visible.
            bg_imgs[articleid].setVisibility(View.GONE);
            bg_imgs[Integer.parseInt(map.get("i"))].setVisibility(View.VISIBLE);

            articleid = Integer.parseInt(map.get("i"));
        }
    }

    /**
     * set current page and move image to appropriate position.
     * @param article article id
     */
    public void setCurrPage(int article)
    {
        // Same frame swap as onClick; article must be a filled index in bg_imgs.
        bg_imgs[articleid].setVisibility(View.GONE);
        bg_imgs[article].setVisibility(View.VISIBLE);
        articleid = article;
        int curlen =scrollView.getScrollX();

        if( MagazineReader.screen_flag == 0)
        {
            // The items before the current one show no frame, so they are spaced 184 px apart
            // (the 160 px thumbnail at 4 px in and a 10 px margin each side). Scrolling happens
            // only if the item's right end lies outside the visible 712 px window. For example,
            // article 5 ends at 1104, and scrolling moves it to x 920.
            if(  ((article +1 )*184 < curlen) || ((article +1)*184 > curlen+712))
            {
                // Brings the item's left edge to the left edge of the window.
                scrollView.smoothScrollTo(article*184, 0);
            }
        }
        else
        {
            // Landscape spacing is 224 px (the 200 px thumbnail at 4 px in and a 10 px margin each
            // side) with a 1100 px window.
            if((article+1)*224 <curlen || (article+1)*224 >curlen+1100)
            {
                // Same rule as the tall case, with article 5 ending at 1344 and moving to x 1120.
                scrollView.smoothScrollTo(article*224, 0);
            }
        }
    }
}
