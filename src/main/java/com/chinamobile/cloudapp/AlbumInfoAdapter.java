/*
 * Drives one album list whose rows change with a mode: an album intro card, a chapter list, a
 * comment list or a list of selectable strings. The host activity fills the shared lists and sets
 * the status fields through setters, picks a mode with setMode, and then has the list redraw.
 * getCount and getView both branch on that mode. When a mode has no data, a single placeholder row
 * shows a spinner, an empty-list message or a failure message, chosen by the status fields.
 * Chapter rows start playback and open the chapter menu through the activity, and comment rows
 * open a reply page.
 */
package com.chinamobile.cloudapp;

import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import cn.soltetro.protocol.AlbumChaptersListData;
import cn.soltetro.protocol.ChaptersData;
import cn.soltetro.protocol.CommentData;
import cn.soltetro.protocol.GeneralBaseData;
import cn.soltetro.protocol.UploadCommentData;
import cn.soltetro.stickylist.SectionListAdapter;
import cn.soltetro.utils.ActivityNavigator;
import cn.soltetro.utils.CommUtils;
import cn.soltetro.utils.PlayerManager;
import cn.soltetro.utils.UserManager;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The section and sticky-header interfaces are met with fixed values, so every row falls under one
 * blank header.
 */
public class AlbumInfoAdapter extends BaseAdapter implements OnClickListener,SectionIndexer,SectionListAdapter
{
	/**
	 * Mode values that getCount and getView switch on; any other value gives a list with no rows.
	 */
	public static final int TYPE_INFO = 0;
	public static final int TYPE_CHAPTER = 1;
	public static final int TYPE_COMMENT = 2;
	public static final int TYPE_SELECT = 3;
	
	/**
	 * Starts as TYPE_CHAPTER (1), so the chapter list is what shows until setMode is called.
	 */
	private int mode = 1;
	private AlbumInfoActivity activity;
	private  AlbumChaptersListData chaptersData;
	/**
	 * After construction these fields hold the caller's own list objects, so anything the caller
	 * adds to them shows on the next redraw.
	 */
	private ArrayList<CommentData> comments = new ArrayList<CommentData>();
	private ArrayList<String> selectItems = new ArrayList<String>();
	/**
	 * Static, so one highlighted string is shared by every instance of this adapter; TYPE_SELECT
	 * rows equal to it are drawn in red.
	 */
	private static String highlightedText;
	/**
	 * Comment rows are built from data only while this is true; while it is false every
	 * comment-mode row is a spinner.
	 */
	private boolean commentsLoading = false;
	/**
	 * Both status fields use one convention: -1 means still loading (spinner), 1 means loaded
	 * (empty-list message when nothing came back), and any other value shows a failure message.
	 */
	private int commentStatus = -1;
	private int chapterStatus = -1;
	
	/**
	 * Holds two labels, share and download, added by the constructor.
	 */
	private ArrayList<String> menuItems = new ArrayList<String>();
	
	
	public AlbumInfoAdapter(AlbumInfoActivity activity,AlbumChaptersListData chaptersData,
			ArrayList<CommentData> comments,ArrayList<String> selectItems)
	{
		this.activity = activity;
		this.chaptersData = chaptersData;
		this.comments = comments;
		this.selectItems = selectItems;
		menuItems.add("分享");
		menuItems.add("下载");
	}

	/**
	 * Returns at least 1 in every known mode, even when the data is null or empty, so that getView
	 * has a row to draw the placeholder on; an unknown mode returns 0. Example: chapter mode gives
	 * 1 with 0 chapters and 40 with 40 chapters.
	 */
	@Override
	public int getCount()
	{
		int ret = 1;
		if (mode == TYPE_INFO)
		{
			ret = 1;
		}
		else if (mode == TYPE_CHAPTER)
		{
			if (chaptersData != null && chaptersData.mList.size() > 0)
			{
				ret = chaptersData.mList.size();
			}
		}
		else if (mode == TYPE_COMMENT)
		{
			if (comments != null && comments.size() > 0)
			{
				ret = comments.size();
			}
		}
		else if (mode == TYPE_SELECT)
		{
			if (selectItems != null && selectItems.size() > 0)
			{
				ret = selectItems.size();
			}
		}
		else
		{
			ret = 0;
		}
		return ret;
	}

	/**
	 * Both getItem and getItemId return the position, so a row has no identity beyond its index.
	 */
	@Override
	public Object getItem(int position)
	{
		return position;
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	/**
	 * Each branch reuses convertView only when its tag holds the holder type that branch needs;
	 * otherwise it inflates its own layout. This check matters because after a mode switch the
	 * list can hand back a row built for a different layout.
	 */
	@Override
	public View getView(final int position, View convertView, ViewGroup parent)
	{
		switch (mode)
		{
		case TYPE_INFO:
		{
			// The intro card shows once an introduction text exists or chapter loading has
			// succeeded; otherwise the row is a spinner while chapterStatus is -1, or a failure
			// message.
			if ((chaptersData != null && chaptersData.album != null && !TextUtils.isEmpty(chaptersData.album.introduction))
					|| chapterStatus == 1)
			{
				IntroHolder holder = null;
				if (convertView != null)
				{
					Object obj = convertView.getTag();
					if (obj != null && obj instanceof IntroHolder)
					{
						holder = (IntroHolder) obj;
					}
				}
				if (holder == null)
				{
					holder = new IntroHolder();
					convertView = View.inflate(activity, R.layout.album_list_info_intro, null);
					holder.upStatusView = (TextView) convertView.findViewById(R.id.upstatus);
					holder.fromView = (TextView) convertView.findViewById(R.id.from);
					convertView.setTag(holder);
				}
				//更新时间
				if(chaptersData != null && chaptersData.album != null && !TextUtils.isEmpty(chaptersData.album.uptime))
				{
					// Adds the last update time in brackets after the update status only when an
					// update time is present.
					holder.upStatusView.setText(chaptersData.album.upStatus +
							" (上次更新:" + chaptersData.album.uptime + ")");
				}
				else
				{
					holder.upStatusView.setText(chaptersData.album.upStatus );
				}
				
				//来源
				if(chaptersData != null && chaptersData.album != null && 
						!TextUtils.isEmpty(chaptersData.album.writer))
				{
					holder.fromView.setText(chaptersData.album.writer);
				}
				else
				{
					holder.fromView.setText("");
				}
			}
			else
			{
				InfoHolder holder = null;
				if (convertView != null)
				{
					Object obj = convertView.getTag();
					if (obj != null && obj instanceof InfoHolder)
					{
						holder = (InfoHolder) obj;
					}
				}
				if (holder == null)
				{
					holder = new InfoHolder();
					convertView = View.inflate(activity, R.layout.album_list_info_show, null);
					holder.titleView = (TextView) convertView.findViewById(R.id.title);
					holder.imageView = (ImageView) convertView.findViewById(R.id.image);
					holder.waitLayout = (FrameLayout) convertView.findViewById(R.id.wait);
					convertView.setTag(holder);
				}
				if (chapterStatus == -1)
				{
					holder.imageView.setVisibility(View.GONE);
					holder.waitLayout.setVisibility(View.VISIBLE);
					holder.titleView.setText("");
				}
				else
				{
					holder.imageView.setVisibility(View.VISIBLE);
					holder.waitLayout.setVisibility(View.GONE);
					holder.titleView.setText("专辑信息加载失败");
				}
			}
		}
			break;
		case TYPE_CHAPTER:
			// With no chapters, the row falls through to the three-way status placeholder further
			// down.
			if (chaptersData.mList.size() > 0)
			{
				ChapterHolder holder = null;
				if (convertView != null)
				{
					Object obj = convertView.getTag();
					if (obj != null && obj instanceof ChapterHolder)
					{
						holder = (ChapterHolder) obj;
					}
				}
				if (holder == null)
				{
					holder = new ChapterHolder();
					convertView = View.inflate(activity, R.layout.album_list_info_chapter, null);
					holder.titleView = (TextView) convertView.findViewById(R.id.title);
					holder.upTimeView = (TextView) convertView.findViewById(R.id.up_time);
					holder.durationView = (TextView) convertView.findViewById(R.id.duration_time);
					holder.praiseCountView = (TextView) convertView.findViewById(R.id.praise_count);
					holder.praiseImage = (ImageView) convertView.findViewById(R.id.praise_image);
					holder.durationImage = (ImageView) convertView.findViewById(R.id.duration_image);
					holder.moreButton = (ImageView) convertView.findViewById(R.id.more);
					holder.playLayout = (LinearLayout) convertView.findViewById(R.id.playLayout);
					holder.numsView = (TextView) convertView.findViewById(R.id.nums);
					convertView.setTag(holder);
				}
				// The position indexes mList directly, which matches the count getCount returns in
				// this mode.
				final ChaptersData chapter = (ChaptersData) chaptersData.mList.get(position);
				
				//设置标题颜色
		        GeneralBaseData programInfo = PlayerManager.getInstance().getCurPlayData();
		        // The chapter equal to what the player currently holds gets the checked colour.
		        // Every other row is reset to the normal colour, which a recycled row needs so it
		        // does not keep an old highlight.
		        if(programInfo instanceof ChaptersData){
		        	if(chapter.equals((ChaptersData)programInfo))
		        	{
		        		holder.titleView.setTextColor(activity.getResources().getColor(R.color.radio_check_text_color));
		        	}
		        	else
		        	{
		        		holder.titleView.setTextColor(activity.getResources().getColor(R.color.comm_list_title_text));
		        	}
				}
		        else{
		        	holder.titleView.setTextColor(activity.getResources().getColor(R.color.comm_list_title_text));
		        }
		        
				//标题
				holder.titleView.setText(chapter.name);
				
				//序号
				holder.numsView.setText(chapter.nums);
				
				//推送时间
				if(!CommUtils.formatTime(chapter.uptime, activity).equals(""))
				{
					holder.upTimeView.setVisibility(View.VISIBLE);
					// formatTime is called twice, once to test for an empty result and once to
					// display it; an empty result hides the update-time view.
					holder.upTimeView.setText(CommUtils.formatTime(chapter.uptime, activity));
				}
				else
				{
					holder.upTimeView.setVisibility(View.GONE);
				}

				//时长
				if(!TextUtils.isEmpty(CommUtils.formatDuration(chapter.duration)))
				{
					holder.durationImage.setVisibility(View.GONE);
					holder.durationView.setText(CommUtils.formatDuration(chapter.duration));
				}
				else
				{
					holder.durationView.setText("");
					holder.durationImage.setVisibility(View.GONE);
				}
				//收听数
				if(!TextUtils.isEmpty(chapter.listened_count) && !chapter.listened_count.equals("0"))
				{
					// A missing count or a count of "0" clears the text and hides the icon.
					holder.praiseImage.setVisibility(View.VISIBLE);
					holder.praiseCountView.setText( chapter.listened_count);
				}
				else
				{
					holder.praiseCountView.setText( "");
					holder.praiseImage.setVisibility(View.GONE);
				}
				
				// Content descriptions are what accessibility services read aloud for the play
				// area and the more button.
				holder.playLayout.setContentDescription("播放"+chapter.name);
				//更多
				holder.moreButton.setContentDescription("后在屏幕底部弹出菜单,分享章节,下载章节,或者点赞");
				// The listener is set again on every bind, so a recycled row opens the menu for
				// its current chapter and position.
				holder.moreButton.setOnClickListener(new OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						if (activity != null)
						{
							activity.showChapterMenu(chapter, position);
						}
					}
				});
				
				holder.playLayout.setOnClickListener(new OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						// A list under 500 chapters goes to the player whole, starting at the
						// clicked index. The redraw that follows recomputes the title colours
						// against the newly playing chapter.
						if (chaptersData.mList.size() < 500)
						{
							ActivityNavigator.openPlayPageChecked(activity, chaptersData, position, v, true);
							notifyDataSetChanged();
						}
						else
						{
							// long lists: play at most 100 chapters starting at the clicked one
							AlbumChaptersListData tmp = new AlbumChaptersListData();
							tmp.album = chaptersData.album;
							// Copies at most 100 chapters, starting at the clicked one, and plays
							// from index 0 of the copy. Example: with 600 chapters, a click on 550
							// copies items 550 to 599 (50 items), while a click on 10 copies items
							// 10 to 109.
							for (int i = position ; i < chaptersData.mList.size() && i < position + 100 ;i++)
							{
								tmp.mList.add(chaptersData.mList.get(i));
							}
							ActivityNavigator.openPlayPageChecked(activity, tmp, 0, v, true);
						}
					}
				});
				
			}
			else
			{
				InfoHolder holder = null;
				if (convertView != null)
				{
					Object obj = convertView.getTag();
					if (obj != null && obj instanceof InfoHolder)
					{
						holder = (InfoHolder) obj;
					}
				}
				if (holder == null)
				{
					holder = new InfoHolder();
					convertView = View.inflate(activity, R.layout.album_list_info_show, null);
					holder.titleView = (TextView) convertView.findViewById(R.id.title);
					holder.imageView = (ImageView) convertView.findViewById(R.id.image);
					holder.waitLayout = (FrameLayout) convertView.findViewById(R.id.wait);
					convertView.setTag(holder);
				}
				if (chapterStatus == -1)
				{
					holder.imageView.setVisibility(View.GONE);
					holder.waitLayout.setVisibility(View.VISIBLE);
					holder.titleView.setText("");
				}
				else if (chapterStatus == 1)
				{
					// A successful load with no chapters shows a message that programs are coming
					// soon and invites the user to follow the album.
					holder.imageView.setVisibility(View.VISIBLE);
					holder.waitLayout.setVisibility(View.GONE);
					holder.titleView.setText("精彩节目马上呈现，关注专辑获取最新动态");
				}
				else
				{
					holder.imageView.setVisibility(View.VISIBLE);
					holder.waitLayout.setVisibility(View.GONE);
					holder.titleView.setText("专辑信息加载失败");
				}
			}
			break;
		case TYPE_COMMENT:
			// While commentsLoading is false, every comment-mode row is a spinner, whatever the
			// comments list holds.
			if (!commentsLoading)
			{
				InfoHolder holder = null;
				if (convertView != null)
				{
					Object obj = convertView.getTag();
					if (obj != null && obj instanceof InfoHolder)
					{
						holder = (InfoHolder) obj;
					}
				}
				if (holder == null)
				{
					holder = new InfoHolder();
					convertView = View.inflate(activity, R.layout.album_list_info_show, null);
					holder.titleView = (TextView) convertView.findViewById(R.id.title);
					holder.imageView = (ImageView) convertView.findViewById(R.id.image);
					holder.waitLayout = (FrameLayout) convertView.findViewById(R.id.wait);
					convertView.setTag(holder);
				}
				holder.titleView.setText("");
				holder.imageView.setVisibility(View.GONE);
				holder.waitLayout.setVisibility(View.VISIBLE);
			}
			else
			{
				if (comments.size() == 0)
				{
					InfoHolder holder = null;
					if (convertView != null)
					{
						Object obj = convertView.getTag();
						if (obj != null && obj instanceof InfoHolder)
						{
							holder = (InfoHolder) obj;
						}
					}
					if (holder == null)
					{
						holder = new InfoHolder();
						convertView = View.inflate(activity, R.layout.album_list_info_show, null);
						holder.titleView = (TextView) convertView.findViewById(R.id.title);
						holder.imageView = (ImageView) convertView.findViewById(R.id.image);
						holder.waitLayout = (FrameLayout) convertView.findViewById(R.id.wait);
						convertView.setTag(holder);
					}
					// Uses the same three-way placeholder as chapters, driven by commentStatus;
					// status 1 invites the user to leave the first comment.
					if (commentStatus == -1)
					{
						holder.imageView.setVisibility(View.GONE);
						holder.waitLayout.setVisibility(View.VISIBLE);
						holder.titleView.setText("");
					}
					else if (commentStatus == 1)
					{
						holder.imageView.setVisibility(View.VISIBLE);
						holder.waitLayout.setVisibility(View.GONE);
						holder.titleView.setText("目前还没有留言，抢个沙发吧~");
					}
					else
					{
						holder.imageView.setVisibility(View.VISIBLE);
						holder.waitLayout.setVisibility(View.GONE);
						holder.titleView.setText("评论信息加载失败");
					}
				}
				else
				{
					CommentHolder holder = null;
					if (convertView != null)
					{
						Object obj = convertView.getTag();
						if (obj != null && obj instanceof CommentHolder)
						{
							holder = (CommentHolder) obj;
						}
					}
					if (holder == null)
					{
						holder = new CommentHolder();
						convertView = View.inflate(activity, R.layout.comment_item, null);
						holder.innerLayout = (RelativeLayout) convertView.findViewById(R.id.rl_inner);
						holder.photo = (ImageView) convertView.findViewById(R.id.iv_photo);
						holder.sexIcon = (ImageView) convertView.findViewById(R.id.sex_img);
						holder.nicknameView = (TextView) convertView.findViewById(R.id.tv_nickname);
						holder.createTimeView = (TextView) convertView.findViewById(R.id.tv_create_time);
						holder.contentView = (TextView) convertView.findViewById(R.id.tv_content);
						holder.replyButton = (ImageView) convertView.findViewById(R.id.reply);
						convertView.setTag(holder);
					}
					final CommentData comment = comments.get(position);
					CommUtils.loadImage(holder.photo, comment.photo, 2);
					holder.nicknameView.setText(comment.nickname);
					// A sex value other than "male" or "female" clears the icon, so a recycled row
					// does not keep the previous commenter's icon.
					if(comment.sex.equals("male"))
					{
						CommUtils.setImageResource(holder.sexIcon, R.drawable.sex_man);
					}
					else if(comment.sex.equals("female"))
					{
						CommUtils.setImageResource(holder.sexIcon, R.drawable.sex_woman);

					}
					else
					{
						holder.sexIcon.setImageBitmap(null);
					}
					holder.createTimeView.setText(CommUtils.formatTime(comment.create_time, activity));
					// The text after this replacement is both displayed and used in the row's
					// spoken description.
					Pattern pattern = Pattern.compile("|\t|\r|\n");// 去除非法字符
					String ipStr = comment.content;
					Matcher m = pattern.matcher(ipStr);
					String dest = m.replaceAll("");
					holder.contentView.setText(dest);
					holder.innerLayout.setContentDescription(comment.nickname+CommUtils.formatTime(comment.create_time, activity) 
							+"评论,"+dest);
					holder.replyButton.setContentDescription("回复"+comment.nickname);
					// Replying needs a logged-in user; otherwise a toast is shown and nothing
					// opens.
					holder.replyButton.setOnClickListener(new OnClickListener()
					{
						@Override
						public void onClick(View v)
						{
							if (!UserManager.getInstance().isLogin())
							{
								CommUtils.showToast(activity, activity.getString(R.string.send_comment_no_login));
								return;
							}
							// The album name is passed to the reply page and falls back to an
							// empty string when there is no album.
							String v1 = "";
							if (chaptersData.album != null)
							{
								v1 = chaptersData.album.name;
							}
							UploadCommentData scomment = new UploadCommentData();
							// The reply targets the album (rtp "album" with the album id), not the
							// single comment; the input is prefilled with a reply-to-@nickname
							// prefix.
							scomment.rid = chaptersData.album.id;
							scomment.rtp = "album";
							ActivityNavigator.openCommentShareReply(activity, scomment, v1, "回复 @"+comment.nickname+": ");
						}
					});
				}
			}
			break;
		case TYPE_SELECT:
			if (selectItems.size() > 0)
			{
				SelectHolder holder = null;
				if (convertView != null)
				{
					Object obj = convertView.getTag();
					if (obj != null && obj instanceof SelectHolder)
					{
						holder = (SelectHolder) obj;
					}
				}
				if (holder == null)
				{
					holder = new SelectHolder();
					convertView = View.inflate(activity, R.layout.activity_album_select_item, null);
					holder.textView = (TextView) convertView.findViewById(R.id.text_select);
					convertView.setTag(holder);
				}
				String model = selectItems.get(position);
				// Both branches set the text, the colour and the white background, so a recycled
				// row never keeps the red highlight. A null highlight never equals a row, so no
				// row is red until setHighlightedText runs.
				if (model.equals(highlightedText))
				{
					holder.textView.setText(model);
					holder.textView.setTextColor(0xffff0000);
					holder.textView.setBackgroundColor(0xffffffff);
				}
				else
				{
					holder.textView.setText(model);
					holder.textView.setTextColor(0xff000000);
					holder.textView.setBackgroundColor(0xffffffff);
				}
			}
			break;
		default:
			break;

		}
		// Returns the row that was built or reused above.
		return convertView;
	}
	
	/**
	 * Each holder caches the findViewById lookups for one inflated row and is stored as that row's
	 * tag for reuse.
	 */
	private static class ChapterHolder
	{
		TextView titleView;
		TextView upTimeView;
		TextView durationView;
		TextView praiseCountView;
		TextView numsView;
		ImageView moreButton;
		ImageView praiseImage;
		ImageView durationImage;
		LinearLayout playLayout;
	}
	private static class InfoHolder
	{
		TextView titleView;
		ImageView imageView;
		FrameLayout waitLayout;
	}
	
	private static class IntroHolder
	{
		TextView titleView;
		TextView upStatusView;
		TextView fromView;
	}
	
	private static class CommentHolder
	{
		RelativeLayout innerLayout;
		ImageView photo;
		ImageView sexIcon;
		TextView nicknameView;
		TextView createTimeView;
		TextView contentView;
		ImageView replyButton;
	}
	
	private static class SelectHolder
	{
		TextView textView;
	}
	
	/**
	 * Does not notify the list, so the new mode shows only after notifyDataSetChanged or the next
	 * redraw.
	 */
	public void setMode(int mode)
	{
		this.mode = mode;
	}
	
	/**
	 * Writes the static field, so it changes the highlight for every adapter instance.
	 */
	public void setHighlightedText( String selectText)
	{
		highlightedText = selectText;
	}
	
	public int getMode()
	{
		return mode;
	}

	/**
	 * Section indexing returns fixed values: position 0, section 0 and no sections.
	 */
	@Override
	public int getPositionForSection(int arg0)
	{
		return 0;
	}

	@Override
	public int getSectionForPosition(int arg0)
	{
		return 0;
	}

	@Override
	public Object[] getSections()
	{
		return null;
	}

	/**
	 * Every header is an empty View with id 0, so all rows share one blank header.
	 */
	@Override
	public View getHeaderView(int position, View convertView, ViewGroup parent)
	{
		return new View(activity);
	}

	@Override
	public long getHeaderId(int position)
	{
		return 0;
	}

	@Override
	public void onClick(View v)
	{
		
	}

	/**
	 * Must be set to true before comment rows show any data or a status message.
	 */
	public void setCommentsLoading(boolean b)
	{
		commentsLoading = b;
	}

	/**
	 * Takes the -1, 1 or other status described at the field; calling it does not trigger a
	 * redraw.
	 */
	public void setCommentStatus (int status)
	{
		this.commentStatus = status;
	}
	
	/**
	 * Uses the same status convention and drives the intro and chapter placeholders.
	 */
	public void setChapterStatus (int status)
	{
		this.chapterStatus = status;
	}
	
	
}
