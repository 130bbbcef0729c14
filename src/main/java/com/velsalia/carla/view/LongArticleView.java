/*
 * Shows an article made of a single tall page. populate builds a vertical scroll view with one
 * image per asset of the first page, centres the page horizontally, pads it top and bottom, then
 * adds the page's interactive items to the container. It sizes everything with the scaleWidth and
 * scaleHeight that calibrate sets. In stretch mode calibrate fits the page width to the screen
 * width and fits a 4:3 page height to the screen height. Otherwise it uses one uniform scale that
 * fits the width given by the screen height times the article's scale factor.
 */
package com.velsalia.carla.view;

import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.velsalia.carla.R;
import com.velsalia.carla.controller.CarlaApplication;
import com.velsalia.carla.message.Messenger;
import com.velsalia.carla.model.PageAsset;
import com.velsalia.carla.model.PageBean;
import com.velsalia.carla.util.DisplayableItemUtil;
import com.velsalia.carla.util.ImageUtil;
import com.velsalia.carla.util.RectUtil;

/**
 * Long article containing one page.
 */
public class LongArticleView extends ArticleView {

    private static final String TAG = "LongArticleView";

    public LongArticleView(LayoutInflater inflater,Messenger observer) {
        super(inflater,observer);
    }

    @Override
    public void populate(Messenger observer) {
        super.populate(observer);
        Log.i(TAG, "Long article view");
        // With no pages, or no assets on the first page, the view keeps only what the superclass
        // populate added.
        if (article.getPages() == null || article.getPages().size() == 0) {
            return;
        }

        PageBean longPageBean = article.getPages().get(0);
        if (longPageBean.getPageAssets() == null || longPageBean.getPageAssets().size() == 0) {
            return;
        }

        LayoutInflater mInflater = LayoutInflater.from(getContext());
        final ScrollView scrollView = (ScrollView) mInflater.inflate(
                R.layout.long_article_view, null);

        container = (FrameLayout) scrollView.findViewById(R.id.container);
        LinearLayout view = (LinearLayout) scrollView.findViewById(R.id.longPageContent);
        // Page sizes are in source units and the scales turn them into pixels; for example, a
        // width of 1024 at scale 0.75 gives 768.
        int articleWidth = (int) (longPageBean.getPageWidth() * scaleWidth);

        int articleHeight = (int) (longPageBean.getPageHeight() * scaleHeight);
        // Left margin that centres the page; a screen 800 wide and an article 768 wide give 16.
        int offsetX = (CarlaApplication.getInstance().getScreenWidth() - articleWidth);

        offsetX = offsetX / 2;

        int offsetY = 0;

        int screenHeight = CarlaApplication.getInstance()
                .getScreenHeight();
        
        int screenWidth = CarlaApplication.getInstance()
                .getScreenWidth();
        
        // Expected view height is screen width divided by the scale factor, e.g. 768 / 0.75 =
        // 1024. Outside stretch mode, half the leftover height pads both top and bottom to centre
        // vertically. In stretch mode, or with a scale factor of 0 or less, the padding stays 0.
        float ht = ((float)screenWidth / article.getScaleFactor());
        int viewHeight = (int)ht;

        if (!CarlaApplication.getInstance().getModel().isStretch() && article.getScaleFactor() > 0) {
            offsetY = (screenHeight - viewHeight) / 2;
        }

        View topPadding = scrollView.findViewById(R.id.topPadding);
        View bottomPadding = scrollView.findViewById(R.id.bottomPadding);

        // Both padding views get this same params object, so they share its width, height and left
        // margin.
        LinearLayout.LayoutParams paddingParams = new LinearLayout.LayoutParams(articleWidth,
                offsetY);
        paddingParams.setMargins(offsetX, 0, 0, 0);
        topPadding.setLayoutParams(paddingParams);
        bottomPadding.setLayoutParams(paddingParams);

        LinearLayout.LayoutParams webViewParams = new LinearLayout.LayoutParams(articleWidth,
                articleHeight);
        // The container that holds the interactive items gets the same scaled size and offset as
        // the images, so items placed with the same scales line up with them.
        webViewParams.setMargins(offsetX, 0, 0, 0);

         container.setLayoutParams(webViewParams);

        // Each asset's view loads its own image, so parts sharing an image file each show it.
        for (PageAsset pageAsset : longPageBean.getPageAssets()) {

            // Assets with no layout params or no image are skipped.
            LinearLayout.LayoutParams params = RectUtil.getPageAssetLayoutParams(pageAsset, scaleWidth, scaleHeight);

            if (params != null && pageAsset.getImage() != null) {
                ImageView imageView = new ImageView(getContext());
                ImageUtil.setImageView(imageView, pageAsset.getImage(), params.width, params.height);
                imageView.setLayoutParams(params);
                imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                view.addView(imageView);
            }
        }
        // Hands each touch straight to the scroll view's own handling and returns its result.
        scrollView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                return scrollView.onTouchEvent(event);
            }
        });

        addView(scrollView);

        DisplayableItemUtil.populateInteractivity(observer, container, scaleWidth, scaleHeight,
                longPageBean.getInteractivities());

    }

    @Override
    public void calibrate() {

        // Without pages, the scales keep whatever values they had before.
        if (article == null || article.getPages() == null || article.getPages().size() == 0) {
            return;

        }

        int originalWidth = article.getPages().get(0).getPageWidth();

        int targetWidth = CarlaApplication.getInstance().getScreenWidth();
        int targetHeight = CarlaApplication.getInstance().getScreenHeight();

        if (CarlaApplication.getInstance().getModel().isStretch() )  {
            // Stretch example: a page 768 wide on an 800x1280 screen gives scaleWidth 800/768 ≈
            // 1.042, testHeight 768*4/3 = 1024, and scaleHeight 1280/1024 = 1.25.
            scaleWidth = (float) targetWidth / originalWidth;

            PageBean longPageBean = article.getPages().get(0);
             int testHeight = (longPageBean.getPageWidth() *4) /3; 
            int screenHeight = CarlaApplication.getInstance().getScreenHeight();
            scaleHeight = (float) screenHeight/testHeight;


        } else {

            // The fitted width is the screen height times the scale factor, centred by offsetX.
            // For example, 800x1280 with factor 0.5 gives offsetX (800-640)/2 = 80 and a scale of
            // 640/768 ≈ 0.833. A factor of 0 or less, or a fitted width wider than the screen,
            // uses the full screen width.
            int offsetX = article.getScaleFactor() <= 0 ? 0 : (targetWidth - (int) (targetHeight * article
                    .getScaleFactor())) / 2;

            scaleWidth = scaleHeight = (float) (offsetX < 0 ? targetWidth : (targetWidth - 2 * offsetX))
                    / originalWidth;
        }

    }

    @Override
    public int getCurrentChildPage() {
        // A long article is a single page, so the position within it is always 0.
        return 0;
    }

}
