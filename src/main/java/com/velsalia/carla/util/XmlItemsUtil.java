package com.velsalia.carla.util;

import android.content.res.XmlResourceParser;

import com.velsalia.carla.manager.xml.Dao;
import com.velsalia.carla.manager.xml.Item;
import com.velsalia.carla.manager.xml.Items;
import com.velsalia.carla.manager.xml.View;
import com.velsalia.carla.manager.xml.XmlBean;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * <p>
 * Provides the underlying logic to parse the configuration items xml resource.
 * The tag need to be parsed are:
 * <xmp>
 * item: {@link com.velsalia.carla.manager.xml.Item} 
 *       | {@link com.velsalia.carla.manager.xml.Enum} 
 *       | {@link com.velsalia.carla.manager.xml.View} 
 *       | {@link com.velsalia.carla.manager.xml.Dao} 
 * </xmp>
 * String comparison of the tag names is applied to distinguish the tag needs
 * to be parsed. Within the parse/read block of each tag, the android xml resource 
 * parser, i.e. XmlResourceParser is used to parse/read the attributes and texts
 * under the specified tag.
 * </p>
 */
public class XmlItemsUtil {
    
    /**
     * <p>Parse the XmlResourceParser.</p>
     * 
     * @param parser
     *            the XmlResourceParser that contains the xml
     * @return 
     *            the Items class with/without items contained 
     */
    public static Items parse(XmlResourceParser parser) 
            throws XmlPullParserException, IOException {
       
    	/** The outer most tag is "items", it is created here */
         Items toRet = new Items();
         
         // Any END_TAG ends the loop. Only "item" elements are descended into, so any other
         // element ends parsing at its own end tag.
         while (parser.next() != XmlPullParser.END_TAG) {
        	 
        	 /** Placeholder for the bean of the tag, stays null if nothing matches */
        	 XmlBean bean = null;
        	 
        	
        	 /** ------------------------ Check the tag by case  ----------------------- */
             switch (parser.getEventType()) {
             
    	         case XmlPullParser.START_TAG:
    	             // Tag names are compared case-sensitively. The enclosing "items" tag also
    	             // arrives here and is skipped.
    	             if (parser.getName().equals("item")) {
    	                 
    	            	 /*
    	            	  * The tag "item" found, parse it within the specified method.
    	            	  */
    	            	 bean = readItemTag(parser);
    	             } 
    	             break;
    	         default:
    	             break;
             }
             
             if (bean != null) {
                 // Each parsed item is handed to the Items container in document order.
                 toRet.set(bean);
             }
         }
         return toRet;
    }
    
    
    
    /**
     * <p>Parse the item tag.</p>
     * 
     * @param parser
     *            the XmlResourceParser that contains the xml
     * @return 
     *            the Item class with its sub-tags contained 
     */
	private static Item readItemTag(XmlResourceParser parser) throws XmlPullParserException,
            IOException {
        Item toRet = new Item();
        
        // getAttributeValue returns null when the attribute is absent, so the category may be
        // null.
        String category = parser.getAttributeValue(null, "category");
        toRet.setCategory(category);
        
        // Each read method consumes up to its own end tag, so the end tag that stops this loop is
        // normally </item>. The end tag of an unrecognized child ends the item early, and its
        // remaining siblings are left to the caller's loop.
        while (parser.next() != XmlPullParser.END_TAG) {
        	
        	/* Define the placeholder for the tags */
        	XmlBean bean = null;
        	
            switch (parser.getEventType()) {
            
                case XmlPullParser.START_TAG:
                    
                    /*
                     * More than one tag can be expected under the item tag that is parsed
                     */
                    if (parser.getName().equals("enum")) {
                        bean = readEnumTag(parser);
                    } else if (parser.getName().equals("dao")) {
                        bean = readDaoTag(parser);
                    } else if (parser.getName().equals("view")) {
                        bean = readViewTag(parser);
                    }
                    break;
                default:
                    break;
            }

            
            if (bean != null) {
            	toRet.set(bean);
            }
        }
        
        return toRet;
    }
	
    /**
     * <p>Parse the enum tag.</p>
     * 
     * @param parser
     *            the XmlResourceParser that contains the xml
     * @return 
     *            the Enum class with value contained 
     */
    private static com.velsalia.carla.manager.xml.Enum readEnumTag(XmlResourceParser parser)
            throws XmlPullParserException, IOException {
        com.velsalia.carla.manager.xml.Enum toRet = new com.velsalia.carla.manager.xml.Enum();
        
        /*
         * Read the text of the tag until its end tag is reached
         */
        while (parser.next() != XmlPullParser.END_TAG) {
            // The first END_TAG stops the loop, so only plain text is expected inside. Any nested
            // element ends reading at its end tag. When the text arrives in several TEXT events,
            // set is called once per event.
            switch (parser.getEventType()) {
            	case XmlPullParser.TEXT:
                    toRet.set(parser.getText());
            	
            	default:
            		break;
            }
        }
        return toRet;
    }
    
    /**
     * <p>Parse the dao tag.</p>
     * 
     * @param parser
     *            the XmlResourceParser that contains the xml
     * @return 
     *            the Dao class with value contained 
     */
    private static Dao readDaoTag(XmlResourceParser parser) throws XmlPullParserException, 
            IOException {
        Dao toRet = new Dao();
        
        // The name is null when the attribute is absent.
        String name = parser.getAttributeValue(null, "name");
        toRet.setName(name);
        
        /*
         * Read the text of the tag until its end tag is reached
         */
        while (parser.next() != XmlPullParser.END_TAG) {
            switch (parser.getEventType()) {
            	case XmlPullParser.TEXT:
                    toRet.set(parser.getText());
            	
            	default:
            		break;
            }
        }
        return toRet;
    }
    
    
    /**
     * <p>Parse the view tag.</p>
     * 
     * @param parser
     *            the XmlResourceParser that contains the xml
     * @return 
     *            the View class with value contained 
     */
    private static View readViewTag(XmlResourceParser parser) throws XmlPullParserException, 
            IOException {
        View toRet = new View();
        
        /*
         * Read the text of the tag until its end tag is reached
         */
        while (parser.next() != XmlPullParser.END_TAG) {
            // As with enum and dao, a nested element would end reading of this tag early.
            switch (parser.getEventType()) {
            	case XmlPullParser.TEXT:
                    toRet.set(parser.getText());
            	
            	default:
            		break;
            }
        }
        return toRet;
    }
    

    
    
}
