/*
 * Serializable game record filled from a JSON object. Missing keys fall back to defaults: stars 4,
 * size "0", download_total 0 and "" for the other strings. The "picture" value of each object in
 * the sdk_pic array is collected into pictureList. toString prints the fields for logging, with
 * the screenshot count instead of the list.
 */
package com.dalvirio.gamesdk.entity;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 游戏信息
 */
public class RecommendGame implements Serializable
{
	/**
	 * Fixed so serialized instances stay readable across builds while the fields remain
	 * compatible.
	 */
	public static final long serialVersionUID = 1L;

    // type 类型（S1可以安装，S2不可以安装，X1智能机可以安装，X2是网页,前缀S表示支持nes游戏的平台，前缀X表示不支持nes的平台）
    public String type = "";
    // 名称
    public String name = "";
    // 简介
    public String alias = "";
    // 详情
    public String info = "";

    // 大小
    public String size = "";
    // 上传时间
    public String date = "";
    // 游戏图片
    public String picture = "";
    // 游戏图标
    public String icon = "";
    // 游戏下载地址
    public String link = "";
    // 平台
    public String os = "";
    /** 二维码 */
    public String qr_code = "";
    /** 网页链接地址 */
    public String home = "";

    public String packageName = "";
    /** 满意度百分比 */
    public String percent = "";

    /** 几颗星星 */
    public int star;

    /**
     * Stays null if construction fails before download_total is read, for example when json is
     * null.
     */
    public Integer download_total;
    /** 截图列表 */
    public ArrayList<String> pictureList = new ArrayList<String>();

    /**
     * 用json构造游戏信息
     * 
     * @param json
     */
    public RecommendGame(JSONObject json) {
        try {
            type = json.optString("type", "");
            // 游戏下载总数
            download_total = json.optInt("download_total", 0);
            star = json.optInt("stars", 4);
            name = json.optString("name", "");
            alias = json.optString("alias", "");
            home = json.optString("home", "");
            info = json.optString("info", "");

            size = json.optString("size", "0");
            link = json.optString("link", "");
            picture = json.optString("picture", "");
            icon = json.optString("icon", "");
            // No fallback is given, so org.json returns "" for a missing key.
            packageName = json.optString("package_name");
            os = json.optString("os", "");
            date = json.optString("date", "");
            qr_code = json.optString("qr_code", "");

            // optJSONArray returns null when sdk_pic is absent; length() then throws, the catch
            // prints it, the fields above stay set and pictureList stays empty.
            JSONArray jsonArray = json.optJSONArray("sdk_pic");
            int len = jsonArray.length();

            for (int i = 0; i < len; i++) {
                // An element that is not an object yields null here, and the exception stops
                // collection, keeping only the pictures gathered so far.
                JSONObject jsonObject = jsonArray.optJSONObject(i);
                pictureList.add(jsonObject.optString("picture"));
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public String toString() {
        return "RecommendGame [type=" + type + ", name=" + name + ", alias=" + alias + ", info=" + info + ", size="
                + size + ", date=" + date + ", picture=" + picture + ", icon=" + icon + ", link=" + link + ", os=" + os
                + ", qr_code=" + qr_code + ", home=" + home + ", packageName=" + packageName + ", percent=" + percent
                + ", star=" + star + ", pictureList=" + pictureList.size() + "]";
    }

}
