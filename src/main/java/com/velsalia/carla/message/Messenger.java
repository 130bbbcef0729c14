/*
 * Lets items register a Message, intercept gestures and read an article.
 */
package com.velsalia.carla.message;

import com.velsalia.carla.model.ArticleBean;

public interface Messenger {

	void register(Message message);
	
	void interceptGesture();
	
	ArticleBean getArticle();
	
}
