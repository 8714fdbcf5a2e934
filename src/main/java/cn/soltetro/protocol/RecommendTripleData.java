/*
 * Turns one block of home-page JSON into a flat list of display rows that a list view can walk in
 * order. parse reads the optional "title" object, then, for each entry in "data", maps its
 * "layout" string to a numeric row type and always adds a RecomTitleData header row first. It then
 * splits the entry's "content" array into RecomAdData rows of one, two, three, four or all items,
 * depending on that type. Some types remove the header row again. Rows are only ever appended to
 * dataList, so calling parse twice on one instance stacks the second result after the first.
 */
package cn.soltetro.protocol;

import android.text.TextUtils;

import cn.soltetro.utils.AppLog;
import cn.soltetro.utils.JsonUtils;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 首页复合数据集合
 * 1、类型根据后端返回的布局类型，不是通用类
 * 2、布局方式不同，解析出的数据也是不同类型，以使布局会更简单
 */
public class RecommendTripleData implements Serializable{
	
	/**
	 * 序列化版本
	 */
	private static final long serialVersionUID = 1L;

    /**
     * Filled from the top-level "title" object before any group is read; it stays a separate field
     * and is never put into dataList.
     */
    public RecommendPageTitle title = new RecommendPageTitle();

    /**
     * Flat row sequence in display order: each group contributes its header row, when that row is
     * kept, followed by its content rows, each carrying the type the view uses to choose a layout.
     */
    public ArrayList<RecomBaseData> dataList = new ArrayList<RecomBaseData>();
	
    /**
     * The layout names below are matched against the server's "layout" value with case-sensitive
     * equals, so "exchange_2x2" would not match Type_Exchange_2X2 and would fall back to the
     * default type.
     */
    public static final String TypeBigpic = "bigpic";// 类型 大图 banner 都是一种布局

    public static final String TypeBanner = "banner";// 类型 banner

    public static final String Type2x3 = "twoline";// 类型 两行三列

    public static final String TypeWord = "word";// 类型 文字list 支持带排名

    public static final String TypeAllContent = "all_content";// 类型 不分列表、混排组

    public static final String Type1x3 = "1x3";// 类型 一行三列

    public static final String Type3x1 = "3x1";// 类型 3x1

    public static final String TypeBox = "song_box";// 类型 电台循环推荐

    public static final String TypeIcon = "icon";// 类型 直播回放加分类
    
    public static final String TypeIcon5 = "icon_5";// 类型 分类加我的
    
    public static final String TypeIcon4 = "icon_4";// 类型 分类加我的
    
    public static final String TypePic2x1 = "2x1";// 类型 大图 
    
    public static final String TypeBigpic2 = "bigpic_2";// 类型 大图index 修改版
    
    public static final String TypePic3x1l = "3x1_l";// 类型 3列带列表
    
    public static final String TypePic2x1W = "2x1_w";// 类型 每组2个
    
    public static final String Type_Exchange_2X2 = "exchange_2X2";// 类型 4个按钮多种样式组合
    
    public static final String Type_Exchange_3X2 = "exchange_3X2";// 类型 6个按钮组合
    
    public static final String Type_Exchange_2X3 = "exchange_2X3";// 类型 一行2列按钮+另一行3问图集
    
    public static final String TypeSquare_4 = "square_4";// 类型 每组4个

    public static final String TypeFlat = "flat_pic";// 类型 平铺图
    
	public void parse(JSONObject fObj) {
        if (fObj != null) {

            JSONObject titleObj = JsonUtils.getJSONObject(fObj, "title");

            title.parse(titleObj);

            // 取data层
            JSONArray data = JsonUtils.getJSONArray(fObj, "data");

            if (data != null && data.length() > 0) {
                int nLen = data.length();
                
                for (int i = 0; i < nLen; i++) {
                    try {
                    	
                        JSONObject dataTemp = (JSONObject)data.get(i);
                        
                        String layout = JsonUtils.getString(dataTemp, "layout");

                        // An empty or missing layout keeps this value, and any layout name that is
                        // not listed also ends at this value through the final else.
                        int localType = 5;
                        if(!TextUtils.isEmpty(layout)){
                            if (layout.equals(Type_Exchange_2X2)) {
                                localType = 56;
                            } else if (layout.equals(Type_Exchange_3X2)) {
                                localType = 57;
                            } else if (layout.equals(Type_Exchange_2X3)) {
                                localType = 55;
                            } else if (layout.equals(TypeSquare_4)) {
                                localType = 60;
                            } else if (layout.equals(RecommendTripleData.TypeBanner)) {
                                localType = 53;
                            } else if (layout.equals(RecommendTripleData.Type3x1)) {
                                localType = 5;
                            } else if (layout.equals(RecommendTripleData.TypeIcon)) {
                                localType = 31;
                            } else if (layout.equals(RecommendTripleData.TypeIcon5)) {
                                localType = 41;
                            } else if (layout.equals(RecommendTripleData.TypeIcon4)) {
                                localType = 52;
                            } else if (layout.equals(RecommendTripleData.Type1x3)) {
                                localType = 6;
                            } else if (layout.equals(RecommendTripleData.Type2x3)) {
                                localType = 19;
                            } else if (layout.equals(RecommendTripleData.TypeBigpic)) {
                                localType = 8;
                            } else if (layout.equals(RecommendTripleData.TypePic2x1)) {
                                localType = 9;
                            } else if (layout.equals(RecommendTripleData.TypeWord)) {
                                localType = 13;
                            } else if (layout.equals(RecommendTripleData.TypeAllContent)) {
                                localType = 18;
                            } else if (layout.equals(RecommendTripleData.TypeBox)){
                                localType = 28;
                            } else if (layout.equals(RecommendTripleData.TypePic3x1l)) {
                                localType = 46;
                            } else if (layout.equals(RecommendTripleData.TypeFlat)){
                                localType = 61;
                            } else if (layout.equals(RecommendTripleData.TypePic2x1W)){
                                localType = 47;
                            } else if (layout.equals(RecommendTripleData.TypeBigpic2)){
                                localType = 48;
                            } else{
                                //默认
                                localType = 5;
                            }
                        }

                        // The header row is added before the content is read. The content branches
                        // that drop it (types 31, 41 and 52) remove this same object by reference
                        // afterwards.
                        RecomTitleData titleData = new RecomTitleData();
                        titleData.parse(dataTemp);
                        titleData.layout = layout;
                        dataList.add(titleData);

                        // 第一层数据 即　循环内部的dat

                        JSONArray fChannel = JsonUtils.getJSONArray(dataTemp, "content");

                        // Without a "content" array the group contributes only its header row.
                        if (fChannel != null) {

                            switch (localType) {
                                // Reached by types 5, 6, 31 and 61, the ones with no explicit
                                // case. Items are packed three per row.
                                default:

                                    RecomAdData adData = new RecomAdData();
                                    //一个form 的数据
                                    adData.parse(fChannel);

                                    // The header row is removed here whether or not the content
                                    // array holds any items.
                                    if (localType == 31) {//图标+分类隐藏title
                                        dataList.remove(titleData);
                                    }

                                    //设置这一组的flag，表示只显示图片，不显示title
                                    if (adData.contentList.size() > 0 && adData.contentList.get(0) instanceof Content) {
                                        Content contentData = (Content) adData.contentList.get(0);
                                        if (contentData.background.getDo() == 4) {//仅显示图片
                                            localType = 2;
                                        }
                                    }

                                    RecomAdData disAdData = null;
                                    //把这一组数据存放到AllData中
                                    for (int k = 0; k < adData.contentList.size(); k++) {
                                        // A new row starts at each multiple of 3, so 7 items give
                                        // rows of 3, 3 and 1.
                                        if (k % 3 == 0) {
                                            disAdData = new RecomAdData();
                                            dataList.add(disAdData);
                                            disAdData.type = localType;
                                        }
                                        disAdData.contentList.add(adData.contentList.get(k));
                                    }

                                    break;
                                case 46:
                                    //带列表3X1
                                    RecomAdData bigList = new RecomAdData();
                                    //一个form 的数据
                                    bigList.parse(fChannel);

                                    RecomAdData pic3x1 = null;
                                    //把这一组数据存放到AllData中
                                    for (int k = 0; k < bigList.contentList.size(); k++) {
                                        // Same three-per-row packing as the default branch, but
                                        // the type is always 46 and there is no image-only check.
                                        if (k % 3 == 0) {
                                            pic3x1 = new RecomAdData();
                                            dataList.add(pic3x1);
                                            pic3x1.type = localType;
                                        }
                                        pic3x1.contentList.add(bigList.contentList.get(k));
                                    }

                                    break;
                                case 9:
                                    //2x1
                                    RecomAdData ada2 = new RecomAdData();
                                    //一个form 的数据
                                    ada2.parse(fChannel);

                                    int dataSize = ada2.contentList.size();

                                    RecomAdData disAda2 = null;
                                    //把这一组数据存放到AllData中
                                    for (int k = 0; k < dataSize; k++) {
                                        // Two items per row, so 5 items give rows of 2, 2 and 1.
                                        if (k % 2 == 0) {
                                            disAda2 = new RecomAdData();
                                            dataList.add(disAda2);
                                            // The row type is not fixed here. getAd4Type computes
                                            // it from the row's starting index and the group's
                                            // total size, so for 5 items it is asked with (0,5),
                                            // (2,5) and (4,5).
                                            disAda2.type = disAda2.getAd4Type(k, dataSize);
                                        }
                                        disAda2.contentList.add(ada2.contentList.get(k));
                                    }

                                    break;
                                case 47:
                                    //2x1_w
                                    RecomAdData ada2w = new RecomAdData();
                                    //一个form 的数据
                                    ada2w.parse(fChannel);

                                    int dataSizeW = ada2w.contentList.size();

                                    RecomAdData disAda2w = null;
                                    //把这一组数据存放到AllData中
                                    for (int k = 0; k < dataSizeW; k++) {
                                        // Two per row like the 2x1 case, but every row keeps type
                                        // 47.
                                        if (k % 2 == 0) {
                                            disAda2w = new RecomAdData();
                                            dataList.add(disAda2w);
                                            disAda2w.type = localType;
                                        }
                                        disAda2w.contentList.add(ada2w.contentList.get(k));
                                    }

                                    break;
                                case 7:
                                case 28:
                                case 19:
                                case 13:
                                    RecomAdData word = new RecomAdData();

                                    //一个form 的数据
                                    word.parse(fChannel);

                                    int wordSize = word.contentList.size();
                                    //把这一组数据存放到AllData中
                                    for (int k = 0; k < wordSize; k++) {
                                        RecomAdData disAdWord = new RecomAdData();
                                        dataList.add(disAdWord);
                                        // Only the word layout is ranked. index is the item's
                                        // zero-based position within this group, not within
                                        // dataList.
                                        if (localType == 13) {
                                            disAdWord.hasRank = true;
                                            disAdWord.index = k;
                                        }
                                        disAdWord.type = localType;
                                        disAdWord.contentList.add(word.contentList.get(k));
                                    }

                                    break;
                                // The whole content list becomes one row of type 52, and the
                                // header row is dropped.
                                case 52:{
                                    //一个form 的数据
                                    RecomAdData adDataIcon = new RecomAdData();
                                    adDataIcon.parse(fChannel);
                                	adDataIcon.type = localType;
                                    dataList.add(adDataIcon);
                                    dataList.remove(titleData);
                                }
                                	break;
                                // Handled the same way as type 52 but with type 41: one row
                                // holding everything, and no header row.
                                case 41:{
                                    //一个form 的数据
                                    RecomAdData adDataIcon5 = new RecomAdData();
                                    adDataIcon5.parse(fChannel);
                                    adDataIcon5.type = localType;
                                    dataList.add(adDataIcon5);
                                    dataList.remove(titleData);
                                }
                                    break;
                                case 18://列表
                                    //列表类型不做分组
                                    RecomAdData ad = new RecomAdData();
                                    //一个form 的数据
                                    ad.parse(fChannel);
                                    // The list layout is not split: all items go into one row.
                                    dataList.add(ad);

                                    ad.type = localType;

                                    break;
                                case 48:
                                case 8:
                                case 53:
                                    // 循环广告
                                    //一个form 的数据
                                    RecomAdData bigPic = new RecomAdData();
                                    bigPic.parse(fChannel);

                                    //把这一组数据存放到AllData中
                                    for (int k = 0; k < bigPic.contentList.size(); k++) {
                                        RecomAdData disPicAd = new RecomAdData();
                                        dataList.add(disPicAd);
                                        // This cast assumes every item in these layouts is a
                                        // Content; any other element type throws
                                        // ClassCastException, which the JSONException handler
                                        // below does not catch.
                                        Content content = (Content) bigPic.contentList.get(k);
                                        disPicAd.contentList.add(content);
                                        disPicAd.type = localType;

                                        // setContent is called on the header row once for each
                                        // item, in order, so the final call passes the group's
                                        // last item.
                                        titleData.setContent(content);
                                    }

                                    break;
                                case 60:
                                    //4分图
                                    RecomAdData adPic4 = new RecomAdData();
                                    //一个form 的数据
                                    adPic4.parse(fChannel);

                                    int pic4Size = adPic4.contentList.size();

                                    RecomAdData adPic4New = null;
                                    //把这一组数据存放到AllData中
                                    for (int k = 0; k < pic4Size; k++) {
                                        // Four items per row, so 9 items give rows of 4, 4 and 1.
                                        if (k % 4 == 0) {
                                            adPic4New = new RecomAdData();
                                            dataList.add(adPic4New);
                                            adPic4New.type = localType;
                                        }
                                        adPic4New.contentList.add(adPic4.contentList.get(k));
                                    }

                                    break;
                                case 55:
                                case 56:
                                case 57:{
                                    RecomAdData adDataIcon = new RecomAdData();
                                    adDataIcon.parse(fChannel);
                                    adDataIcon.type = localType;
                                    dataList.add(adDataIcon);

                                    // A header shortcut with non-empty text hands its action list
                                    // to the button row as tempActions. The header row itself
                                    // stays in dataList.
                                    if(titleData != null && titleData.shortcut != null && !TextUtils.isEmpty(titleData.shortcut.text)){
                                        adDataIcon.tempActions = titleData.shortcut.actionList;
                                    }
                                }
                                	break;
                            }
                        }
                    } catch (JSONException ex) {
                        // A JSON error only abandons the current group. Rows already added for it
                        // stay in dataList, and the loop moves on to the next entry.
                        AppLog.logError(ex);
                    }
                }

            }
        }
        // Runs even when fObj is null, so the logged size is then whatever dataList already held.
        printMe();
    }

	
    private void printMe(){
        AppLog.logDebug("printMe " + this.getClass().getName());
        AppLog.logDebug("printMe RecomDataSize: " + dataList.size());
    }
    
}
