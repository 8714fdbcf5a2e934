/*
 * Drives the album detail list: one BaseAdapter whose rows change with a mode switch between album
 * info, the chapter list, comments and a list of category labels, plus a single sticky header with
 * sort, subscribe, share, download and play controls. Callers pick what the list shows with
 * setMode, setInfoState, setCommentState, setLoading and setSelectedTitle, then ask for a redraw.
 * Row and header clicks mostly post MSG_* messages to the Handler given in the constructor,
 * carrying a row index or the chapter. The header's subscribe button works through
 * CollectionManager and the local database directly. The header stores its subscription views in
 * fields, and updateCollectionState reads them.
 */
package com.chinamobile.cloudapp;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import cn.soltetro.protocol.AlbumChaptersListData;
import cn.soltetro.protocol.AlbumData;
import cn.soltetro.protocol.ChaptersData;
import cn.soltetro.protocol.CommentData;
import cn.soltetro.protocol.GeneralBaseData;
import cn.soltetro.protocol.UploadCommentData;
import cn.soltetro.stickylist.SectionListAdapter;
import cn.soltetro.utils.ActivityNavigator;
import cn.soltetro.utils.SoltetroDbHelper;
import cn.soltetro.utils.CollectionManager;
import cn.soltetro.utils.CollectionManager.CollType;
import cn.soltetro.utils.CommUtils;
import cn.soltetro.utils.PlayerManager;
import cn.soltetro.utils.PlaylistStore;
import cn.soltetro.utils.PraiseData;
import cn.soltetro.utils.PraiseStore;
import cn.soltetro.utils.UserManager;

import com.chinamobile.cloudapp.bean.CollectionBean;

import java.util.ArrayList;
import java.util.regex.Pattern;

/**
 * SectionIndexer and SectionListAdapter let a sticky-header list use this adapter; getHeaderView
 * supplies the header and getView supplies the rows below it.
 */
public class AlbumInfoAdapter2 extends BaseAdapter implements OnClickListener,
		SectionIndexer, SectionListAdapter {

	/**
	 * Values for the mode field; getCount and getView branch on them, and any other value gives
	 * zero rows and a null view.
	 */
	public static final int MODE_INFO = 0;
	public static final int MODE_CHAPTERS = 1;
	public static final int MODE_COMMENTS = 2;
	public static final int MODE_SELECT = 3;
	
	/**
	 * Starts in chapter mode; setMode changes it but does not call notifyDataSetChanged itself.
	 */
	private int mode = MODE_CHAPTERS;
	private AlbumInfoActivity activity;
	/**
	 * Album metadata plus the chapter list; the header and chapter rows read chapters.album and
	 * chapters.mList without copying them.
	 */
	private AlbumChaptersListData chapters;
	// 控制排序,倒序和正序, 默认正序
	private String order = ""; // desc:倒序; asc:正序
	// 专辑收藏量, 未设置时为-1
	private int collectionCount = -1;

	/**
	 * What codes the owner's handler gets; the header's request to load its background image uses
	 * what code 0 instead.
	 */
	public static final int MSG_LOAD_MORE = 999; // 加载更多
	public static final int MSG_ORDER = 998; // 排序
	public static final int MSG_SHARE_HEADER = 997; // 订阅区分享
	public static final int MSG_DOWNLOAD_HEADER = 996; // 订阅区下载
	public static final int MSG_SHARE_CHAPTER = 995; // 单个节目条分享
	public static final int MSG_DOWNLOAD_CHAPTER = 994; // 单个节目条下载
	public static final int MSG_POINT_GOOD = 993; // 单个节目条点赞
	public static final int MSG_END_REACHED = 992; // 滚动到底了
	/**
	 * Created on the first "点赞" tap and reused afterwards; its delayed message closes the open
	 * action menu 600 ms later.
	 */
	Handler goodHandler;
	/**
	 * 订阅数
	 */
	TextView collectionCountView;
	/**
	 * 订阅图片
	 */
	ImageView collectionImageView;

	/**
	 * 订阅文字
	 */
	TextView collectionTextView;

	/**
	 * The header's background ImageView, reassigned on every header bind and exposed through
	 * getBackImageView.
	 */
	View backImageView;
	/**
	 * Receives every MSG_* message sent by the row and header click handlers.
	 */
	public Handler handler;

	/**
	 * @description : 构造器
	 */
	public AlbumInfoAdapter2(AlbumInfoActivity activity,
			AlbumChaptersListData chapters, ArrayList<CommentData> comments,
			ArrayList<String> selectList, Handler handler) {
		super();
		// The lists are kept as references, so items the caller adds later are counted by getCount
		// once the list is redrawn; the comments and selectList field initializers are replaced
		// here.
		this.activity = activity;
		this.chapters = chapters;
		this.comments = comments;
		this.selectList = selectList;
		this.handler = handler;

		// These two labels are the only entries ever added to shareOptions.
		shareOptions.add("分享");
		 shareOptions.add("下载");
	}

	/**
	 * Only the header's order icon reads order; a value of "desc" shows the descending icon, and
	 * anything else, including the initial "", shows the ascending one.
	 */
	public void setOrder(String order) {
		this.order = order;
		notifyDataSetChanged();
	}

	// 点赞图片的点击状态
	private int selectedPosition = -1;// 没有背选中项时为-1

	/**
	 * 
	 * @description : 设置点赞图片的点击状态
	 */
	public void toggleSelection(View v, int position) {
		// Only one chapter row can show its action menu at a time; tapping the open row's position
		// again sets -1, which closes every menu.
		if (position != selectedPosition) {
			selectedPosition = position;
		} else {
			selectedPosition = -1;
		}
		notifyDataSetChanged();
	}

	/**
	 * @description : 设置点赞图片的点击状态
	 */
	public void clearSelection(View v, int position) {
		// The view and position arguments are not used; this always closes the menu on every row.
		selectedPosition = -1;
		notifyDataSetChanged();
	}
	/**
	 * @description : 设置点赞图片的点击状态
	 */
	public void clearSelection(int position) {
		// Same as the two-argument overload; it exists so the delayed goodHandler callback can
		// close the menu without a View.
		selectedPosition = -1;
		notifyDataSetChanged();
	}

	/**
	 * 评论数据
	 */
	private ArrayList<CommentData> comments = new ArrayList<CommentData>();

	/**
	 * 分类列表
	 */
	private ArrayList<String> selectList = new ArrayList<String>();

	@Override
	public int getCount() {
		// Each list mode returns its item count, or 1 when the list is empty or null so that one
		// placeholder row (waiting, empty or failure) can be drawn; MODE_INFO is always a single
		// row.
		if (mode == MODE_INFO) {
			// 显示专辑信息内部页面显示
			return 1;
		} else if (mode == MODE_CHAPTERS) {
			// 显示章节信息
			if (chapters != null && chapters.mList.size() > 0) {
				return chapters.mList.size();
			} else {
				return 1;
			}
		} else if (mode == MODE_COMMENTS) {
			// 显示评论信息
			if (comments != null && comments.size() > 0)
				return comments.size();
			else
				return 1;
		} else if (mode == MODE_SELECT) {
			// 显示分类信息
			if (selectList != null && selectList.size() > 0)
				return selectList.size();
			else
				return 1;
		}
		// Reached only for an unknown mode, so the list then shows nothing.
		return 0;
	}

	@Override
	public Object getItem(int position) {
		// The item is just its position; rows read chapters, comments or selectList by index
		// instead.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		// Each branch reuses convertView only when its tag is the holder type that branch expects,
		// because the four modes and their placeholders inflate different layouts into the same
		// list.
		switch (mode) {
		case MODE_INFO: {
			
			// Because && binds tighter than ||, the intro layout is used either when the album has
			// a non-empty introduction or when infoState is 1, even without an introduction.
			if (chapters != null && chapters.album != null
					   && !TextUtils.isEmpty(chapters.album.introduction)
					   || infoState == 1) {
						//--------------显示专辑简介
						IntroHolder holder; 
						// The recycled view is reused only if it is tagged with an IntroHolder;
						// otherwise a fresh intro layout is inflated and tagged.
						Object tag = null;
						if (convertView != null && (tag = convertView.getTag()) != null
								&& (tag instanceof IntroHolder)) {
							holder = (IntroHolder) tag;
						} else {
							holder = null;
						}
			
						if (holder == null) {
							holder = new IntroHolder();
							convertView = View.inflate(activity,
									R.layout.album_list_info_intro, null);
							
							holder.upStatus = (TextView) convertView
									.findViewById(R.id.upstatus);
							holder.from = (TextView) convertView.findViewById(R.id.from);
			
							convertView.setTag(holder);
						}
						// The last update time is appended in parentheses when present; for
						// example upStatus "连载中" and uptime "2小时前" give "连载中 (上次更新:2小时前)".
						if(chapters!=null && chapters.album !=null && !TextUtils.isEmpty(chapters.album.uptime)){
						holder.upStatus.setText(chapters.album.upStatus+" (上次更新:"+chapters.album.uptime+")");
						} else {
							holder.upStatus.setText(chapters.album.upStatus);
						}
						if(chapters!=null && chapters.album !=null &&!TextUtils.isEmpty(chapters.album.writer)){
						holder.from.setText(chapters.album.writer);
						} else {
							holder.from.setText("");
						}
						
					} else {
						//---------------显示专辑信息为空--------------
						ShowHolder holder; 
						Object tag = null;
						if (convertView != null && (tag = convertView.getTag()) != null
								&& (tag instanceof ShowHolder)) {
							holder = (ShowHolder) tag;
						} else {
							holder = null;
						}
			
						if (holder == null) {
							holder = new ShowHolder();
							convertView = View.inflate(activity,
									R.layout.album_list_info_show, null);
							holder.title = (TextView) convertView.findViewById(R.id.title);
							holder.image = (ImageView) convertView.findViewById(R.id.image);
							holder.waitLayout = (FrameLayout) convertView
									.findViewById(R.id.wait);
							convertView.setTag(holder);
						}
						// infoState -1 (the initial value) shows the waiting spinner; any other
						// value in this branch shows the failure image and text.
						if (infoState == -1) {
							holder.image.setVisibility(View.GONE);
							holder.waitLayout.setVisibility(View.VISIBLE);
							
							holder.title.setText("");
						} else {
							holder.image.setVisibility(View.VISIBLE);
							holder.waitLayout.setVisibility(View.GONE);
							
							holder.title.setText("专辑信息加载失败");
						}
					}
		}
			break;
		case MODE_CHAPTERS:{
			// An empty chapter list falls through to the placeholder branch further down; getCount
			// reports one row for that case.
			if(chapters.mList.size() > 0){
		
				//-------------显示章节数据---------------
		ChapterHolder holder; 
		Object tag = null;
		if (convertView != null && (tag = convertView.getTag()) != null
				&& (tag instanceof ChapterHolder)) {
			holder = (ChapterHolder) tag;
		} else {
			holder = null;
		}

		if (holder == null) {
			holder = new ChapterHolder();
			convertView = View.inflate(activity,
					R.layout.album_list_info_chapter, null);
			holder.title = (TextView) convertView.findViewById(R.id.title);
			holder.upTime = (TextView) convertView.findViewById(R.id.up_time);
			holder.durationTime = (TextView) convertView.findViewById(R.id.duration_time);
			holder.praiseCount = (TextView) convertView.findViewById(R.id.praise_count);
			holder.praiseImage = (ImageView) convertView.findViewById(R.id.praise_image);
			holder.goodNumber = (TextView) convertView.findViewById(R.id.good_number);
			holder.goodImage = (ImageView) convertView.findViewById(R.id.good_image);
			holder.addGoodNumber = (TextView) convertView.findViewById(R.id.addgoodnumber);
			holder.durationImage = (ImageView) convertView.findViewById(R.id.duration_image);
			holder.moreImage = (ImageView) convertView.findViewById(R.id.more);
			
			holder.playLayout = (LinearLayout)convertView.findViewById(R.id.playLayout);
			holder.nums= (TextView)convertView.findViewById(R.id.nums);
			
			holder.textLayout = (RelativeLayout) convertView.findViewById(R.id.textlayout);
			holder.errorText = (TextView) convertView.findViewById(R.id.text_error);
			holder.shareText = (TextView) convertView.findViewById(R.id.text_share);
			holder.pointGoodText= (TextView) convertView.findViewById(R.id.text_pointgood);
			holder.downloadText= (TextView) convertView.findViewById(R.id.text_download);
			
			convertView.setTag(holder);
		}
		// Only the row matching selectedPosition shows its share/download/praise menu, and this is
		// reset on every bind so recycled views never keep another row's menu open.
		if (selectedPosition == position) {
			holder.textLayout.setVisibility(View.VISIBLE);
		} else {
			holder.textLayout.setVisibility(View.GONE);
		}
		// The "+1" floating text is hidden on each bind; it only becomes visible during the praise
		// animation started by a tap.
		holder.addGoodNumber.setVisibility(View.GONE);
		final ChaptersData chapter = (ChaptersData)chapters.mList.get(position);
		
		PraiseStore pst = PraiseStore.getInstance();
		PraiseData pd= new PraiseData();
		// Praise state is looked up by the chapter id, stored in the albumID field of the lookup
		// key.
		pd.albumID = chapter.id;
		if (pst.isPraised(pd)) {
			Drawable drawable1 =  activity.getResources().getDrawable(R.drawable.album_list_pointgood_chick);
			drawable1.setBounds(0, 0, drawable1.getMinimumWidth(), drawable1.getMinimumHeight());;
			holder.pointGoodText.setCompoundDrawables(null, drawable1, null, null);
			holder.pointGoodText.setText("已赞");
		}  else {
			Drawable drawable1 =  activity.getResources().getDrawable(R.drawable.album_list_pointgood);
			drawable1.setBounds(0, 0, drawable1.getMinimumWidth(), drawable1.getMinimumHeight());;
			holder.pointGoodText.setCompoundDrawables(null, drawable1, null, null);
			holder.pointGoodText.setText("点赞");
		}
		// A praise count that is empty or exactly "0" hides both the number and its icon.
		if(!TextUtils.isEmpty(chapter.praise_count) && !chapter.praise_count.equals("0")){
			holder.goodImage.setVisibility(View.VISIBLE);
			holder.goodNumber.setText(chapter.praise_count);
		} else {
			holder.goodNumber.setText("");
			holder.goodImage.setVisibility(View.GONE);
		}
		// The playing chapter is highlighted when it equals this row's chapter or has the same id;
		// when nothing playable is a ChaptersData, every row uses the normal title color.
		GeneralBaseData playData = PlayerManager.getInstance().getCurPlayData();
		// 当前正在节目中的节目字体颜色
		if (playData instanceof ChaptersData) {
		   if (chapter.equals((ChaptersData) playData) || chapter.id.equals(playData.id)) {
			holder.title.setTextColor(activity.getResources().getColor(
					R.color.radio_check_text_color));
		} else {
			holder.title.setTextColor(activity.getResources().getColor(
					R.color.comm_list_title_text));
		   }
		} else {
		    holder.title.setTextColor(activity.getResources().getColor(
				R.color.comm_list_title_text));
		}
		holder.title.setText(chapter.name);
		holder.nums.setText(chapter.nums);
		// An empty formatted time hides the update-time view, so rows with no usable uptime take
		// no space for it.
		if (CommUtils.formatTime(chapter.uptime, activity).equals("")) {
			holder.upTime.setVisibility(View.GONE);
		} else {
			holder.upTime.setVisibility(View.VISIBLE);
			holder.upTime.setText(CommUtils.formatTime(chapter.uptime, activity));
		}
		// The duration icon is set to GONE in both branches; only the duration text changes.
		if (!TextUtils.isEmpty(CommUtils.formatDuration(chapter.duration))) {
			holder.durationImage.setVisibility(View.GONE);
			holder.durationTime.setText(CommUtils.formatDuration(chapter.duration));
		} else {
			holder.durationTime.setText("");
			holder.durationImage.setVisibility(View.GONE);
		}
		
		// Sets the listen count and its icon, but the two lines after this block hide both views
		// on every bind.
		if (!TextUtils.isEmpty(chapter.listened_count) && !chapter.listened_count.equals("0")) {
			holder.praiseImage.setVisibility(View.VISIBLE);
			holder.praiseCount.setText(chapter.listened_count);
		} else {
			holder.praiseCount.setText("");
			holder.praiseImage.setVisibility(View.GONE);
		}
		// These run after the branch above, so whatever it set, the listen count and its icon stay
		// hidden.
		holder.praiseCount.setVisibility(View.GONE);
		holder.praiseImage.setVisibility(View.GONE);
		// Accessibility descriptions: the play area reads "播放" plus the chapter name, and the more
		// button describes the menu it opens.
		String s1 = "播放"+chapter.name;
		holder.playLayout.setContentDescription(s1);
		String s2 = "后在屏幕底部弹出菜单,分享章节,下载章节,或者点赞";
		holder.moreImage.setContentDescription(s2);
		// The more button opens or closes this row's menu; tapping it on the last row also tells
		// the owner the end of the list was reached, with the position in arg1.
		holder.moreImage.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (activity != null) {
					if (selectedPosition == position) {
						clearSelection(v, position);
					} else {
						toggleSelection(v, position);
					}
				}
				// 点击最后一项时, 发送到底消息
				if (position == getCount() - 1) {
					// getCount is re-read at click time, so "last row" means last at the moment of
					// the tap, not when the row was bound.
					Message message = new Message();
					message.arg1 = position;
					message.what = MSG_END_REACHED;
					handler.sendMessage(message);
				}
			}
		});
		// Each menu action closes the menu after handing off its work.
		holder.errorText.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				activity.showErrorPage();
				clearSelection(v, position);
			}
		});
		
		// Share sends only the row index in arg1; download and praise send the ChaptersData itself
		// in obj.
		holder.shareText.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Message message = new Message();
				message.arg1 = position;
				message.what = MSG_SHARE_CHAPTER;
				handler.sendMessage(message);
				 clearSelection(v, position);
				
			}
		});
		
		holder.downloadText.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Message message = new Message();
				message.obj = chapter;
				message.what = MSG_DOWNLOAD_CHAPTER;
				handler.sendMessage(message);
				 clearSelection(v, position);
			}
		});
		
		// The animation is loaded once per bind, and the "+1" view is stored as the praise
		// button's tag so the click handler can reach it through v.getTag().
		final Animation animation = AnimationUtils.loadAnimation(
				activity, R.anim.alpha_move);
		holder.pointGoodText.setTag(holder.addGoodNumber);

		// The button's current label decides the path: "点赞" plays the +1 animation and closes the
		// menu after a delay; "已赞" closes it at once. Either way MSG_POINT_GOOD with the chapter
		// is sent, and the owner handles the praise or unpraise.
		holder.pointGoodText.setOnClickListener(new OnClickListener() {
			
			
			@Override
			public void onClick(View v) {
				// The tag was set just above to the row's addGoodNumber view.
				TextView textView = (TextView) v.getTag();
				textView.setVisibility(View.VISIBLE);
				if (((TextView)v).getText().toString().equals("点赞")) {
					
					// goodHandler is built lazily and its dispatchMessage is overridden, so any
					// message it receives, including the empty one below, closes the open menu.
					if (goodHandler == null) {
						goodHandler = new Handler() {
							@Override
							public void dispatchMessage(Message msg) {
								super.dispatchMessage(msg);
								clearSelection(position);
							}
						};
					}
					textView.setVisibility(View.VISIBLE);
	            	textView.startAnimation(animation);
	            	// The 600 ms delay lets the +1 animation play before the menu is closed and
	            	// the list redrawn.
	            	goodHandler.sendEmptyMessageDelayed(0, 600);
				} else {
					clearSelection(v, position);
				}
				// Sent after the local UI update; the praise store is not changed here, so the
				// label flips only once the owner updates praise state and the row is bound again.
				Message message = new Message();
				message.obj = chapter;
				message.what = MSG_POINT_GOOD;
				handler.sendMessage(message);
				
				
			}
		});
		
		// Lists under 500 chapters are passed whole with the tapped index; larger lists are cut to
		// at most 100 chapters starting at the tapped one, and playback starts at index 0 of that
		// slice.
		holder.playLayout.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Example: with 800 chapters, tapping position 10 passes chapters 10 to 109, while
				// tapping position 750 passes only 750 to 799 because the loop stops at the list
				// end.
				if(chapters.mList.size()<500){
					ActivityNavigator.openPlayPageChecked(activity, chapters, position, v, true);
					notifyDataSetChanged();
				}else{
					//限站策略
					AlbumChaptersListData tempData = new AlbumChaptersListData();
					tempData.album = chapters.album;
					for(int i=position;i<chapters.mList.size();i++){
						if(i<position+100){
							tempData.mList.add(chapters.mList.get(i));
						}
					}
					// Unlike the short-list path, this path does not call notifyDataSetChanged
					// after opening the play page.
					ActivityNavigator.openPlayPageChecked(activity, tempData, 0, v, true);
				}
				
				
		
		    }
		});
			} else {
				//---------------显示章节为空--------------
				ShowHolder holder;
				// The empty-chapters placeholder re-inflates when the recycled view is missing or
				// is tagged with another holder type, then builds the holder below.
				if (convertView != null) {
					Object tag = convertView.getTag();
					if (tag != null && (tag instanceof ShowHolder)) {
						holder = (ShowHolder) tag;
					} else {
						convertView = View.inflate(activity,
								R.layout.album_list_info_show, null);
						holder = null;
					}
				} else {
					convertView = View.inflate(activity,
							R.layout.album_list_info_show, null);
					holder = null;
				}
				// A new holder also sets the album failure image once; reused holders keep
				// whatever image they already have.
				if (holder == null) {
					holder = new ShowHolder();
					holder.title = (TextView) convertView.findViewById(R.id.title);
					holder.image = (ImageView) convertView.findViewById(R.id.image);
					CommUtils.setImageResource(holder.image,
							R.drawable.fail_data_image_zhuanji);
					holder.waitLayout = (FrameLayout) convertView
							.findViewById(R.id.wait);
				}
				// All three states clear the title; -1 shows the spinner, and both 1 and the
				// failure state show the image.
				if (infoState == -1) {
					holder.image.setVisibility(View.GONE);
					holder.waitLayout.setVisibility(View.VISIBLE);
					
					holder.title.setText("");
				} else if (infoState == 1) {
					holder.image.setVisibility(View.VISIBLE);
					holder.waitLayout.setVisibility(View.GONE);
					
					holder.title.setText("");
				} else {
					holder.image.setVisibility(View.VISIBLE);
					holder.waitLayout.setVisibility(View.GONE);
					
					holder.title.setText("");
				}
				// The tag is set after the holder is filled in, so recycled placeholder views can
				// be reused next time.
				convertView.setTag(holder);
			}
		}
		break;
		case MODE_COMMENTS: {
			//=-------------------显示评论的数据
			if (!loading) {
				// While loading is false, the comments tab shows only the waiting spinner,
				// whatever commentState holds.
				ShowHolder holder;
				Object tag = null;
				if (convertView != null && (tag = convertView.getTag()) != null
						&& (tag instanceof ShowHolder)) {
					holder = (ShowHolder) tag;
				} else {
					holder = null;
				}
				if (holder == null) {
					holder =  new ShowHolder();
					convertView = View.inflate(activity,
							R.layout.album_list_info_show, null);
					holder.title = (TextView) convertView.findViewById(R.id.title);
					holder.image = (ImageView) convertView.findViewById(R.id.image);
					holder.waitLayout = (FrameLayout) convertView
							.findViewById(R.id.wait);
					convertView.setTag(holder);
				}
				holder.title.setText("");
				holder.image.setVisibility(View.GONE);
				holder.waitLayout.setVisibility(View.VISIBLE);
			} else {
			
			// An empty comment list shows one placeholder whose text depends on commentState: -1
			// waiting, 1 "no comments yet", any other value a load failure.
			if (comments.size() == 0) {
				ShowHolder holder; 
				Object tag  = null;
				if (convertView != null && (tag = convertView.getTag()) != null
						&& (tag instanceof ShowHolder)) {
					holder = (ShowHolder) tag;
				} else {
					holder = null;
				}
	
				if (holder == null) {
					holder = new ShowHolder();
					convertView = View.inflate(activity,
							R.layout.album_list_info_show, null);
					holder.title = (TextView) convertView.findViewById(R.id.title);
					holder.image = (ImageView) convertView.findViewById(R.id.image);
					holder.waitLayout = (FrameLayout) convertView
							.findViewById(R.id.wait);
					convertView.setTag(holder);
				}
				if (commentState == -1) {
					holder.image.setVisibility(View.GONE);
					holder.waitLayout.setVisibility(View.VISIBLE);
					
					holder.title.setText("");
				} else if (commentState == 1) {
					holder.image.setVisibility(View.VISIBLE);
					holder.waitLayout.setVisibility(View.GONE);
					
					holder.title.setText("目前还没有留言，抢个沙发吧~");
				} else {
					holder.image.setVisibility(View.VISIBLE);
					holder.waitLayout.setVisibility(View.GONE);
					
					holder.title.setText("评论信息加载失败");
				}
				// Returns early so the comment-row binding below never runs with an empty list.
				return convertView;
			}
		
			// Comment rows use comment_item and a CommentHolder; a recycled placeholder view fails
			// the instanceof check and is replaced.
			CommentHolder holder; 
			Object tag = null;
			if (convertView != null && (tag = convertView.getTag()) != null
					&& (tag instanceof CommentHolder)) {
				holder = (CommentHolder) tag;
			} else {
				holder = null;
			}

			if (holder == null) {
				holder = new CommentHolder();
				convertView = View.inflate(activity, R.layout.comment_item,
						null);
				holder.innerLayout = (RelativeLayout) convertView.findViewById(
						R.id.rl_inner);
				holder.photo = (ImageView) convertView.findViewById(R.id.iv_photo);
				holder.sexIcon = (ImageView) convertView.findViewById(R.id.sex_img);
				holder.nickname = (TextView) convertView.findViewById(R.id.tv_nickname);
				holder.createTime = (TextView) convertView.findViewById(R.id.tv_create_time);
				holder.content = (TextView) convertView.findViewById(R.id.tv_content);
				holder.replyButton = (ImageView) convertView.findViewById(R.id.reply);
				convertView.setTag(holder);
			}

			// position indexes comments directly; getCount returns comments.size() here, so it
			// stays in range while the list is not empty.
			final CommentData data = comments.get(position);
			CommUtils.loadImage(holder.photo,
					data.photo, 2);
			holder.nickname.setText(data.nickname);
			// Only "male" and "female" set a gender icon; any other value clears the image so a
			// recycled row does not keep an old icon.
			if (data.sex.equals("male")) {
				CommUtils.setImageResource(holder.sexIcon,
						R.drawable.sex_man);
			} else if (data.sex.equals("female")) {
				CommUtils.setImageResource(holder.sexIcon,
						R.drawable.sex_woman);
			} else {
				holder.sexIcon.setImageBitmap(null);
			}
			holder.createTime.setText(CommUtils.formatTime(data.create_time, activity));
			String contentStr = data.content;
			// The processed text is shown and also used in the row's accessibility description
			// below.
			contentStr = Pattern.compile("|\t|\r|\n").matcher(
					contentStr).replaceAll("");
			holder.content.setText(contentStr);
			// The accessibility description is nickname, formatted time, "评论," and the content,
			// joined with no separators.
			String s = data.nickname + CommUtils.formatTime(data.create_time, activity)+"评论,"+contentStr;
			holder.innerLayout.setContentDescription(s);
			String s1 = "回复"+data.nickname;
			holder.replyButton.setContentDescription(s1);
			// Replying requires a logged-in user; otherwise a toast is shown and nothing opens.
			holder.replyButton.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if (UserManager.getInstance().isLogin() == false) {
						CommUtils.showToast(
								activity,
								activity.getString(R.string.send_comment_no_login));
						return;
					}
					
					// The album name falls back to "" for the reply page title when album is
					// missing.
					String name = "";
					if (chapters.album != null) {
						name = chapters.album.name;
					}
					// The reply targets the album (rtp "album", rid the album id), with the text
					// box prefilled as "回复 @nickname: ".
					UploadCommentData updateData = new UploadCommentData();
					updateData.rid = chapters.album.id;
					updateData.rtp = "album";// album：专辑
					ActivityNavigator.openCommentShareReply(activity,
							updateData, name, "回复 @" + data.nickname + ": ");
				
				}
			});
			}
		}
		break;
		case MODE_SELECT: {
			// With an empty selectList, getCount still reports one row, but no branch here builds
			// a view, so convertView is returned as it came in.
			if (selectList.size() > 0) {	
			
				//---------------分类数据----------------
				SelectHolder holder;
				Object tag = null;
				if (convertView != null && (tag = convertView.getTag()) != null
						&& (tag instanceof SelectHolder)) {
					holder = (SelectHolder) tag;
				} else {
					holder = null;
				}
	
				if (holder == null) {
					holder = new SelectHolder();
					convertView = View.inflate(activity,
							R.layout.activity_album_select_item, null);
					holder.text = (TextView) convertView.findViewById(R.id.text_select);
					holder.topImage = (ImageView) convertView.findViewById(R.id.albumselect_top_image);
					convertView.setTag(holder);
				}
				String textString = selectList.get(position);
				// The label equal to selectedTitle is drawn orange with its top marker visible;
				// all others are grey with the marker hidden.
				if (textString.equals(selectedTitle)) {
					holder.text.setText(textString);
					holder.text.setTextColor(Color.parseColor("#FF4B09"));
					holder.topImage.setVisibility(View.VISIBLE);
					holder.text.setBackgroundColor(0xffffffff);
				} else {
					holder.text.setText(textString);
					holder.text.setTextColor(Color.parseColor("#808080"));
					holder.topImage.setVisibility(View.GONE);
					holder.text.setBackgroundColor(0xffffffff);
				}	
			}
		}
		break;
		default:
			break;
		}

		
		return convertView;
	}

	/**
	 * Callers must call notifyDataSetChanged after this for the list to redraw in the new mode.
	 */
	public void setMode(int mode) {
		this.mode = mode;
	}

	// 选择的是那个按钮
	private static String selectedTitle;

	/**
	 * Null or empty input is stored as ""; the field is static, so the value is shared by every
	 * instance of this adapter.
	 */
	public void setSelectedTitle(String selectedTitle) {
		if (TextUtils.isEmpty(selectedTitle)) {
			this.selectedTitle = "";
		} else {
			this.selectedTitle = selectedTitle;
		}

	}

	public int getMode() {
		return mode;
	}

	/**
	 * Section indexing is not used: every position maps to section 0 and there are no section
	 * objects.
	 */
	@Override
	public int getPositionForSection(int arg0) {

		return 0;
	}

	@Override
	public int getSectionForPosition(int arg0) {

		return 0;
	}

	@Override
	public Object[] getSections() {

		return null;
	}

	/**
	 * Holds the view from the most recent getHeaderView call; it is null until the header has been
	 * bound once.
	 */
	public View getBackImageView() {
		return backImageView;
	}

	// 背景图片
	Drawable headerBackground = null;

	/**
	 * 设置头部背景图
	 */
	public void setHeaderBackground(Drawable headerBackground) {
		// Stored only; the header shows it at its next bind.
		this.headerBackground = headerBackground;
	}

	/**
	 * 获取头部背景图
	 */
	public Drawable getHeaderBackground() {
		return this.headerBackground;
	}

	@Override
	public View getHeaderView(int position, View convertView, ViewGroup parent) {

		// A non-null convertView is assumed to be a header this method inflated, so its tag is
		// cast straight to HeaderHolder.
		HeaderHolder holder;
		if (convertView == null) {
			holder = new HeaderHolder();
			convertView = View.inflate(activity,
					R.layout.album_list_info_header_foradapter2, null);
			RelativeLayout layout = (RelativeLayout) convertView.findViewById(R.id.chapterLayout);
			layout.setVisibility(View.VISIBLE);
			holder.addLoadText = (TextView)convertView.findViewById(R.id.addLoad);
			holder.addLoadImage = (ImageView) convertView.findViewById(R.id.addLoadImage);
			holder.backImage = (ImageView) convertView
					.findViewById(R.id.backImage01);
			holder.chapterCount = (TextView) convertView
					.findViewById(R.id.chapterCount);
			holder.orderLayout = (LinearLayout)convertView.findViewById(R.id.orderLayout);
			holder.orderImage = (ImageView)convertView.findViewById(R.id.order_image);
			
			holder.collectionLayout = (LinearLayout)convertView.findViewById(R.id.collectionLayout);
			holder.shareLayout = (LinearLayout)convertView.findViewById(R.id.shareLayout);
			holder.playLayout = (LinearLayout)convertView.findViewById(R.id.playLayout);
			holder.collectionCountText = (TextView) convertView
					.findViewById(R.id.collection_count);
			holder.collectionIcon = (ImageView) convertView
					.findViewById(R.id.collection);
			holder.collectionText = (TextView) convertView
					.findViewById(R.id.collection_text);
			holder.downloadLayout =(LinearLayout)convertView.findViewById(R.id.downloadLayout);
			convertView.setTag(holder);
		} else {
			holder =(HeaderHolder) convertView	.getTag();
		}
		// These fields let the subscribe click handler and updateCollectionState change the header
		// views outside this call.
		collectionTextView = holder.collectionText;
		collectionCountView = holder.collectionCountText;
		collectionImageView = holder.collectionIcon;
		
		// The icon shows the current sort direction; it changes only when the header is bound
		// again.
		if(order.equals("desc")){
			CommUtils.setImageResource(holder.orderImage, R.drawable.order_false);
		} else {
			CommUtils.setImageResource(holder.orderImage, R.drawable.order_true);
		}
		backImageView = holder.backImage;
		if (headerBackground == null) {
			// With no background set yet, the default image is shown and what code 0 asks the
			// owner to load the real one; OutOfMemoryError while setting a drawable is caught, and
			// the background is left unchanged.
			try {
				holder.backImage.setBackgroundDrawable(activity.getResources()
						.getDrawable(R.drawable.list_header_image_2));
			} catch (OutOfMemoryError e) {
			}
			// 通知去读取头部背景图片
			handler.sendEmptyMessage(0);
		} else {
			try {
				holder.backImage.setBackgroundDrawable(headerBackground);
			} catch (OutOfMemoryError e) {
			}
		}
		// Shows the album's chapter total, for example 42 gives "共42项".
		holder.chapterCount.setText("共"+chapters.album.chapters_count+"项");
		// The count text is set from collectionCount as it is before this bind reconciles it with
		// the album value below.
		holder.collectionCountText.setText(CommUtils
				.formatCount(collectionCount));
		holder.collectionCountText.setContentDescription("专辑收藏量"
				+CommUtils.describeCount(
						collectionCount));
		
		// A local value exactly one above or below the album's count is treated as set locally by
		// a subscribe toggle and kept; anything else, including the initial -1, takes the album's
		// count. Example: album count 120, local 119 after unsubscribing, so 119 is kept.
		if (collectionCount != -1
				&& (collectionCount == chapters.album.collectionCount+1 || collectionCount == chapters.album.collectionCount-1)) {
			// --->本地被设置过
		} else {

			collectionCount = chapters.album.collectionCount;
		}
		// The owner is told to re-sort first, then the local order flips between "desc" and "asc";
		// "" counts as ascending, so the first tap sets "desc".
		holder.orderLayout.setOnClickListener(new OnClickListener() {			
			@Override
			public void onClick(View v) {
				handler.sendEmptyMessage(MSG_ORDER);
				// 切换排序方式
				if(order.equals("desc")){
					order = "asc";
				}else{
					order = "desc";
				}
			}
		});
		// The load-more image and text send the same message.
		holder.addLoadImage.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				handler.sendEmptyMessage(MSG_LOAD_MORE);
			}
		});
		
		holder.addLoadText.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				handler.sendEmptyMessage(MSG_LOAD_MORE);
			}
		});
		
		// Subscribing toggles the album in the local collection store and is skipped when there
		// are no chapters, because the stored bean is built from the whole chapter list.
		holder.collectionLayout.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
			            // ------------订阅事件--------------
						CollectionManager colMgr = CollectionManager.getInstance();
						SoltetroDbHelper dbHelper = SoltetroDbHelper
								.getInstance(activity.getApplicationContext());
						if (chapters != null && chapters.mList != null
								&& chapters.mList.size() > 0) {
							CollectionBean bean = CollectionBean
									.convertAlbum2CollectionBean(chapters);
							// Already collected means unsubscribe: the entry is deleted and
							// removed from the playlist store, and the count text and button
							// change only if the database reports a change.
							if (colMgr.getCollType(dbHelper,
									chapters.album.id)== CollType.COLL_HAVE) {
								int updateResult = colMgr.addOrUpdateCollection(
										dbHelper, bean, "delete");
								PlaylistStore.getInstance().removeItem(bean.rid);
								if (updateResult > 0) {
									 // Lowers the locally held count by one, which the
									 // reconciliation in getHeaderView then keeps while it differs
									 // from the album count by exactly one.
									 collectionCount = collectionCount -1;
									if (collectionCountView != null) {
										collectionCountView.setText(CommUtils
												.formatCount(collectionCount));
									}
									CommUtils.showToastRes(activity,
									R.string.Select_Save_delete);
								
							
									// 修改"订阅"按钮样式
									updateCollectionState(chapters.album.id);
								}
							} else {
								// The add path shows a toast and restyles the button, and leaves
								// collectionCount as it is.
								int insertResult = colMgr.addOrUpdateCollection(
										dbHelper, bean, "add");
								if (insertResult > 0) {
									CommUtils.showToastRes(activity,
									R.string.Select_Save_Succeed);
									
									// 修改"订阅"按钮样式
									updateCollectionState(chapters.album.id);
								}
							}
						}
					}
				});
		
		// Share and download in the header only notify the owner; the owner decides what to share
		// or download.
		holder.shareLayout.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				handler.sendEmptyMessage(MSG_SHARE_HEADER);
			}
		});
		
		holder.downloadLayout.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				handler.sendEmptyMessage(MSG_DOWNLOAD_HEADER);
			}
		});
		
		// Plays the album from its first chapter, and does nothing when the chapter list is empty.
		holder.playLayout.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (chapters != null && chapters.mList != null
						&& chapters.mList.size() > 0) {
					ActivityNavigator
					.openPlayPageChecked(activity, chapters, 0, v, true);
			}
			}
		});

		// 更新"订阅"按钮样式
		updateCollectionState(chapters.album.id);

		return convertView;
	}
	 /**
     * 更新专辑的订阅状态
     */
    private void updateCollectionState(String albumID) {
		// Reads the subscription state from the database on each call, then restyles the icon and
		// label that getHeaderView stored in fields.
		CollectionManager colMgr = CollectionManager.getInstance();
		SoltetroDbHelper dbHelper = SoltetroDbHelper
				.getInstance(activity.getApplicationContext());
		// 从数据库读取是否已经订阅
		CollType collType = colMgr.getCollType(
				dbHelper, albumID);
		// COLL_HAVE shows the selected icon and "已订阅"; any other state shows the plain icon and
		// "订阅".
		if (collType == CollType.COLL_HAVE) {
			CommUtils.setImageDrawable(activity, collectionImageView,
					R.drawable.album_collection_select);
			if (collectionTextView != null) {
				collectionTextView.setText("已订阅");
			}
		} else {
			// 未订阅时
			CommUtils.setImageDrawable(activity, collectionImageView,
					R.drawable.album_collection);
			if (collectionTextView != null) {
				collectionTextView.setText("订阅");
			}
		}
	}
	/**
	 * Caches the header's child views, so rebinding a recycled header skips findViewById.
	 */
	private static class HeaderHolder {//专辑头定义 
		TextView addLoadText;
		ImageView addLoadImage;
		ImageView backImage;
		TextView chapterCount;
		LinearLayout orderLayout;
		ImageView orderImage;
		LinearLayout collectionLayout;
		LinearLayout shareLayout;
		LinearLayout playLayout;
		TextView collectionCountText;
		ImageView collectionIcon;
		TextView collectionText;
		LinearLayout downloadLayout;
	}
	/**
	 * Every position reports header id 0, so all rows fall under the one header from
	 * getHeaderView.
	 */
	@Override
	public long getHeaderId(int position) {

		return 0;
	}

	/**
	 * Row and header controls use their own anonymous listeners, so this adapter-level onClick
	 * does nothing.
	 */
	@Override
	public void onClick(View v) {
	}

	/**
	 * Used by the MODE_INFO intro layout; getView fills only upStatus and from.
	 */
	private static class IntroHolder {
		TextView introText;
		TextView upStatus;
		TextView from;
	}

	

	/**
	 * Holds one chapter row's views, including the inline action menu (textLayout) and its error,
	 * share, praise and download entries.
	 */
	private static class ChapterHolder {
		TextView title;
		TextView upTime;
		TextView durationTime;
		TextView praiseCount;
		TextView nums;
		ImageView moreImage;
		TextView goodNumber;
		TextView addGoodNumber;
		ImageView goodImage;
		ImageView praiseImage;
		ImageView durationImage;
		LinearLayout playLayout;
		RelativeLayout textLayout;
		TextView errorText;
		TextView shareText;
		TextView pointGoodText;
		TextView downloadText;

	}

	
	/**
	 * Holds one category label and the marker shown above the selected label.
	 */
	private static class SelectHolder {
		TextView text;
		ImageView topImage;

	}

	/**
	 * -1 means comments are still loading, 1 means loaded with none, and any other value is shown
	 * as a load failure.
	 */
	private int commentState = -1;

	/**
	 * @desc setter for property private boolean loading
	 */
	public void setLoading(boolean mode) {
		// true lets the comments tab show real rows or the commentState placeholder; false shows
		// only the waiting spinner.
		loading = mode;
	}

	/**
	 * @param infoState
	 * @desc setter for property private int commentState
	 */
	public void setCommentState(int infoState) {
		// The value is used only by the empty-comments placeholder in getView.
		this.commentState = infoState;
	}

	// 为false时评论页显示等待
	private boolean loading =false;
	/**
	 * infoState -1 shows the waiting spinner; 1 forces the intro layout in MODE_INFO. In
	 * MODE_INFO, any other value shows the load-failure text.
	 */
	public void setInfoState(int infoState) {
		this.infoState = infoState;
	}

	/**
	 * Starts at -1, so the info and empty-chapters placeholders show the spinner until a state is
	 * set.
	 */
	private int infoState = -1;

	/**
	 * Holds the placeholder layout shared by info, empty-chapters and comment states: a title, a
	 * status image and a waiting spinner.
	 */
	private static class ShowHolder {
		TextView title;
		ImageView image;
		FrameLayout waitLayout;
	}

	/**
	 * Holds the comment_item views; the photo is loaded asynchronously through
	 * CommUtils.loadImage.
	 */
	private static class CommentHolder {
		RelativeLayout innerLayout;
		ImageView photo ;
		ImageView sexIcon ;
		TextView nickname ;
		TextView createTime;
		TextView content;
		ImageView replyButton;
	}


	/**
	 * 分享或下载
	 */
	private ArrayList<String> shareOptions = new ArrayList<String>();


}
