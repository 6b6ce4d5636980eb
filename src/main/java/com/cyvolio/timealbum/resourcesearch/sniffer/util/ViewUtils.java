/*
 * Tests whether a touch event's raw screen coordinates fall strictly inside a view's on-screen
 * rectangle.
 */
package com.cyvolio.timealbum.resourcesearch.sniffer.util;

import android.view.MotionEvent;
import android.view.View;

public class ViewUtils {

    public static boolean isRangeOfView(View view,final MotionEvent event){
        int[] location = new int[2]; 

        //获取控件在屏幕中的位置，返回的数组分别为控件左顶点的 x、y 的值  
        view.getLocationOnScreen(location);   
        int x =  location[0];
        int y =  location[1];
        // The comparisons are strict, so touches on the border count as outside. For a view at
        // x=100 with width 50, rawX 100 or 150 returns false and 101 to 149 passes.
        if(event.getRawX() <= x 
                || event.getRawX() >= (x + view.getWidth()) 
                || event.getRawY() <= y 
                || event.getRawY() >= (y + view.getHeight())){
            return false;
        }else {
            return true;
        }
    }
    
}
