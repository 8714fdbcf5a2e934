package cn.soltetro.protocol;

import android.view.View;

import cn.soltetro.utils.CommUtils;

import java.io.Serializable;

/**
 * Base of every recommendation list row. `type` selects the row style from the constants below,
 * and each subclass handles its own click.
 */
public abstract class RecomBaseData implements Serializable{
	private static final long serialVersionUID = 1L;

	// 1、不带下划线文字, 此标题下需要容纳列表
	public static final int TypeTitle = 1;
	// 2首页Dj
	public static final int TypeDj = 2;
	// 3空白
	public static final int TypeSpace = 3;
	// 4广告标题 栏目标题
	public static final int TypeAdTitle = 4;
	// 5 1xN 风格广告
	public static final int TypeAd1 = 5;
	// 6 2xN 风格广告_1，混排
	public static final int TypeAd2_1xN_1_one = 6;
	// 7 2xN 风格广告_2，单排
	public static final int TypeAd2_1xN_2_one = 7;
	// 19、 可横向滑动的单排 （此风格使用了 7的数据结构）
	public static final int TypeAd2_1xN_3_one = 19;
	// 8 3xN 风格广告 
	public static final int TypeAd3 = 8;
	// 48 3xN 风格广告2
	public static final int TypeAd3_2 = 48;
	// 9 4x1 风格广告 单排
	public static final int TypeAd4_one = 9;
	// 10 4x1 风格广告 上排
	public static final int TypeAd4_top = 10;
	// 11 4x1 风格广告 中排
	public static final int TypeAd4_mid = 11;
	// 12 4x1 风格广告 下排
	public static final int TypeAd4_bottom = 12;
	// 13 5x1 风格广告 单排
	public static final int TypeAd5_one = 13;
	// 14 独立占一行的分类 （此风格使用了 7的数据结构）
	public static final int TypeCategory_one = 14;
	/**
	 * profile 使用的风格 5格子 上换 3x1格子 3xN 格子
	 * */
	// 15、特型大图  ， 大图，全部小图，全部图标_1
	public static final int TypeSpecialBigImage = 15;
	// 16、特型大图  ， 图标_2
	public static final int TypeRecomSpecialBigImage = 16;
	public static final int TypeSearchMore = 17;
	public static final int TypeAllContent = 18;
	// 20、章节 ，  分页范围 1-20
	public static final int TypeChapter = 20;
	/**
	 * 全部分类 的风格
	 * */
	// 21 全部分类开始
	public static final int TypeAllType_begin = 21;
	// 22 全部分类 常用排行
	public static final int TypeAllType_2 = 22;
	// 23 全部分类 专业排行
	public static final int TypeAllType_3 = 23;
	// 24 全部分类 风格分类
	public static final int TypeAllType_4 = 24;
	// 25 全部分类 4类型
	public static final int TypeAllType_5 = 25;
	// 26 全部分类结束
	public static final int TypeAllType_end = 26;
	// 27、更多推荐
	public static final int TypeRecommendMore = 27;
	// 28、可横向滑动的包裹  
	public static final int TypeBox = 28;
	// 29、 音乐单曲
	public static final int TypeMusicSingle = 29;
	// 30、 音乐专辑	UI风格：1 3x2 ， 2 无
	public static final int TypeMusicAlbum = 30;
	// 31、 无缝跑马灯	UI风格：1 3x1 ， 2 无
	public static final int TypeIcon3x1 = 31;
	// 41、 mine无缝跑马灯	UI风格：1 5x1
	public static final int TypeIcon5x1 = 41;
	// 52 icon 4x1
	public static final int TypeIcon4x1 = 52;
	// 53 banner 轮播图
	public static final int TypeBanner = 53;
	// 类型总数
	public static final int TypeCount = 62;
	
	/**
	 * Default for `type` until a subclass constructor or parser assigns a real style.
	 */
	public static final int TypeNone = 0;
	/**
	 * 咨询类 标题会根据标题类型给出不同的样式 这里写一个type作为 标题标志类型
	 * */
	public static final int Type_News_WebView = 49;
	public static final int Type_News_pic_l_word_r = 38;
	public static final int Type_News_word = 39;
	public static final int Type_News_word_u_pic_d = 40;
	//咨询类 栏目不给出单独的标题  要求当做 banner对待 即展示风格模式 但是英文字段做成了 layout
	public static final int Type_Ad_2_W = 47;
	//搜索结果
	public static final int Type_Search_Result_News = 42;
	public static final int Type_Search_Result_Song = 43;
	public static final int Type_Search_Result_Singer = 44;
	public static final int Type_Search_Result_Music = 45;
	// 直播
	public static final int Type_Rec_Video_L = 46;
	//直播栏目切换 背景 头像 排行榜
	public static final int Type_Rec_Classify = 32;
	//收听排行
	public static final int Type_Rec_most_read = 33;
	public static final int type_Rec_Live_Comment = 34;
	public static final int Type_Rec_live = 35;
	public static final int Type_Rec_Selected = 36;
	public static final int Type_Rec_Selected_Child = 37;
	
	//折半左右滑动不等距的图集
	public static final int Type_Exchange_2X3 = 55;
	public static final int Type_Exchange_2X2 = 56;		
	public static final int Type_Exchange_3X2 = 57;
	
	//正方形四个封面样式
	public static final int Type_SQUARE_4 = 60;
	public static final int Type_RANK_3x1 = 58;//排名样式
	public static final int Type_RANK_1x1 = 59;//排名实心顶 封面
	//点赞
	public static final int Type_Zan = 51;
	//评论
	public static final int Type_Comment = 50;
	//搜索Tag
	public static final int Type_Search_Title = 54;
	//展平样式
	public static final int Type_FLAT = 61;
	
	// 类型
	public int type = TypeNone;

	// 是否有分隔线
	public boolean hasDivid = true;
	// 是否有排名
	public boolean hasRank = false;
	// 广告 栏目项中是否有 箭头
	public boolean hasArr = false;

	/**
	 * Picks the 4x1 ad row style for the item at 0-based `index` out of `size` items, two items
	 * per row. For example, index 5 sits on row 5/2 = 2.
	 */
	public int getAd4Type(int index,int	size){
		int	type	=	TypeAd4_top;
		int	line	=	index	/	2;
		int lineCount = CommUtils.getPageCount(size,	2);
		// With exactly two rows, row 0 keeps the top style and row 1 gets the bottom style.
		if(lineCount	==	2){
			//1排
			if(line	!=	0){
				type	=	TypeAd4_bottom;
			}

		}else if(lineCount > 2){
			if(line	==	0){
				type	=	TypeAd4_top;
			}else if(line <	lineCount	- 1){
				type	=	TypeAd4_mid;
			}else{
				type	=	TypeAd4_bottom;
			}

		}else{
			type	=	TypeAd4_one;
		}
		return	type;
	}

	/**
	 * Default style 0; subclasses may override it.
	 */
	public int getStyleType() {
		return 0;
	};

	abstract public void OnClick(View v);
	
	/**
	 * Returns 7 only for the four listed types. Every other value gets 6, including unknown types.
	 */
	public int getLayoutType(int ctype) {
		int layout_type = 6;
		switch (ctype) {
		case TypeAd4_mid:
		case TypeAd5_one:
		case TypeAllType_begin:
		case Type_Rec_Classify:
			layout_type = 7;
			break;
		}
		return 	layout_type;
	}

}
