/*
 * Holds picture and phone-case data as public static lists and strings, so every instance and any
 * code touching the fields directly share one process-wide copy. The instance getters and setters
 * are thin wrappers over those statics. The setters store the caller's list reference rather than
 * copying it. Phone-case data sits in four groups, each with name, EnName, id and URL lists, and
 * the getMobileshell methods pick a group by an int shell type. Nothing in this class fills,
 * clears or sizes the lists; they start empty and change only through the setters or direct field
 * access.
 */
package com.ixderex.util;

import java.util.ArrayList;
import java.util.List;

public class PictureServerDataUtil
{

    /**
     * 广告的图片集
     */
    public static List<String> advertiseImageList = new ArrayList<>();

    /**
     * Starts empty and is only replaced wholesale by setAdvertiseImageNeutralList; nothing in this
     * class adds items to it.
     */
    public static List<String> advertiseImageNeutralList = new ArrayList<>();

    //图片在图库中的位置
    public static   int picPosition = 0;

    //打印ID列表
    public static List<String> printIdList = new ArrayList<>();

    /**
     * TK图名字List
     */
    public static List<String> tkImageNameList = new ArrayList<>();
    /**
     * TK图名字EN的List
     */
    public static List<String> tkImageEnNameList = new ArrayList<>();
    /**
     * TK图ID集合
     */
    public static List<Integer> tkImageIdList = new ArrayList<>();

    /**
     * TK图的URL
     */
    public static List<String> tkImageUrlList = new ArrayList<>();
    /**
     * 系列图的URL集合
     */
    public static List<String> seriesImageUrlList = new ArrayList<>();
    /**
     * 系列图名字集合
     */
    public static List<String> seriesImageNameList = new ArrayList<>();

    /**
     * 横版手机壳名字的集合
     */
    public static List<String> mobileshellName1List = new ArrayList<>();
    /**
     * 横版手机壳名字EN的集合
     */
    public static List<String> mobileshellEnName1List = new ArrayList<>();
    /**
     * 横版手机壳ID集合
     */
    public static List<Integer> mobileshellId1List = new ArrayList<>();
    /**
     * 横版手机壳URL集合
     */
    public static List<String> mobileshellUrl1List = new ArrayList<>();

    /**
     * logo-橙版手机壳名字的集合
     */
    public static List<String> mobileshellName2List = new ArrayList<>();
    /**
     * logo-橙版手机壳名字EN的集合
     */
    public static List<String> mobileshellEnName2List = new ArrayList<>();
    /**
     * logo-橙版手机壳ID集合
     */
    public static List<Integer> mobileshellId2List = new ArrayList<>();
    /**
     * logo-橙版手机壳URL集合
     */
    public static List<String> mobileshellUrl2List = new ArrayList<>();

    /**
     * logo-红版手机壳名字的集合
     */
    public static List<String> mobileshellName3List = new ArrayList<>();
    /**
     * logo-红版手机壳名字EN的集合
     */
    public static List<String> mobileshellEnName3List = new ArrayList<>();
    /**
     * logo-红版手机壳ID集合
     */
    public static List<Integer> mobileshellId3List = new ArrayList<>();
    /**
     * logo-红版手机壳URL集合
     */
    public static List<String> mobileshellUrl3List = new ArrayList<>();

    /**
     * 斜版手机壳名字的集合
     */
    public static List<String> mobileshellName4List = new ArrayList<>();
    /**
     * 斜版手机壳名字EN的集合
     */
    public static List<String> mobileshellEnName4List = new ArrayList<>();
    /**
     * 斜版手机壳ID集合
     */
    public static List<Integer> mobileshellId4List = new ArrayList<>();
    /**
     * 斜版手机壳URL集合
     */
    public static List<String> mobileshellUrl4List = new ArrayList<>();

    /**
     * 选中图片的url
     */
    public static String selectImageUrl = "";
    /**
     * Starts as the empty string, like the other String fields here. It has no getter or setter in
     * this class, so it is only reached through the static field.
     */
    public static String effectImageUrl = "";
    /**
     * 二维码的url
     */
    public static String qrCodeUrl = "";
    /**
     * Paired with qrCodeUrl; each has its own setter and getter below.
     */
    public static String qrCodeNeutralUrl = "";


    /**
     * This is an instance method that writes a static field. Calling it on any instance changes
     * the value seen through every other instance.
     */
    public void setQrCodeUrl(String qrCodeUrl) {
        PictureServerDataUtil.qrCodeUrl = qrCodeUrl;
    }

    public String getQrCodeUrl() {
        return qrCodeUrl;
    }

    public void setQrCodeNeutralUrl(String qrCodeNeutralUrl) {
        PictureServerDataUtil.qrCodeNeutralUrl = qrCodeNeutralUrl;
    }

    public String getQrCodeNeutralUrl() {
        return qrCodeNeutralUrl;
    }


    /**
     * Stores the given list itself, not a copy, so later changes the caller makes to that list
     * show up here. Passing null makes the field null.
     */
    public void setAdvertiseImageList(List<String> advertiseImageList) {
        PictureServerDataUtil.advertiseImageList = advertiseImageList;
    }

    public List<String> getTAdvertiseImageList() {
        return advertiseImageList;
    }

    public void setAdvertiseImageNeutralList(List<String> advertiseImageNeutralList) {
        PictureServerDataUtil.advertiseImageNeutralList = advertiseImageNeutralList;
    }

    public List<String> getAdvertiseImageNeutralList() {
        return advertiseImageNeutralList;
    }

    public void setPicPosition(int picPosition) {
        PictureServerDataUtil.picPosition = picPosition;
    }

    public int getPicPosition() {
        return picPosition;
    }
    /**
     * Replaces the whole print id list by reference, the same way the other setters do.
     */
    public void setPrintIdList(List<String> printId) {
        PictureServerDataUtil.printIdList = printId;
    }

    public List<String> getPrintIdList() {
        return printIdList;
    }

    /**
     * TK图名字集合
     */
    public void setTkImageNameList(List<String> tkImageName)
    {
        PictureServerDataUtil.tkImageNameList = tkImageName;
    }

    public List<String> getTkImageNameList()
    {
        return tkImageNameList;
    }

    public void setTkImageEnNameList(List<String> tkImageEnName)
    {
        PictureServerDataUtil.tkImageEnNameList = tkImageEnName;
    }

    public List<String> getTkImageEnNameList()
    {
        return tkImageEnNameList;
    }

    /**
     * TK图url存储
     */
    public void setTkImageUrlList(List<String> tkImageUrl)
    {
        PictureServerDataUtil.tkImageUrlList = tkImageUrl;
    }

    public List<String> getTkImageUrlList()
    {
        return tkImageUrlList;
    }

    /**
     * TK图ID集合
     */
    public void setTkImageIdList(List<Integer> tkImageId)
    {
        PictureServerDataUtil.tkImageIdList = tkImageId;
    }

    public List<Integer> getTkImageIdList()
    {
        return tkImageIdList;
    }

    /**
     * 系列图名字存储
     */
    public void setSeriesImageNameList(List<String> seriesImageName)
    {
        PictureServerDataUtil.seriesImageNameList = seriesImageName;
    }

    public List<String> getTSeriesImageNameLis()
    {
        return seriesImageNameList;
    }

    /**
     * 系列图url存储
     */
    public void setSeriesImageUrlList(List<String> seriesImageUrl)
    {
        PictureServerDataUtil.seriesImageUrlList = seriesImageUrl;
    }

    public List<String> getTSeriesImageUrlLis()
    {
        return seriesImageUrlList;
    }

    /**
     * 按类型获取手机壳名字List
     */
    public List<String> getMobileshellNameList(int shellType)
    {
        // Maps shell types 1 to 4 onto the four name groups, and any other value falls back to
        // group 1. For example, shellType 3 returns mobileshellName3List, while 0 or 9 returns
        // mobileshellName1List.
        List<String> mobileshellNameList;
        switch (shellType)
        {
            case 1:
                mobileshellNameList = mobileshellName1List;
                break;
            case 2:
                mobileshellNameList = mobileshellName2List;
                break;
            case 3:
                mobileshellNameList = mobileshellName3List;
                break;
            case 4:
                mobileshellNameList = mobileshellName4List;
                break;
            default:
                mobileshellNameList = mobileshellName1List;
                break;
        }
        // Returns the live static list, so a caller that adds or removes items changes the shared
        // data for everyone.
        return mobileshellNameList;
    }

    /**
     * 按类型获取手机壳名字EN集合
     */
    public List<String> getMobileshellEnNameList(int shellType)
    {
        // Uses the same mapping as getMobileshellNameList: 2 selects mobileshellEnName2List, and
        // -1 falls back to mobileshellEnName1List.
        List<String> mobileshellEnNameList;
        switch (shellType)
        {
            case 1:
                mobileshellEnNameList = mobileshellEnName1List;
                break;
            case 2:
                mobileshellEnNameList = mobileshellEnName2List;
                break;
            case 3:
                mobileshellEnNameList = mobileshellEnName3List;
                break;
            case 4:
                mobileshellEnNameList = mobileshellEnName4List;
                break;
            default:
                mobileshellEnNameList = mobileshellEnName1List;
                break;
        }
        return mobileshellEnNameList;
    }

    /**
     * 按类型获取手机壳url集合
     */
    public List<String> getMobileshellUrlList(int shellType)
    {
        // Uses the same mapping from 1 to 4 with fallback to group 1. Keep all four selector
        // methods in step, or one shellType could pair names from one group with URLs from
        // another.
        List<String> mobileshellUrlList;
        switch (shellType)
        {
            case 1:
                mobileshellUrlList = mobileshellUrl1List;
                break;
            case 2:
                mobileshellUrlList = mobileshellUrl2List;
                break;
            case 3:
                mobileshellUrlList = mobileshellUrl3List;
                break;
            case 4:
                mobileshellUrlList = mobileshellUrl4List;
                break;
            default:
                mobileshellUrlList = mobileshellUrl1List;
                break;
        }
        return mobileshellUrlList;
    }

    /**
     * 按类型获取手机壳ID集合
     */
    public List<Integer> getMobileshellIdList(int shellType)
    {
        // Returns the Integer id list for the chosen group. Like the other selectors, it does not
        // check that this list matches the length of the corresponding name or URL list.
        List<Integer> mobileshellIdList;
        switch (shellType)
        {
            case 1:
                mobileshellIdList = mobileshellId1List;
                break;
            case 2:
                mobileshellIdList = mobileshellId2List;
                break;
            case 3:
                mobileshellIdList = mobileshellId3List;
                break;
            case 4:
                mobileshellIdList = mobileshellId4List;
                break;
            default:
                mobileshellIdList = mobileshellId1List;
                break;
        }
        return mobileshellIdList;
    }
}
