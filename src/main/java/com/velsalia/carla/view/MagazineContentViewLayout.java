/*
 * Builds a table of contents inside a separately inflated layout. For each article in every group
 * whose orientation equals screen_flag, it adds a row with the group's thumbnail and the article
 * name. Tapping a thumbnail sends message 1002 to the supplied handler with the article URI. The
 * inflated tree is not attached to this layout, so callers take it from getLayout.
 */
package com.velsalia.carla.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velsalia.carla.MagazineReader;
import com.velsalia.carla.R;
import com.velsalia.carla.model.ArticleBean;
import com.velsalia.carla.model.toc.TocGroup;
import com.velsalia.carla.model.toc.TocSection;

import java.util.Collection;
import java.util.List;

/**
 * class for table of contents.
 */
public class MagazineContentViewLayout extends LinearLayout
    implements View.OnClickListener {
    Handler t_handler;
    ViewGroup m_layout;
    Handler m_handler;
    private Context m_Context;
    private LinearLayout main_layout;

    private int screen_flag = 0;

    /**
     * Initialize Contents of Magazines.
     * @param context context
     * @param attrs attributes
     * @param handler handle
     * @param tocCollection collection of table of contents sections
     * @param screen_flag screen orientation
     */
    public MagazineContentViewLayout(Context context, AttributeSet attrs,
                                     Handler handler,
                                     Collection<TocSection>  tocCollection,
                                     int screen_flag) {
        super(context, attrs);


        m_layout = (ViewGroup) inflate(context, R.layout.contentlayout, null);
        m_handler = handler;
        m_Context = context;

        main_layout = (LinearLayout) m_layout.findViewById(R.id.content_context);


        this.screen_flag = screen_flag;

        for (TocSection toc : tocCollection) {
            List<TocGroup> groups = toc.getGroups();
            for (int i = 0; i < groups.size(); i++) {
                TocGroup group = groups.get(i);

                // Groups drawn for the other orientation are skipped.
                if (group.getOrientation().intValue() != screen_flag) {
                    continue;
                }
                List<ArticleBean> alist = group.getArticles();
                if (alist.size() > 0) {

                    for (int j = 0; j < alist.size(); j++) {

                        ArticleBean aBean = alist.get(j);
                        // Each row is inflated fresh with no parent, then added to the content
                        // list at the end of this pass.
                        LinearLayout subView = (LinearLayout) LayoutInflater.from(m_Context)
                                .inflate(R.layout.content_sublayout, null);

                        ImageView img = (ImageView) subView.findViewById(R.id.content_img);
                        TextView tx = (TextView) subView.findViewById(R.id.content_tx);

                        //bitmap loading
                        Bitmap bit=null;

                        // Every article in a group shows the same group thumbnail, decoded again
                        // for each article. On OutOfMemoryError the code requests garbage
                        // collection and tries once more; if that also fails it logs the error and
                        // the row shows no image.
                        try{
                            bit = BitmapFactory.decodeFile(MagazineReader.path + group.getTocThumbnailUrl());
                        }
                        catch(OutOfMemoryError e)
                        {
                            System.gc();
                            try{
                                bit = BitmapFactory.decodeFile(MagazineReader.path + group.getTocThumbnailUrl());
                            }
                            catch(OutOfMemoryError ome2)
                            {
                                Log.e("TOC", "Unable to load image:" + MagazineReader.path + group.getTocThumbnailUrl(), ome2);
                            }
                        }

                        img.setImageBitmap(bit);
                        // onClick sends this URI tag, so a tap carries the article to open.
                        img.setTag(aBean.getArticleUri());
                        img.setOnClickListener(this);

                        tx.setText(aBean.getName());

                        main_layout.addView(subView);

                    }

                }
            }
        }
    }
    public View getLayout() {
        return m_layout;
    }

    @Override
    public void onClick(View arg0) {
        // Sends what 1002 with the tapped view's tag, the article URI, as obj; the navigation
        // strip sends the same code with the same kind of payload.
        Message msg = new Message();
        msg.obj = arg0.getTag();
        msg.what = 1002;
        m_handler.sendMessage(msg);
    }
}
