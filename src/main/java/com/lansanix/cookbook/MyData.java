/*
 * Holds process-wide data in one eagerly created instance. It builds API URLs under two path
 * prefixes, caches a font loaded from assets, and keeps a list of JSON entries that can be
 * searched by their numeric nums field.
 */
package com.lansanix.cookbook;

import android.content.Context;
import android.graphics.Typeface;

import com.lansanix.common.util.JsonUtil;

import java.util.List;

import org.json.JSONObject;

public class MyData {
    private static  MyData myData  = new MyData();
    private final String base_url = "http://api.recipes.example:8888";
    private Typeface typeface = null;

    private List<JSONObject> qjList;

    private boolean xqLibLoadStatus = false;

    public static MyData get(){
        return myData;
    }

    /**
     * Example: getApi("list") yields the base address followed by /adcooks/list.
     */
    public String getApi(String endUrl){
        return base_url + "/adcooks/" + endUrl;
    }

    public String getApiByRt(String endUrl){
        return base_url + "/adinit/" + endUrl;
    }

    public Typeface getTypeFace(Context context){
        // The font is loaded from assets on the first call and reused on later calls.
        if(typeface == null){
            typeface = Typeface.createFromAsset(context.getAssets(), "font/fzkt.ttf");
        }
        return typeface;
    }

    public void setQjList(List<JSONObject> qj){
        this.qjList = qj;
    }
    /**
     * Entries without nums count as 0, so asking for 0 also matches them; a list that was never
     * set is caught and yields null.
     */
    public JSONObject getQjBean(int nums){
        try {
            for (JSONObject temp: qjList) {
                if(JsonUtil.getInt(temp,"nums",0) == nums){
                    return temp ;
                }
            }
        }catch (Exception e){
        }
        return null;
    }
    /**
     * Requires setQjList to have been called first.
     */
    public int getNowCgSize(){
        return qjList.size();
    }

    public boolean getXqLibLoadStatus(){
        return xqLibLoadStatus ;
    }

}
