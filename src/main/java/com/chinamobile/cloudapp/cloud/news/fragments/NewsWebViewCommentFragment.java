/*
 * Shows one news article and its comments in a single RecyclerView: row 0 holds a WebView with the
 * article, row 1 the praise row, comment rows start at position 2, and a footer comes last.
 * loadData sends three requests (news detail, praise state, first comment page). Each result comes
 * back as a message on the shared handler, which updates fields and either rebuilds the adapter
 * list or patches single rows. The article WebView is created by the adapter, so the detail result
 * either loads straight into it or resets the header row so the next rebuild carries the address.
 * Links in the page go through PageViewClient, which turns app-scheme links into actions and, for
 * one host, reads the rendered HTML back through a JavaScript bridge and shows it as local data.
 */
package com.chinamobile.cloudapp.cloud.news.fragments;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.soltetro.adapter.RecomAdapter;
import cn.soltetro.praise.PraiseManager;
import cn.soltetro.protocol.Action;
import cn.soltetro.protocol.ApraisePage;
import cn.soltetro.protocol.CNGetNewsDetailPage;
import cn.soltetro.protocol.CNGetNewsDetailPageData;
import cn.soltetro.protocol.CloseAndInLinkData;
import cn.soltetro.protocol.CommentData;
import cn.soltetro.protocol.CommentPage;
import cn.soltetro.protocol.ContentGeneralBaseData;
import cn.soltetro.protocol.GeneralBaseData;
import cn.soltetro.protocol.NewsWebData;
import cn.soltetro.protocol.RecomAdData;
import cn.soltetro.protocol.RecomBaseData;
import cn.soltetro.protocol.SearchMoreData;
import cn.soltetro.protocol.UpApraiseData;
import cn.soltetro.protocol.UpCommentPage;
import cn.soltetro.protocol.UploadCommentData;
import cn.soltetro.protocol.ZanData;
import cn.soltetro.utils.ActivityNavigator;
import cn.soltetro.utils.AppLog;
import cn.soltetro.utils.CommUtils;
import cn.soltetro.utils.DebugLog;
import cn.soltetro.utils.JsonUtils;
import cn.soltetro.utils.ListUtils;
import cn.soltetro.utils.UserManager;

import com.chinamobile.cloudapp.R;
import com.chinamobile.cloudapp.ShareDialog;
import com.chinamobile.cloudapp.cloud.coll.convert.BeanConverter;
import com.chinamobile.cloudapp.cloud.db.CollectManager;
import com.chinamobile.cloudapp.cloud.db.bean.CollectNewsBean;
import com.chinamobile.cloudapp.cloud.news.dialog.KeyMapDialog;
import com.chinamobile.cloudapp.cloud.video.bean.EpisodeData;
import com.chinamobile.cloudapp.cloud.video.bean.EpisodePlayData;
import com.chinamobile.cloudapp.cloud.video.bean.VideoPlayData;
import com.chinamobile.cloudapp.lib.BooleanListener;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Expects the arguments written by newInstance; loadData reads only "data2", as the news id.
 */
public class NewsWebViewCommentFragment extends BaseInitFragment {

    private ImageView loadingImage;
    private View loadingLayout;
    private AnimationDrawable loadingAnimation;

    private ImageView backButton;
    private ImageView shareButton;
    private ImageView collectButton;
    private RelativeLayout bottomLayout;
    private ImageView refreshButton;
    private TextView editButton;
    private ImageView msgButton;
    private TextView msgCountText;
    private ImageView webBackButton;
    private ImageView webForwardButton;

    private String newsId;
    private boolean collected;
    private String pageTag = "";

    private RecyclerView recyclerView;

    private RecomAdapter adapter;

    /**
     * Holds either HTML (the detail's new content) or an address (its content); once set, later
     * detail results do not replace it.
     */
    private String newsContent;

    /**
     * Every request page and CollectManager post here, so all list and icon updates run in this
     * one switch; super.dispatchMessage still runs first so posted Runnables (see injectHtml)
     * execute.
     */
    private Handler handler = new Handler() {

        @Override
        public void dispatchMessage(Message msg) {
            super.dispatchMessage(msg);
            switch (msg.what) {
                case CNGetNewsDetailPage.MSG_WHAT_OK:
                    // Only the first detail item is used, and it is added to history each time a
                    // detail result arrives.
                    if (newsDetailPage != null && newsDetailPage.datas != null && newsDetailPage.datas.size() > 0) {
                        CNGetNewsDetailPageData data = newsDetailPage.datas.get(0);
                        CollectManager.getInstance(getActivity()).addHistoryNews(BeanConverter.newsDetailToHistoryNews(data));
                        // Content is taken from the first result that has any: non-empty
                        // newContent is HTML loaded as data, otherwise content is treated as an
                        // address.
                        if (TextUtils.isEmpty(newsContent)) {
                            newsContent = data.getNewContent();
                            if (TextUtils.isEmpty(newsContent)) {
                                newsContent = data.getContent();
                                if (!TextUtils.isEmpty(newsContent)) {
                                    if (webView != null) {
                                        webView.loadUrl(newsContent);
                                    } else {
                                        // The adapter has not created the WebView yet, so clearing
                                        // headerData makes getNewsHeader rebuild the header with
                                        // newsContent as its url on this refreshList.
                                        headerData = null;
                                        refreshList();
                                    }
                                }
                            } else {
                                if (webView != null) {
                                    webView.loadDataWithBaseURL(null, newsContent, "text/html", "utf-8", null);
                                }
                            }
                        }
                    }
                    DebugLog.debug("newsin", "", "MSG_WHAT_OK");
                    break;
                // An arg1 of 1 marks success; any other value leaves collected as it was, but the
                // icon is redrawn anyway.
                case CollectManager.NEWS_ADD_CODE:
                    // 收藏状态改变了
                    if (msg.arg1 == 1) {
                        collected = true;
                    }
                    updateCollectIcon();
                    break;
                case CollectManager.NEWS_CANCEL_CODE:
                    // 收藏状态改变了
                    if (msg.arg1 == 1) {
                        collected = false;
                    }
                    updateCollectIcon();
                    break;
                // loadData calls removeNews for this news id, and this reply sets the collected
                // state from arg1 either way (1 is collected), which gives the icon its first
                // state.
                case CollectManager.NEWS_REMOVE_CODE:
                    // 收藏状态改变了
                    int arg1 = msg.arg1;
                    if (arg1 == 1) {
                        collected = true;
                    } else {
                        collected = false;
                    }
                    updateCollectIcon();
                    break;
                // loading is cleared only after the page is merged, so the scroll listener cannot
                // ask for the next page while this one is being applied.
                case CommentPage.MSG_WHAT_OK:
                    refreshComments();
                    loading = false;
                    break;
                case CommentPage.MSG_WHAT_FAIL:
                    loading = false;
                    break;
                // Resetting the cursor to "-1" makes loadComments fetch the newest page, which
                // refreshComments then merges at the top of the list.
                case UpCommentPage.MSG_WHAT_OK:
                    Toast.makeText(getActivity(), "评论成功", Toast.LENGTH_SHORT).show();
                    uploadCommentData.mcd = "-1";
                    dismissKeyMapDialog();
                    loadComments();
                    break;
                case UpCommentPage.MSG_WHAT_FAIL:
                    Toast.makeText(getActivity(), "评论失败", Toast.LENGTH_SHORT).show();
                    break;
                case ApraisePage.MSG_WHAT_OK:
                    refreshZanState();
                    break;
            }
        }
    };
    CommentPage commentPage;
    /**
     * Loaded comments, newest first; refreshComments keeps it free of duplicates by CommentData
     * equality.
     */
    ArrayList<CommentData> comments = new ArrayList<CommentData>();
    RecomBaseData headerData;
    /**
     * Shared paging request: mcd "-1" asks for the newest page, any other value is the id of the
     * last loaded comment; rct is the page size.
     */
    UploadCommentData uploadCommentData;
    private CNGetNewsDetailPage newsDetailPage;
    private BooleanListener loginListener;
    ShareDialog shareDialog;
    ZanData zanData;
    private PraiseManager praiseManager;
    /**
     * Index of the first comment row, after the header (0) and the praise row (1).
     */
    private int commentPosition = 2;
    ApraisePage apraisePage;
    UpApraiseData upApraiseData;
    UpCommentPage upCommentPage;
    KeyMapDialog keyMapDialog;

    /**
     * Only reached after a comment upload succeeds, which only follows a submit from this dialog,
     * so keyMapDialog is already set.
     */
    private void dismissKeyMapDialog() {
        keyMapDialog.hideKeyboard();
        keyMapDialog.dismissProgress();
        keyMapDialog.dismiss();
    }

    /**
     * The first praise item gives the count, and my_praise parsed as an int above 0 marks the user
     * as having praised; a non-numeric value throws NumberFormatException. Only row 1 is replaced
     * and redrawn.
     */
    private void refreshZanState() {
        if (apraisePage != null && ListUtils.isNotEmpty(apraisePage.mData)) {
            getZanData().count = apraisePage.mData.get(0).praise_count;
            getZanData().isZan = Integer.parseInt(apraisePage.mData.get(0).my_praise) > 0;
            adapter.getItems().set(1, zanData);
            adapter.notifyItemChanged(1);
        }
    }

    /**
     * With cursor "-1" and comments already loaded (a reload after posting), unseen comments are
     * prepended walking the page from last to first. Example: comments [c3,c2], page [c5,c4,c3]:
     * c3 is skipped, c4 then c5 go to the front, giving [c5,c4,c3,c2] and newData [c4,c5].
     * Inserting each at position 2 in turn leaves rows c5,c4 above the old ones.
     */
    private void refreshComments() {
        if (uploadCommentData.mcd.equals("-1")) {
            if (ListUtils.isNotEmpty(comments)) {
                ArrayList<CommentData> newData = new ArrayList<CommentData>();
                for (int i = commentPage.mData.size() - 1; i >= 0; i--) {
                    if (!comments.contains(commentPage.mData.get(i))) {
                        newData.add(commentPage.mData.get(i));
                        comments.add(0, commentPage.mData.get(i));
                    }
                }

                ArrayList<RecomBaseData> list = buildCommentItems(newData);
                for (int i = 0; i < list.size(); i++) {
                    adapter.getItems().add(commentPosition, list.get(i));
                    adapter.notifyItemInserted(commentPosition);
                }
                // The shown count is the comment_count of the page's first item.
                msgCountText.setText(commentPage.mData.get(0).comment_count);
                return;
            } else {
                // First load: the whole page is taken, and an empty page shows a count of "0".
                comments.addAll(commentPage.mData);
                if (ListUtils.isNotEmpty(commentPage.mData)) {
                    msgCountText.setText(commentPage.mData.get(0).comment_count);
                } else {
                    msgCountText.setText("0");
                }
            }
        } else {
            // A later page: unseen comments are appended in page order, then the whole list is
            // rebuilt so the footer text follows the new state.
            for (int j = 0; j < commentPage.mData.size(); j++) {
                if (!comments.contains(commentPage.mData.get(j))) {
                    comments.add(commentPage.mData.get(j));
                }
            }
        }
        refreshList();
    }

    /**
     * Rebuilds every row in order header, praise row, comments, footer; the footer text depends on
     * hasMoreComments, so this runs after each comment page.
     */
    private void refreshList() {
        ArrayList<RecomBaseData> list = new ArrayList<RecomBaseData>();
        list.add(getNewsHeader());
        list.add(getZanData());
        list.addAll(buildCommentItems(comments));
        list.add(buildFooter());
        adapter.setItems(list);
    }

    /**
     * Created once. A click needs a logged-in user, and a second praise is refused while isZan is
     * true. On local success the row is redrawn at once, then arv "1" is sent through
     * refreshPraise, and the reply refreshes the count in refreshZanState.
     */
    private ZanData getZanData() {
        if (zanData == null) {
            zanData = new ZanData() {
                @Override
                public void OnClick(View v) {
                    super.OnClick(v);
                    if (!UserManager.getInstance().isLogin()) {
                        Toast.makeText(v.getContext(), "请先登录", Toast.LENGTH_SHORT).show();
                        ActivityNavigator.openLogin(v.getContext());
                    } else {
                        if (zanData.isZan) {
                            Toast.makeText(v.getContext(), "已点过赞了", Toast.LENGTH_SHORT).show();
                        } else {
                            if (praiseManager.setPraise(newsId, "news", 1)) {
                                Toast.makeText(v.getContext(), "点赞成功", Toast.LENGTH_SHORT).show();
                                zanData.isZan = true;
                                adapter.getItems().set(1, zanData);
                                adapter.notifyItemChanged(1);
                                upApraiseData.arv = "1";
                                refreshPraise();
                            } else {
                                Toast.makeText(v.getContext(), "点赞失败", Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                }
            };
        }
        return  zanData;
    }

    private void refreshPraise() {
        // The request is built once, with arv "0". Later calls reuse it; the user name is read on
        // every call, so a login after the first request is sent too.
        if (upApraiseData == null) {
            upApraiseData = new UpApraiseData();
            upApraiseData.ari = newsId;
            upApraiseData.aro = "news";
            upApraiseData.arv = "0";
        }
        upApraiseData.uid = UserManager.getInstance().getRegisterName();

        // The page object is built once around the shared request; refresh sends the current
        // request fields again.
        if (apraisePage == null) {
            apraisePage = new ApraisePage(pageTag, upApraiseData, handler, null, false);
            apraisePage.setShowWaitDialogState(false);
        }
        apraisePage.refresh(upApraiseData);
    }

    /**
     * Example with rct "20": a last page of 20 gives "加载中..." (loading); a page of 7 gives "没有了~"
     * (no more) if comments exist, or "没有评论~" (no comments) if none have loaded.
     */
    private RecomBaseData buildFooter() {
        SearchMoreData data = new SearchMoreData();
        data.type = RecomBaseData.TypeRecommendMore;
        boolean hasMoreComments = hasMoreComments();
        if (!hasMoreComments && comments.size() <= 0) {
                data.title = "没有评论~";
        } else if (!hasMoreComments && comments.size() > 0) {
                data.title = "没有了~";
        }else {
                data.title = "加载中...";
        }
        return data;
    }

    /**
     * Judges only the last page: a page as large as rct (parsed on each call) is taken to mean
     * more may follow. commentPage must exist, which loadComments ensures before any list build.
     */
    private boolean hasMoreComments() {
        return commentPage.mData != null && commentPage.mData.size() >= Integer.valueOf(uploadCommentData.rct);
    }

    /**
     * Wraps each comment as a comment-type RecomAdData with one content item and a divider,
     * keeping the input order.
     */
    private ArrayList<RecomBaseData> buildCommentItems(ArrayList<CommentData> list) {
        ArrayList<RecomBaseData> ret = new ArrayList<RecomBaseData>();
        for (int i = 0; i < list.size(); i++) {
            RecomAdData temp = new RecomAdData();
            ContentGeneralBaseData data = new ContentGeneralBaseData();
            data.data = list.get(i);
            temp.contentList.add(data);
            temp.type = RecomBaseData.Type_Comment;
            temp.hasDivid = true;
            ret.add(temp);
        }
        return ret;
    }

    private RecomBaseData getNewsHeader() {
        // The header is built once (again when the article's address comes before its web view),
        // so its WebViewClient and url stay the same across refreshList calls.
        if (headerData == null) {
            NewsWebData data = new NewsWebData();
            data.webViewClient = new PageViewClient();
            data.id = newsId;
            // May still be null on the first build; the detail result clears headerData to set it
            // later when no WebView exists yet.
            data.url = newsContent;
            RecomAdData temp = new RecomAdData();
            ContentGeneralBaseData contentData = new ContentGeneralBaseData();
            contentData.data = data;
            temp.contentList.add(contentData);
            temp.type = RecomBaseData.Type_News_WebView;
            headerData = temp;
        }
        return headerData;
    }


    /**
     * Both strings go into the arguments bundle; loadData reads "data2" as the news id.
     */
    public static NewsWebViewCommentFragment newInstance(String data1, String data2) {
        NewsWebViewCommentFragment fragment = new NewsWebViewCommentFragment();
        Bundle args = new Bundle();
        args.putString("data1", data1);
        args.putString("data2", data2);
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public void initViews() {
        loadingImage = (ImageView) contentView.findViewById(R.id.iv_loading);
        loadingLayout = contentView.findViewById(R.id.rl_loading);
        loadingAnimation = (AnimationDrawable) getResources().getDrawable(R.drawable.list_header_loading);
        loadingImage.setImageDrawable(loadingAnimation);
        // Started here and stopped in PageViewClient.onPageFinished once a page finishes outside
        // the source-extraction path.
        loadingAnimation.start();

        backButton = (ImageView) contentView.findViewById(R.id.iv_back);
        shareButton = (ImageView) contentView.findViewById(R.id.iv_share);
        collectButton = (ImageView) contentView.findViewById(R.id.iv_coll);
        bottomLayout = (RelativeLayout) contentView.findViewById(R.id.rl_bottom);
        refreshButton = (ImageView) contentView.findViewById(R.id.iv_refresh);
        editButton = (TextView) contentView.findViewById(R.id.tv_edit);
        msgButton = (ImageView) contentView.findViewById(R.id.iv_msg);
        msgCountText = (TextView) contentView.findViewById(R.id.tv_msg_count);
        webBackButton = (ImageView) contentView.findViewById(R.id.iv_web_back);
        webForwardButton = (ImageView) contentView.findViewById(R.id.iv_web_forword);

        webBackButton.setOnClickListener(this);
        webForwardButton.setOnClickListener(this);
        refreshButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);
        collectButton.setOnClickListener(this);
        recyclerView = (RecyclerView) contentView.findViewById(R.id.recyclerView);

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Fires on every scroll step near the end; loadMoreComments uses the loading flag
                // and page size to send at most one request at a time.
                if (isNearBottom(recyclerView)) {
                    loadMoreComments();
                }
            }

            // Example: range 2000, extent 800, offset 1150 gives 1950, which is at least 1900, so
            // it counts as the bottom.
            protected boolean isNearBottom(RecyclerView recyclerView) {
                // 是否已经滑到底部了
                return recyclerView != null
                        && recyclerView.computeVerticalScrollExtent() + recyclerView.computeVerticalScrollOffset()
                        >= recyclerView.computeVerticalScrollRange() - 100 ; // 100为临界
            }
        });

        adapter = new RecomAdapter() {

            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                // Routes through createHolder so the override below runs for every new row.
                return createHolder(parent, viewType);
            }

            @Override
            public RecomViewHolder createHolder(ViewGroup parent, int viewType) {
                RecomViewHolder holder = super.createHolder(parent, viewType);
                // The holder for view type 49 has the WebView as its itemView; it is kept in
                // webView and given the bridge named "getResoure", which the script injected in
                // onPageFinished calls.
                if (viewType == 49) {
                    webView = (WebView) holder.layout.itemView;
                    webView.addJavascriptInterface( new JsBridge(), "getResoure");
                }
                return holder;
            }
        };
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(adapter);

        msgButton.setOnClickListener(this);
        msgCountText.setOnClickListener(this);
        editButton.setOnClickListener(this);
    }

    private void loadMoreComments() {
        if (loading || !hasMoreComments()) {
            return;
        }
        // The cursor becomes the id of the last loaded comment, so the next page starts after it.
        uploadCommentData.mcd = comments.get(comments.size() - 1).id;
        loadComments();
    }


    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            // Sharing needs the detail result; without it the button does nothing. A second tap
            // while the dialog shows closes it.
            case R.id.iv_share:
                if (shareDialog == null) {
                    shareDialog = new ShareDialog(getActivity());
                }
                if (newsDetailPage != null && newsDetailPage.datas != null && newsDetailPage.datas.size() > 0) {
                    shareDialog.prepareShare(newsDetailPage.datas.get(0), handler);
                    shareDialog.setQqVisible(true);
                    shareDialog.setSinaWeiboVisible(true);
                    shareDialog.setQzoneVisible(true);
                    if (shareDialog.isShowing()) {
                        shareDialog.cancel();
                    } else {
                        shareDialog.show();
                    }
                }
                break;
            case R.id.iv_back:
                ActivityNavigator.finishActivity(getActivity());
                break;
            case R.id.iv_coll:
                // The icon changes only when CollectManager answers through the handler, not here.
                if (collected) {
                    CollectManager.getInstance(getActivity()).cancelNews(newsId);
                } else {
                    if (newsDetailPage!= null && newsDetailPage.datas != null && newsDetailPage.datas.size() > 0) {
                        CollectNewsBean bean = BeanConverter.newsDetailToCollectNews(newsDetailPage.datas.get(0));
                        CollectManager.getInstance(getActivity()).addNews(bean);
                    }
                }
                break;
            case R.id.tv_edit:
                if (UserManager.getInstance().isLogin()) {
                    showSendDialog("");
                } else {
                    Toast.makeText(v.getContext(), "请先登录", Toast.LENGTH_SHORT).show();
                    ActivityNavigator.openLogin(v.getContext());
                }
                break;
            case R.id.iv_refresh:
                // A page loaded by loadDataWithBaseURL with a null base URL reports about:blank,
                // so refresh goes back to the real page instead of reloading the copy.
                if (webView != null && "about:blank".equals(webView.getUrl())) {
                    webView.goBack();
                } else {
                    if (webView != null) {
                        webView.reload();
                    }
                }
                break;
            case R.id.iv_msg:
            case R.id.tv_msg_count:
                // Scrolls to the first comment row.
                recyclerView.smoothScrollToPosition(commentPosition);
                break;
            case R.id.iv_web_back:
                if (webView != null) {
                    webView.goBack();
                }
                break;
            case R.id.iv_web_forword:
                if (webView != null) {
                    webView.goForward();
                }
                break;
        }
    }

    /**
     * The dialog and its submit listener are created once; blank text is never sent, and an empty
     * hint keeps the previous one.
     */
    private void showSendDialog(String hint) {
        if (keyMapDialog == null) {
            keyMapDialog = new KeyMapDialog();
            keyMapDialog.setCommentListener(new KeyMapDialog.OnCommentSubmitListener() {
                @Override
                public void onCommentSubmit(String text) {
                    if (!TextUtils.isEmpty(text)) {
                        sendComment(text);
                    }
                }
            });
        }
        if (!TextUtils.isEmpty(hint)) {
            keyMapDialog.setHint(hint);
        }
        keyMapDialog.show(getFragmentManager(), "sendDialog");
    }

    private void sendComment(String text) {
        if (upCommentPage == null) {
            upCommentPage = new UpCommentPage(pageTag, handler, null);
            upCommentPage.setShowWaitDialogState(false);
        }
        // A fresh request each time, kept apart from the paging request so the comment cursor is
        // untouched.
        UploadCommentData uploadCommentData = new UploadCommentData();
        uploadCommentData.rtp = "news";
        uploadCommentData.rid = newsId;
        uploadCommentData.ctt = text;
        upCommentPage.refresh(uploadCommentData);
    }


    @Override
    public void loadData() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            // The id must be set before the requests below, since each one carries it.
            newsId = bundle.getString("data2");
            praiseManager = new PraiseManager(getActivity());
            CollectManager.getInstance(getActivity()).removeNews(newsId);
            loadNewsDetail();
            refreshPraise();
            loadComments();
            // Runs after loadComments so commentPage exists for the footer's hasMoreComments; the
            // first list has no comments and the header may have no url yet.
            refreshList();
        }
    }



    private void loadComments() {
        // Set before the request so scroll events do not send another one until the handler clears
        // it.
        loading = true;
        if (uploadCommentData == null) {
            uploadCommentData = new UploadCommentData();
            uploadCommentData.rtp = "news";
            uploadCommentData.rid = newsId;
            uploadCommentData.mcd = "-1";
            // First page is the newest ("-1") and pages hold 20 comments.
            uploadCommentData.rct = "20";
        }

        if (commentPage == null) {
            commentPage = new CommentPage(pageTag, uploadCommentData, handler, null);
            commentPage.setShowWaitDialogState(false);
        }
        commentPage.refresh(uploadCommentData);
    }

    private void updateCollectIcon() {
        if (collected) {
            collectButton.setImageResource(R.drawable.ic_coll1);
        } else {
            collectButton.setImageResource(R.drawable.ic_coll0);
        }
    }

    private void loadNewsDetail() {
        // A blank id sends no request, so the header keeps no url.
        if (!TextUtils.isEmpty(newsId)) {
            if (newsDetailPage == null) {
                newsDetailPage = new CNGetNewsDetailPage(handler);
            }

            newsDetailPage.refresh(newsId);
        }
    }


    @Override
    public int getLayoutId() {
        return R.layout.fragment_news_web_view_comment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The handler receives the collect codes until onDetach removes it.
        CollectManager.getInstance(getActivity()).addListener(handler);
        UserManager.getInstance().addListener(loginListener= new BooleanListener() {
            @Override
            public void onToggled(boolean isTrue) {
                // On login, arv is set back to "0" and the praise state is requested again with
                // the new user name.
                if (isTrue) {
                    if (upApraiseData != null) {
                        upApraiseData.arv = "0";
                    }
                    refreshPraise();
                }
            }
        });
    }

    @Override
    public void onDetach() {
        super.onDetach();
        CollectManager.getInstance(getActivity()).removeListener(handler);
        UserManager.getInstance().removeListener(loginListener);
        loginListener = null;
        // The WebView came from the adapter and is destroyed here, so it is not used after detach.
        if (webView != null) {
            webView.destroy();
        }
    }

    WebView webView ;

    final class PageViewClient extends WebViewClient {

        public PageViewClient() {
            super();
        }

        /**
         * Always returns true: app-scheme links become actions, and every other url is loaded into
         * the same view.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            AppLog.logTrace("web shouldOverrideUrlLoading " + url);
            boolean ret = true;
            if (!handleSchemeUrl(url)) {
                view.loadUrl(url);
            }
            return ret;
        }

        private boolean handleSchemeUrl(String url) {
            AppLog.logTrace("web handleUrl " + url);
            boolean ret = false;
            String scheme = CommUtils.getConfigValue("scheme");
            DebugLog.debug("webweb", "", "scheme=" + scheme + ":url=" + url);
            if (url.indexOf(scheme + "://") == 0) {
                String sp[] = url.split("=");
                if (sp.length == 2) {
                    String data = "";
                    try {
                        data = URLDecoder.decode(sp[1], "utf-8");
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                    System.out.println("data: " + data);

                    handleActionData(data);
                }
                ret = true;
            }
            return ret;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            AppLog.logTrace("webview onPageStarted " + url);
            // Reset for each new page so each load from the source host gets one HTML extraction.
            pageLoaded = false;
            updateNavButtons(view);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            AppLog.logTrace("webview onPageFinished " + pageLoaded + url);

            // On the first finish of a page from that host, the script passes the html element's
            // inner HTML to JsBridge.showSource; pageLoaded stops the same page from being read
            // again.
            if (!TextUtils.isEmpty(url) && url.contains("wap.scsjb.cn") && !pageLoaded) {
                view.loadUrl("javascript:window.getResoure.showSource(document.getElementsByTagName('html')[0].innerHTML);");
                pageLoaded = true;

            } else {
                updateNavButtons(view);
                // loadingAnimation is nulled, so the loading layer is hidden only once.
                if (loadingAnimation != null) {
                    loadingAnimation.stop();
                    loadingAnimation = null;
                    loadingImage.setImageDrawable(null);
                    loadingLayout.setVisibility(View.GONE);
                }
            }
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, final String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
        }
    }

    /**
     * Both buttons follow the WebView history: clickable only when a step back or forward exists,
     * with the icon to match.
     */
    public void updateNavButtons(WebView view) {
        webBackButton.setClickable(view.canGoBack());
        webForwardButton.setClickable(view.canGoForward());
        webBackButton.setImageResource(view.canGoBack() ? R.drawable.web_back : R.drawable.web_back_no);
        webForwardButton.setImageResource(view.canGoForward() ? R.drawable.web_forword : R.drawable.web_forword_no);
    }

    boolean loading = false;
    boolean pageLoaded = false;

    /**
     * JavascriptInterface methods run on a WebView background thread, so the work is handed to
     * injectHtml, which posts to the main handler.
     */
    final class JsBridge {
        @JavascriptInterface
        public void showSource(final String html) {
            injectHtml(html);
        }
    }

    public void injectHtml(final String html) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // The view may have moved on before the post runs, so the current url is checked
                // against the source host again.
                if (webView == null || !isSourcePage(webView.getUrl())) {
                    return;
                }
                // An empty body means the page had not rendered yet, so it is reloaded and
                // extraction allowed again.
                if (html.contains("<body></body>")) {
                    pageLoaded = false;
                    webView.reload();
                } else {
                    // The captured HTML is loaded as data with a null base URL, so the view now
                    // reports about:blank, which the refresh button relies on.
                    webView.loadDataWithBaseURL(null, html.toString(), "text/html", "utf-8", null);
                }
            }
        });
    }

    /**
     * Accepts the host itself or any subdomain of it, ignoring case; an empty or host-less url
     * gives false.
     */
    private boolean isSourcePage(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        String host = Uri.parse(url).getHost();
        return host != null && (host.equalsIgnoreCase("wap.scsjb.cn") || host.toLowerCase().endsWith(".wap.scsjb.cn"));
    }

    /**
     * Expects an "action" key and a URL-encoded JSON "data" key. For "video", tpe "6" builds an
     * episode target with an optional episode id; any other tpe builds a plain video target. A
     * missing tpe, id or eid throws JSONException, which is caught and logged.
     */
    public void handleVideoAction(HashMap<String, String> dat) {
        if (dat != null) {
            String action = dat.get("action");
            String dataDe = URLDecoder.decode(dat.get("data"));
            DebugLog.debug("webweb", "", "action=" + action + ":data=" + dataDe);
            if (!TextUtils.isEmpty(action) && !TextUtils.isEmpty(dataDe)) {
                JSONObject job;
                try {
                    job = new JSONObject(dataDe);
                    DebugLog.debug("webweb", "", "job=" + job);
                    if (job != null) {
                        if ("video".equals(action)) {
                            String type = job.getString("tpe");
                            String id = job.getString("id");
                            String eid = job.getString("eid");
                            DebugLog.debug("webweb", "", "tpe=" + type);
                            if (!TextUtils.isEmpty(type)) {
                                GeneralBaseData gbd = null;
                                if (type.equals("6")) {
                                    EpisodePlayData data = new EpisodePlayData();
                                    data.id = id;
                                    if (!TextUtils.isEmpty(eid)) {
                                        EpisodeData episodeData = new EpisodeData();
                                        episodeData.id = eid;
                                        data.episodeData = episodeData;
                                    }
                                    gbd = data;
                                } else {
                                    VideoPlayData data = new VideoPlayData();
                                    data.id = id;
                                    gbd = data;
                                }
                                DebugLog.debug("webweb", "", "gbd=" + gbd);
                                ActivityNavigator.openVideoDetail(getActivity().getApplicationContext(), gbd, true);
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    DebugLog.debug("webweb", "", "e=" + e.getMessage());
                }
            }
        }
    }

    /**
     * Expects a JSON array whose first object is parsed into an Action; a parse failure is logged
     * and act keeps whatever it held before parsing.
     */
    public void handleActionData(String Pagejaon) {
        Action act = new Action();
        try {
            JSONArray ja = new JSONArray(Pagejaon);
            org.json.JSONObject jo = JsonUtils.getJSONObjectAt(ja, 0);
            DebugLog.debug("webweb", "", "jo=" + jo.toString());
            act.parse(jo);
        } catch (Exception e) {
            DebugLog.debug("webweb", "", "e.getMessage()=" + e.getMessage());
            e.printStackTrace();
        }
        DebugLog.debug("webweb", "", "act.event=" + act.event + ":act.iData=" + act.iData + ":act.doString=" + act.doString);
        // 判断点击事件
        if (act.event.equals("click")) {
            AppLog.logTrace("soltetro_action handleActionData " + act + "--" + Pagejaon);
            if (TextUtils.equals(act.doString, "close_and_in_link")) {
                if (act._do == 29) {
                    CloseAndInLinkData data = (CloseAndInLinkData) act.iData;
                    ActivityNavigator.openActionPage(getActivity(), data.url, data.name, "");
                    ActivityNavigator.finishActivity(getActivity());
                } else {
                    act.iData.onClick(webView);
                }
            } else {
                if (act.iData != null) {
                    act.iData.onClick(webView);
                } else {
                    CommUtils.showToast(getActivity().getApplication(), "暂不支持：" + Pagejaon);
                }
            }
        } else {
            CommUtils.showToast(getActivity().getApplication(), "暂不支持：" + Pagejaon);
        }

    }

}
