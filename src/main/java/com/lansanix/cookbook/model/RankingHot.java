/*
 * Plain data holder for one ranked recipe, as fastjson maps it from the server. Only image and
 * ylList use another JSON key. category_id and small_img take their wire names as field names.
 * ylList stays an untyped fastjson JSONArray that readers must pick apart themselves.
 */
package com.lansanix.cookbook.model;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.annotation.JSONField;

/**
 * A recipe of a ranking, read from the server's recipe; image and ylList are its large_img and
 * yl_json.
 */
public class RankingHot {
    private String id;
    private String name;
    /**
     * An int, so a missing hot value reads as 0.
     */
    private int hot;
    /**
     * fastjson reads and writes this field under the key large_img.
     */
    @JSONField(name = "large_img")
    private String image;
    private String remark;
    private String tip;
    /**
     * Raw array under yl_json; the shape of its elements is not checked here.
     */
    @JSONField(name = "yl_json")
    private JSONArray ylList;
    /**
     * Named as on the wire, so it needs no JSONField.
     */
    private String category_id;
    private String small_img;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getHot() {
        return hot;
    }

    public void setHot(int hot) {
        this.hot = hot;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getTip() {
        return tip;
    }

    public void setTip(String tip) {
        this.tip = tip;
    }

    public JSONArray getYlList() {
        return ylList;
    }

    public void setYlList(JSONArray ylList) {
        this.ylList = ylList;
    }

    public String getCategory_id() {
        return category_id;
    }

    public void setCategory_id(String category_id) {
        this.category_id = category_id;
    }

    public String getSmall_img() {
        return small_img;
    }

    public void setSmall_img(String small_img) {
        this.small_img = small_img;
    }
}
