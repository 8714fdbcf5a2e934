/*
 * Lets the user pick a community and post the shared item there, then hands the post id back to
 * the caller. handleIntent reads a SharedData extra, sets an input hint and starts two or three
 * requests: communities tied to the shared DJ or album, all communities, and followed communities.
 * Replies arrive through handler, which feeds each list into CommunityListAdapter; the adapter
 * merges recommended, followed and more sections and tracks the chosen row. Send builds an
 * UpSendPostData from the selected community and the text. The post reply, or any failure other
 * than the not-joined error, finishes with SHARE_RESULT_CODE.
 */
package com.chinamobile.cloudapp;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.SectionIndexer;
import android.widget.TextView;
import android.widget.Toast;

import cn.soltetro.protocol.AlbumData;
import cn.soltetro.protocol.ChaptersData;
import cn.soltetro.protocol.DjData;
import cn.soltetro.protocol.GeneralBaseData;
import cn.soltetro.protocol.GetAllCommunityPage;
import cn.soltetro.protocol.GetCommunityAlbumPage;
import cn.soltetro.protocol.GetCommunityDjPage;
import cn.soltetro.protocol.GetMyCommunityListPage;
import cn.soltetro.protocol.MoreData;
import cn.soltetro.protocol.PostsCommunityInfo;
import cn.soltetro.protocol.ProgramData;
import cn.soltetro.protocol.RadioData;
import cn.soltetro.protocol.SendPostPage;
import cn.soltetro.protocol.UpSendPostData;
import cn.soltetro.stickylist.CustomStickyListHeadersListView;
import cn.soltetro.stickylist.SectionListAdapter;
import cn.soltetro.thirdparty.SharedData;
import cn.soltetro.utils.ActivityNavigator;
import cn.soltetro.utils.CommUtils;
import cn.soltetro.utils.ViewCompatUtils;

import com.chinamobile.cloudapp.layout.LayoutShareTypeShow;
import com.chinamobile.cloudapp.lib.BaseFragmentActivity;

import java.io.Serializable;
import java.util.ArrayList;

public class Share2CommunityActivity extends BaseFragmentActivity
{
	/**
	 * Used as the result code itself, not RESULT_OK, so the caller must compare resultCode with
	 * this value.
	 */
	public static final int SHARE_RESULT_CODE = 10055;
	private SharedData sharedData;
	private LayoutShareTypeShow shareTypeView;
	private EditText contentEdit;
	private TextView sendButton;
	
	private SendPostPage sendPostPage;// 发送分享帖子
	private GetCommunityDjPage djCommunityPage;// 获取主播相关社区列表
	private GetCommunityAlbumPage albumCommunityPage;// 获取专辑相关社区列表
	private GetAllCommunityPage allCommunityPage;// 获取所有社区列表
	private GetMyCommunityListPage myCommunityPage;// 获取我关注的社区
	
	private View moreView;
	private CommunityListAdapter communityAdapter;
	private CustomStickyListHeadersListView listView;
	
	/**
	 * Bound to the main looper, so every branch below may update the adapter and views directly.
	 */
	private Handler handler = new Handler(Looper.getMainLooper())
	{
		public void dispatchMessage(Message msg)
		{
			super.dispatchMessage(msg);
			// The labels mix constants from five page classes; Java only compiles this switch if
			// all of them have distinct values.
			switch (msg.what)
			{
				case GetMyCommunityListPage.MSG_WHAT_OK:
				case GetMyCommunityListPage.MSG_WHAT_DATA_NOT_CHANGE:
					// OK and DATA_NOT_CHANGE are handled alike: both push the page's current list
					// into the adapter.
					refreshCommunityList();
					break;
				case GetCommunityDjPage.MSG_WHAT_OK:
				case GetCommunityDjPage.MSG_WHAT_DATA_NOT_CHANGE:
					setRecommendedCommunities(djCommunityPage.mDatas);
					break;
				case GetCommunityAlbumPage.MSG_WHAT_OK:
				case GetCommunityAlbumPage.MSG_WHAT_DATA_NOT_CHANGE:
					setRecommendedCommunities(albumCommunityPage.mDatas);
					break;
				case GetAllCommunityPage.MSG_WHAT_OK:
				case GetAllCommunityPage.MSG_WHAT_DATA_NOT_CHANGE:
					updateAllCommunities();
					break;
				case SendPostPage.MSG_WHAT_OK:
				case SendPostPage.MSG_WHAT_DATA_NOT_CHANGE:
					// A post can come back OK yet flagged is_gaged; the user then stays here to
					// choose another community instead of the activity finishing.
					if (sendPostPage.is_gaged)// 如果不能分享到这个社区
					{
						Toast.makeText(Share2CommunityActivity.this,
								"暂时无法分享到该社区，请选择其它社区", Toast.LENGTH_SHORT)
								.show();
					}
					else
					{
						returnResult(sendPostPage.post_id);
					}
					
					break;
				case SendPostPage.MSG_WHAT_FAIL:// 发送分享出错
					boolean isCommunityOut = false;
					// Only error code 100235 carrying the NotJoinInCmmunityException text keeps
					// the screen open with a hint; every other failure falls through to
					// returnResult with an empty post id.
					if (msg.arg1 == 100235 && msg.obj != null)
					{
						if (msg.obj.toString()
								.equals("NotJoinInCmmunityException"))
						{
							isCommunityOut = true;
						}
					}
					
					if (isCommunityOut)
					{
						Toast.makeText(Share2CommunityActivity.this,
								"暂时无法分享到该社区，请选择其它社区", Toast.LENGTH_SHORT)
								.show();
					}
					else
					{
						returnResult("");
					}
					
					break;
			}
		};
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_share_community);
		
		initViews();
		
		handleIntent(getIntent());
	}
	
	protected void returnResult(String postId)
	{
		Intent intent = new Intent();
		// post_id is empty after a failed send, so the caller can tell failure from success by
		// this extra.
		intent.putExtra("post_id", postId);
		setResult(SHARE_RESULT_CODE, intent);
		ActivityNavigator.finishActivity(this);
	}
	
	private void updateAllCommunities()
	{
		if (allCommunityPage != null)
		{
			// The footer title stays shown only while the page holds a further page in moreData.
			moreView.setVisibility(allCommunityPage.moreData == null ? View.GONE
					: View.VISIBLE);
			communityAdapter.appendMoreItems(allCommunityPage.mDatas);
		}
	}
	
	protected void setRecommendedCommunities(
			ArrayList<PostsCommunityInfo> datas)
	{
		// A null or empty list never clears a section already shown.
		if (datas != null && datas.size() > 0 && communityAdapter != null)
		{
			communityAdapter.setRecommendedItems(datas);
		}
	}
	
	protected void refreshCommunityList()
	{
		if (myCommunityPage != null && myCommunityPage.mDatas != null
				&& myCommunityPage.mDatas.size() > 0)
		{
			if (communityAdapter != null)
			{
				communityAdapter.setFollowedItems(myCommunityPage.mDatas);
			}
		}
	}
	
	private void initViews()
	{
		initTitleBar();
		setTitle("分享到社区");
		mRight2Btn.setVisibility(View.GONE);
		shareTypeView = (LayoutShareTypeShow) findViewById(R.id.layout_detail);
		sendButton = (TextView) findViewById(R.id.btn_send);
		// The activity itself is the listener; its onClick dispatches on the view id.
		sendButton.setOnClickListener(this);
		contentEdit = (EditText) findViewById(R.id.editText);
		listView = (CustomStickyListHeadersListView) findViewById(R.id.list);
		listView.addFooter(createMoreFooter());
		communityAdapter = new CommunityListAdapter();
		listView.setAdapter(communityAdapter);
	}
	
	private View createMoreFooter()
	{
		View view = LayoutInflater.from(Share2CommunityActivity.this).inflate(
				R.layout.search_all_more, null);
		// moreView is the footer's title view, and updateAllCommunities toggles its visibility
		// rather than the whole footer's.
		moreView = view.findViewById(R.id.title);
		((TextView) moreView).setText("点击加载更多");
		view.setOnClickListener(new android.view.View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if (allCommunityPage != null)
				{
					if (allCommunityPage.moreData != null)
					{
						// The next request uses moreData.id; clearing moreData right after means a
						// second tap sends nothing until moreData is set again.
						allCommunityPage.refresh(
								allCommunityPage.moreData.id);
						allCommunityPage.moreData = null;
					}
				}
			}
		});
		return view;
	}
	
	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			case R.id.btn_send://发送分享
				sendPost();
				break;
		}
		// Runs for every view, including the send button, so buttons handled by the base class
		// keep working.
		super.onClick(v);
	}
	
	private void sendPost()
	{
		if (checkTargetSelected())
		{
			UpSendPostData upData = new UpSendPostData();
			PostsCommunityInfo selectedCommunity = communityAdapter
					.getSelectedItem();
			// Checked again because row 0 is selected by default without a tap, which skips the
			// is_gaged check in the row click listener.
			if (selectedCommunity != null && !selectedCommunity.is_gaged)
			{
				upData.mid = selectedCommunity.id;
				String content = contentEdit.getText().toString();
				// If the user typed nothing, the hint set by applyShareHint becomes the post text,
				// e.g. the album hint for an AlbumData share.
				if (TextUtils.isEmpty(content))// 用户没有输入，那么采用提示文字作为分享内容
				{
					content = contentEdit.getHint().toString();
				}
				upData.content = content;
				upData.baseData = sharedData.baseData;
				upData.ptt = shareTypeView.getShareTitle();
				sendPostPage = new SendPostPage(handler);
				sendPostPage.setShowWaitDialogState(false);
				// The reply comes back on handler as SendPostPage messages.
				sendPostPage.refresh(upData.getUploadString());
			}
			else
			{
				Toast.makeText(Share2CommunityActivity.this,
						"暂时无法分享到该社区，请选择其它社区", Toast.LENGTH_SHORT).show();
			}
		}
	}
	
	private boolean checkTargetSelected()
	{
		boolean result = false;
		if (communityAdapter.getSelectedItem() != null)
		{
			result = true;
		}
		else
		{
			Toast.makeText(Share2CommunityActivity.this,
					"请选择要分享到的社区", Toast.LENGTH_SHORT).show();
		}
		return result;
	}
	
	private void handleIntent(Intent intent)
	{
		if (intent != null)
		{
			// Only a SharedData under "data" starts loading; a missing or other extra leaves the
			// list empty, so send only shows the choose-a-community toast.
			Serializable data = intent.getSerializableExtra("data");
			if (data != null)
			{
				if (data instanceof SharedData)
				{
					sharedData = (SharedData) data;
				}
				if (sharedData != null)
				{
					applyShareHint();
					loadCommunityData();
				}
			}
		}
	}
	
	/**
	 * 加载社区数据，作为分享的目标对象
	 */
	private void loadCommunityData()
	{
		// A DJ share asks for DJ-linked communities, a chapter uses its album's id and an album
		// its own id; for any other type id stays empty, no recommendation request is made and the
		// recommended section stays empty.
		if (sharedData.baseData instanceof DjData)
		{
			djCommunityPage = new GetCommunityDjPage(handler);
			djCommunityPage.setShowWaitDialogState(false);
			djCommunityPage
					.refresh(sharedData.baseData.id);
		}
		else
		{
			String id = "";
			if (sharedData.baseData instanceof ChaptersData)
			{
				id = ((ChaptersData) sharedData.baseData).album.id;
			}
			else if (sharedData.baseData instanceof AlbumData)
			{
				id = sharedData.baseData.id;
			}
			
			if (!TextUtils.isEmpty(id))
			{
				albumCommunityPage = new GetCommunityAlbumPage(handler);
				albumCommunityPage.setShowWaitDialogState(false);
				albumCommunityPage.refresh(id);
			}
		}
		
		allCommunityPage = new GetAllCommunityPage(handler);
		allCommunityPage.setShowWaitDialogState(false);
		// All communities start from the id "1"; later pages use moreData.id from the footer.
		allCommunityPage.refresh("1");
		
		// 获取用户关注的社区
		myCommunityPage = new GetMyCommunityListPage(handler);
		// Unlike the other pages, this one keeps its default wait-dialog setting.
		myCommunityPage.refresh("");
	}
	
	private void applyShareHint()
	{
		shareTypeView.bindData(sharedData.baseData);
		// Program, radio and chapter shares use one common hint; other types get no hint from
		// here.
		if (sharedData.baseData != null)
		{
			if (sharedData.baseData instanceof AlbumData)
			{
				contentEdit.setHint("听一次就能爱上的专辑，一般人我不告诉他");
			}
			else if (sharedData.baseData instanceof ProgramData)
			{
				contentEdit.setHint("没听完就来分享了，真心不错，推荐");
			}
			else if (sharedData.baseData instanceof RadioData)
			{
				contentEdit.setHint("没听完就来分享了，真心不错，推荐");
			}
			else if (sharedData.baseData instanceof ChaptersData)
			{
				contentEdit.setHint("没听完就来分享了，真心不错，推荐");
			}
			else if (sharedData.baseData instanceof DjData)
			{
				contentEdit.setHint("有这么个主播，不仅颜值高做的节目也好，试听下吧");
			}
		}
	}
	
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
	}
	
	/**
	 * Backs the sticky-header list with three sections kept as separate lists and merged into
	 * visibleItems in the order recommended, followed, more, while sectionPositions holds each
	 * section's first row.
	 */
	class CommunityListAdapter extends BaseAdapter
			implements SectionIndexer, SectionListAdapter
	{
		/**
		 * This is an index into visibleItems. Until the user taps a community it stays 0, the
		 * first row; after a tap, rebuildItems moves it to the tapped community's new position
		 * when a section fills in.
		 */
		private int selectedIndex = 0;// 在社区列表中所选择的目标
		/**
		 * Stays false until the user taps a row; only then does rebuildItems try to keep the same
		 * community selected.
		 */
		private boolean picked = false;
		/**
		 * Order matches the section indices 0, 1 and 2 returned by getSectionForPosition.
		 */
		private String[] sectionTitles = new String[] { "推荐分享社区",
				"我关注的社区", "选择更多社区" };
		private ArrayList<PostsCommunityInfo> visibleItems = new ArrayList<>();
		private ArrayList<PostsCommunityInfo> recommendedItems = new ArrayList<>();
		private ArrayList<PostsCommunityInfo> followedItems = new ArrayList<>();
		private ArrayList<PostsCommunityInfo> moreItems = new ArrayList<>();
		/**
		 * First row of each section, or -1 for a missing one; rebuilt together with visibleItems.
		 */
		private int[] sectionPositions;
		
		public CommunityListAdapter()
		{}
		
		@Override
		public Object getItem(int position)
		{
			return getCommunity(position);
		}
		
		@Override
		public int getCount()
		{
			return visibleItems.size();
		}
		
		public void rebuildItems()
		{
			// Read before clear, because getSelectedItem indexes visibleItems. E.g. the user
			// picked followed row 2 with no recommendations; three recommendations arrive, the
			// loop finds the id at 5 and moves selectedIndex there. If the id is gone,
			// selectedIndex is unchanged and marks whatever row now sits there.
			PostsCommunityInfo selected = picked ? getSelectedItem() : null;
			visibleItems.clear();
			visibleItems.addAll(recommendedItems);
			visibleItems.addAll(followedItems);
			visibleItems.addAll(moreItems);
			if (selected != null)
			{
				for (int i = 0; i < visibleItems.size(); i++)
				{
					if (TextUtils.equals(visibleItems.get(i).id, selected.id))
					{
						selectedIndex = i;
						break;
					}
				}
			}
			// Recomputed before notifyDataSetChanged, because row and header binding read
			// sectionPositions.
			this.sectionPositions = computeSectionIndices();
			notifyDataSetChanged();
		}
		
		/**
		 * 设置推荐的社区列表
		 */
		public void setRecommendedItems(ArrayList<PostsCommunityInfo> datas)
		{
			if (datas != null && datas.size() > 0)
			{
				// ArrayList.equals compares size and elements pairwise, so an identical list skips
				// the rebuild; otherwise the passed list itself is stored, not a copy.
				if (!recommendedItems.equals(datas))
				{
					recommendedItems = datas;
					rebuildItems();
				}
			}
		}
		
		/**
		 * 添加更多社区条目
		 */
		public void appendMoreItems(ArrayList<PostsCommunityInfo> datas)
		{
			if (datas != null && datas.size() > 0)
			{
				// Compares the whole accumulated list with the new batch, so it only skips when
				// they match, e.g. the first batch delivered a second time; otherwise the batch
				// goes after earlier ones.
				if (!moreItems.equals(datas))
				{
					moreItems.addAll(datas);
					rebuildItems();
				}
			}
		}
		
		public void selectItem(int position)
		{
			selectedIndex = position;
			picked = true;
			notifyDataSetChanged();
		}
		
		public void setFollowedItems(ArrayList<PostsCommunityInfo> datas)
		{
			if (datas != null && datas.size() > 0)
			{
				if (!followedItems.equals(datas))
				{
					followedItems = datas;
					rebuildItems();
				}
			}
		}
		
		public PostsCommunityInfo getCommunity(int position)
		{
			return visibleItems.get(position);
		}
		
		@Override
		public long getItemId(int position)
		{
			return position;
		}
		
		@SuppressWarnings("deprecation")
		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent)
		{
			TextView textView;
			if (convertView == null)
			{
				textView = new TextView(Share2CommunityActivity.this);
				convertView = textView;
				// offset is 1dp in pixels, so the row is 43dp high with an 18dp left padding; at a
				// density of 2 that gives 86px and 36px. The right padding of 9 is in raw pixels.
				int offset = CommUtils.dip2px(Share2CommunityActivity.this, 1.0F);
				textView.setLayoutParams(new AbsListView.LayoutParams(
						AbsListView.LayoutParams.MATCH_PARENT, 43 * offset));
				textView.setGravity(Gravity.CENTER_VERTICAL);
				textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
				textView.setTextColor(getResources()
						.getColor(R.color.default_text_1));
				textView.setPadding(18 * offset, 0, 9, 0);
				ViewCompatUtils.setBackground(convertView,
						getResources().getDrawable(
								R.drawable.selector_color_list));
			}
			else
			{
				textView = (TextView) convertView;
			}
			
			textView.setText(getCommunity(position).name);
			if (selectedIndex == position)
			{
				Drawable checkIcon = getResources().getDrawable(
						R.drawable.icon_list_checked);
				// setCompoundDrawables only draws a drawable whose bounds are set, so they are set
				// to the icon's minimum size first.
				checkIcon.setBounds(0, 0, checkIcon.getMinimumWidth(),
						checkIcon.getMinimumHeight());
				textView.setCompoundDrawables(null, null, checkIcon, null);
			}
			else
			{
				// Recycled rows must drop the icon, or a row that was once selected would keep
				// showing it.
				textView.setCompoundDrawables(null, null, null, null);
			}
			
			// A new listener is set on every bind because it captures this position; a gagged
			// community shows a toast and never becomes selected.
			textView.setOnClickListener(new View.OnClickListener()
			{
				
				@Override
				public void onClick(View v)
				{
					if (getCommunity(position).is_gaged)
					{
						Toast.makeText(Share2CommunityActivity.this,
								"暂时无法分享到该社区，请选择其它社区", Toast.LENGTH_SHORT)
								.show();
					}
					else
					{
						selectItem(position);
					}
				}
			});
			return convertView;
		}
		
		@Override
		public View getHeaderView(int position, View convertView,
				ViewGroup parent)
		{
			if (convertView == null)
			{
				convertView = LayoutInflater.from(Share2CommunityActivity.this)
						.inflate(R.layout.layout_share_list_head, null);
			}

			TextView titleView = (TextView) convertView.findViewById(R.id.title);
			// getSectionForPosition gives 0, 1 or 2, which indexes sectionTitles directly.
			titleView.setText(sectionTitles[getSectionForPosition(position)]);
			return convertView;
		}
		
		@Override
		public Object[] getSections()
		{
			return null;
		}
		
		@Override
		public long getHeaderId(int position)
		{
			// Rows in the same section share one id, and so share one sticky header.
			return getSectionForPosition(position);
		}
		
		@Override
		public int getPositionForSection(int section)
		{
			// Clamps section into 0..2; the returned row can still be -1 when that section is
			// empty.
			if (section >= 3)
			{
				section = sectionPositions.length - 1;
			}
			else if (section < 0)
			{
				section = 0;
			}
			return sectionPositions[section];
		}
		
		private int[] computeSectionIndices()
		{
			// E.g. 2 recommended, 3 followed and 5 more give {0, 2, 5}; no recommendations with 3
			// followed give {-1, 0, 3}. With recommendations present, the followed start is their
			// size even when followed is empty, so 2 recommended alone give {0, 2, 2}.
			int recommendedSectionIndex = -1, followedSectionIndex = -1, moreSectionIndex;
			if (recommendedItems.size() > 0)
				recommendedSectionIndex = 0;
			if (recommendedSectionIndex == 0)
			{
				followedSectionIndex = recommendedItems.size();
			}
			else
			{
				if (followedItems.size() > 0)
					followedSectionIndex = 0;
			}
			moreSectionIndex = recommendedItems.size() + followedItems.size();
			return new int[] { recommendedSectionIndex, followedSectionIndex,
					moreSectionIndex };
		}
		
		@Override
		public int getSectionForPosition(int position)
		{
			// Returns the section before the first start greater than position. With {0, 2, 5},
			// position 3 passes 0 and 2, stops at 5 and returns 1, while position 6 passes all and
			// gets 2. With {0, 2, 2}, position 2 never stops, so the empty followed section is
			// skipped.
			for (int i = 0; i < sectionPositions.length; i++)
			{
				if (position < sectionPositions[i])
				{
					return i - 1;
				}
			}
			return sectionPositions.length - 1;
		}
		
		public PostsCommunityInfo getSelectedItem()
		{
			PostsCommunityInfo result = null;
			// Null while no list has items or when selectedIndex is past the end, e.g. after a
			// shorter recommended list replaced a longer one; checkTargetSelected treats null as
			// no choice.
			if (visibleItems.size() > 0)
			{
				if (visibleItems.size() > selectedIndex)
				{
					result = visibleItems.get(selectedIndex);
				}
			}
			return result;
		}
	}
}
