/*
 * Assigns color codes to news categories and maps a code to a color. Each top-level category gets
 * the next sequential code, and the same code is copied to every category below it in its tree.
 * getNewsCategoryColor folds any code onto ten color resources, so the eleventh top-level category
 * shares the first one's color.
 */
package com.melnofen.android.news.util;

import android.content.Context;

import com.melnofen.android.news.R;
import com.melnofen.android.news.uiwrapper.NewsCategoryViewObject;

import java.util.List;

public class NewsColorUtil {

    /**
     * Codes follow list order starting at 0. For example, the third parent and all of its
     * descendants get code 2.
     */
    public static void assignColorCodes(List<NewsCategoryViewObject> parentModels) {
        int colorCode = 0;
        for (NewsCategoryViewObject parent : parentModels) {
            int currentColor = colorCode++;
            parent.setColorCode(currentColor);
            assignColorCodesToChildren(parent.getChildren(), currentColor);
        }
    }

    private static void assignColorCodesToChildren(List<NewsCategoryViewObject> children, int colorCode) {
        // A null or empty child list ends the depth-first recursion for that branch.
        if (children != null && children.size() != 0) {
            for (NewsCategoryViewObject child : children) {
                child.setColorCode(colorCode);
                assignColorCodesToChildren(child.getChildren(), colorCode);
            }
        }
    }

    public static int getNewsCategoryColor(Context context, int code) {
        // The code is reduced modulo 10, so 13 becomes 3 and selects news_category_color_4. In
        // Java a negative code stays negative after %, so it matches no case and returns the
        // initial value set below.
        code %= 10;
        int color = -7829368;
        switch (code) {
            case 0:
                color = context.getResources().getColor(R.color.news_category_color_1);
                break;
            case 1:
                color = context.getResources().getColor(R.color.news_category_color_2);
                break;
            case 2:
                color = context.getResources().getColor(R.color.news_category_color_3);
                break;
            case 3:
                color = context.getResources().getColor(R.color.news_category_color_4);
                break;
            case 4:
                color = context.getResources().getColor(R.color.news_category_color_5);
                break;
            case 5:
                color = context.getResources().getColor(R.color.news_category_color_6);
                break;
            case 6:
                color = context.getResources().getColor(R.color.news_category_color_7);
                break;
            case 7:
                color = context.getResources().getColor(R.color.news_category_color_8);
                break;
            case 8:
                color = context.getResources().getColor(R.color.news_category_color_9);
                break;
            case 9:
                color = context.getResources().getColor(R.color.news_category_color_10);
        }
        return color;
    }
}
