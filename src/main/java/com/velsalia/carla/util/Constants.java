package com.velsalia.carla.util;

/**
 * 全局變數定義
 *
 */
public class Constants {

    /**
     * 無效的文章ID
     */
    public static final String INVALID_ARTICLE_URI = "";
    /**
     * 紀錄最多幾個使用者資料
     */
    public static final int MAX_TRACKING_NUM = 20;
    /**
     * 首頁ID
     */
    public static final int HOME_PAGE_VIEW_ID = 0;
    /**
     * 圖書館ID
     */
    public static final int LIBRARY_PAGE_VIEW_ID = 1;
    /**
     * 商場ID
     */
    public static final int STORE_PAGE_VIEW_ID = 2;
    /**
     * 點購ID
     */
    public static final int BOOK_PAGE_VIEW_ID = 3;
    /**
     * 書籤ID
     */
    public static final int BOOKMARK_PAGE_VIEW_ID = 4;
    /**
     * 設定ID
     */
    public static final int SETTING_PAGE_VIEW_ID = 5;
    /**
     * 第一篇文章URI
     */
    public static final String FAKE_FIRST_ARTICLE_URI = "first_article";
	/**
	 * INVALID ID
	 */
	public static final int INVALID_PAGE_VIEW_ID = -1;
}
