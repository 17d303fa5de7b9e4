/*
 * Holds one news article as public fields that other code fills in, and supplies a BeanFactory
 * whose newBean call creates an empty instance ready for that filling.
 */
package com.melnofen.android.news.data;

import com.melnofen.android.core.data.BeanFactory;
import com.melnofen.android.core.data.DateObject;
import com.melnofen.android.core.data.HappyVector;

import java.util.Vector;

public class NewsArticle
   {
   public String id;
   public String title;
   public String description;
   public DateObject date;
   public String imageURL;
   public String articleURL;
   public String type;
   public final HappyVector categories = new HappyVector();


   public static BeanFactory getFactory() {
      return new BeanFactory() {
         @Override
         public Object newBean()
            {
            return new NewsArticle();
            }
         };
      }
      
   /**
    * Returns the categories field itself rather than a copy, so changes made through the result
    * alter this article.
    */
   public Vector getNewsCategories()
   {
	   return categories;
   }
   
   public String getNewsImageURL()
   {
	   return imageURL;
   }
   
   public String getNewsArticleURL()
   {
	   return articleURL;
   }
   
   public String toString()
   {
	   return title;
   }
   
   }
