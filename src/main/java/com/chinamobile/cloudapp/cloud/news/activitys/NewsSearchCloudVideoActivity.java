/*
 * Shows the video search page with a hint, a grid of hot video words and the video search history,
 * and routes every search through search(). readIntent takes the type, a FROM source and an
 * optional recommendation object, and the source decides which result page opens. Hot words arrive
 * asynchronously through messageHandler, which redraws them from hotSearchPage.mData. History is
 * read at once from a SearchHistory keyed by the type, and after a search a flag makes onResume
 * reload and redraw it.
 */
package com.chinamobile.cloudapp.cloud.news.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.soltetro.protocol.HotSearchWordsPage;
import cn.soltetro.protocol.UpRecommendTripleData;
import cn.soltetro.utils.CommUtils;
import cn.soltetro.utils.ListUtils;
import cn.soltetro.utils.ActivityNavigator;

import com.chinamobile.cloudapp.R;
import com.chinamobile.cloudapp.cloud.CloudBaseFragmentActivity;
import com.chinamobile.cloudapp.cloud.utils.SearchHistory;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 视频搜索
 */
public class NewsSearchCloudVideoActivity extends CloudBaseFragmentActivity {
    public static final String EXTRA_TYPE = "TYPE";
    /**
     * Intent extra key for where the search came from. FROM_RECOMMEND sends searches to the
     * recommendation result page along with the recommendation data; any other value opens the
     * classified video results.
     */
    public static final String EXTRA_FROM = "FROM";

    /**
     * Only TYPE_VIDEO is acted on in this class. Any other type leaves the hint unset, shows no
     * hot words and gets no type-specific history tag.
     */
    public static final int TYPE_NEWS = 0;
    public static final int TYPE_RADIO = 1;
    public static final int TYPE_MUSIC = 2;
    public static final int TYPE_VIDEO = 3;

    /**
     * Source codes read from EXTRA_FROM; a missing extra means FROM_DEFAULT.
     */
    public static final int FROM_DEFAULT = 0;
    public static final int FROM_RECOMMEND = 1;

    // views
    private LinearLayout titleLayout;
    private EditText searchInput;
    private LinearLayout hotLayout;
    private TextView hotLabel;
    /**
     * Refilled with two-word hot rows on each hot-word response.
     */
    private LinearLayout hotContent;
    /**
     * Holds one row per stored video search. It is hidden with clearHistory when the list is
     * empty.
     */
    private LinearLayout historyContent;
    private TextView clearHistory;

    // datas
    private int type = TYPE_VIDEO;
    // 来源（用来控制是搜的视频分类还是推荐视频的搜索）
    private int from;
    // 如果是视频推荐的搜索，则此为推荐的内容
    private UpRecommendTripleData recommendData;
    // protocol
    private HotSearchWordsPage hotSearchPage;
    // 搜索记录
    private SearchHistory searchHistory;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news_search);
        addPopPlayIcon((RelativeLayout)findViewById(R.id.root_layout), 0, 0);
        // initViews must run before readIntent, because setupViews sets the hint on searchInput
        // and fills historyContent.
        initViews();
        readIntent();
    }

    /**
     * 读取Intent
     */
    private void readIntent() {
        Intent i = this.getIntent();
        if (i != null) {
            // Unlike the news page, a missing type here defaults to TYPE_VIDEO.
            type = i.getIntExtra(EXTRA_TYPE, TYPE_VIDEO);
            from = i.getIntExtra(EXTRA_FROM, FROM_DEFAULT);
            // When present, the data extra must be an UpRecommendTripleData or the cast throws
            // ClassCastException. When it is absent, recommendData stays null and search sends an
            // empty fv.
            Serializable seri = i.getSerializableExtra("data");
            if (seri != null) {
                recommendData = (UpRecommendTripleData) seri;
            }
        }
        setupViews();
    }

    /**
     * 设置界面,并请求相关数据
     */
    private void setupViews() {
        if(type == TYPE_VIDEO){
            searchInput.setHint("搜索视频");
        }

        // The hot words come back later through the handler, while the history is drawn at once.
        requestHotWords();
        initHistory();
    }

    /**
     * 请求热搜词
     */
    private void requestHotWords() {
        // Results go to messageHandler, which is already set because field initializers run before
        // onCreate.
        hotSearchPage = new HotSearchWordsPage("", "", messageHandler, this);//获取热搜词
        hotSearchPage.refresh("");
    }

    /**
     * Clears and refills the hot-word grid from the latest response. For a non-video type the list
     * stays null and the grid stays empty.
     */
    protected void showHotWords() {
        hotContent.removeAllViews();
        ArrayList<String> hotWords = null;
        if(type == TYPE_VIDEO){
            hotWords = hotSearchPage.mData.hot_video;
        }
        if (!ListUtils.isNotEmpty(hotWords)) {
            return;
        }

        // Words go two per row. Four words give i = 0 and 2, producing rows (w0, w1) and (w2, w3);
        // three words give (w0, w1) and (w2, empty).
        for(int i=0; i<hotWords.size(); i+=2){
            final String word1 = hotWords.get(i);
            String word2 = "";
            if(i<hotWords.size()-1){
                word2 = hotWords.get(i+1);
            }
            View view = createHotRow(word1, word2);
            hotContent.addView(view);

            // The first row sits flush, and every later row gets an 8dp top margin converted to
            // pixels for the screen density.
            if(i>0){
                LinearLayout.LayoutParams lParams = (LinearLayout.LayoutParams) view.getLayoutParams();
                lParams.setMargins(0, CommUtils.dip2px(this, 8.0F), 0, 0);
            }
        }
    }

    /**
     * The row is inflated against historyContent only to obtain the LinearLayout params that
     * showHotWords casts. It is then added to hotContent, not historyContent.
     */
    private View createHotRow(final String word1, final String word2){
        LayoutInflater inflater = LayoutInflater.from(this);
        View view = inflater.inflate(R.layout.item_search_hot_news, historyContent, false);

        TextView textView1 = (TextView) view.findViewById(R.id.textView1);
        textView1.setText(word1);
        textView1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                search(word1);
            }
        });

        TextView textView2 = (TextView) view.findViewById(R.id.textView2);
        // A missing partner word hides the second cell but keeps its space.
        if(!TextUtils.isEmpty(word2)){
            textView2.setText(word2);
            textView2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    search(word2);
                }
            });
        }
        else{
            textView2.setVisibility(View.INVISIBLE);
        }

        return view;
    }

    /**
     * 搜索记录
     */
    private void initHistory() {
        // Created only once. The tag is "video" for TYPE_VIDEO, matching the video tag used by the
        // general search page.
        if (searchHistory == null) {
            String historyTag = "";
            if(type == TYPE_VIDEO){
                historyTag = "video";
            }
            searchHistory = new SearchHistory(historyTag);
        }
        refreshHistory();
    }

    /**
     * Rebuilds every history row. With no words, both the list and the clear button are set to
     * GONE, so they take no space.
     */
    private void refreshHistory(){
        ArrayList<String> hisList = loadHistory();
        if(ListUtils.isNotEmpty(hisList)){
            historyContent.setVisibility(View.VISIBLE);
            clearHistory.setVisibility(View.VISIBLE);
            historyContent.removeAllViews();
            for(int i=0; i<hisList.size(); i++){
                View view = createHistoryRow(hisList.get(i));
                historyContent.addView(view);
            }
        }
        else{
            historyContent.setVisibility(View.GONE);
            clearHistory.setVisibility(View.GONE);
        }
    }

    /**
     * Tapping the row repeats the search, and the delete icon removes only this word and redraws.
     */
    private View createHistoryRow(final String word){
        LayoutInflater inflater = LayoutInflater.from(this);
        View view = inflater.inflate(R.layout.item_search_news_his, historyContent, false);

        TextView textView = (TextView) view.findViewById(R.id.textView);
        textView.setText(word);

        View delBtn = view.findViewById(R.id.iv_del);
        delBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (searchHistory != null) {
                    searchHistory.removeWord(word);
                    refreshHistory();
                }
            }
        });

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                search(word);
            }
        });

        return view;
    }

    /**
     * 获取搜索记录
     */
    private ArrayList<String> loadHistory() {
        // Returns null when no SearchHistory exists yet, which refreshHistory handles as an empty
        // list.
        ArrayList<String> hisList = null;
        if (searchHistory != null) {
            hisList = searchHistory.getWords();
        }
        return hisList;
    }

    private void initViews() {
        initTitleBar();

        // The right title button submits the typed text, the same as the keyboard search key.
        mRight2Btn.setImageResource(R.drawable.title_btn_ser);
        mRight2Btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitSearch();
            }
        });

        titleLayout = (LinearLayout) findViewById(R.id.layout_title);
        searchInput = (EditText) findViewById(R.id.et_content);
        searchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Other editor actions are ignored. Returning false leaves the event to the
                // default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    submitSearch();
                }
                return false;
            }
        });

        hotLayout = (LinearLayout) findViewById(R.id.layout_hot);
        hotLabel = (TextView) findViewById(R.id.tv_hot);
        hotContent = (LinearLayout) findViewById(R.id.layout_hotContent);
        historyContent = (LinearLayout) findViewById(R.id.layout_hisContent);
        clearHistory = (TextView) findViewById(R.id.tv_clearHis);
        // Clears all stored words for this type and redraws, which hides both the list and this
        // button.
        clearHistory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (searchHistory != null) {
                    searchHistory.clearWords();
                    refreshHistory();
                }
            }
        });
    }

    /**
     * Empty input shows a prompt and does not search or touch history.
     */
    protected void submitSearch(){
        String search = searchInput.getText().toString();
        if(TextUtils.isEmpty(search)){
            Toast.makeText(this, "请输入搜索内容", Toast.LENGTH_SHORT).show();
        }
        else{
            search(search);
        }
    }

    /**
     * A field-initialized Handler, so it runs on the main thread that builds the activity and can
     * update views. super.dispatchMessage runs before the switch.
     */
    private Handler messageHandler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            super.dispatchMessage(msg);
            switch (msg.what) {
                // Both a new response and an unchanged one redraw the grid; other codes are
                // ignored.
                case HotSearchWordsPage.MSG_WHAT_OK://获取热词搜索结果
                case HotSearchWordsPage.MSG_WHAT_DATA_NOT_CHANGE:
                    showHotWords();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Lets onResume tell a return from a result page apart from any other resume.
     */
    private boolean searching = false;//是否已发出搜索
    /**
     * Records the word and redraws history first, then opens the result page chosen by from, and
     * sets searching last.
     */
    private void search(String word){
        if (searchHistory != null) {
            searchHistory.addWord(word);
            refreshHistory();
        }
        // For a recommendation search, fv is built from recommendData. For example, rtp "a" with
        // rid "7" gives "a_7", while an empty or null rid gives just "a".
        if (from == FROM_RECOMMEND) {
            String fv = "";
            if (recommendData != null) {
                if (TextUtils.isEmpty(recommendData.rid)) {
                    fv = recommendData.rtp;
                } else {
                    fv = recommendData.rtp + "_" + recommendData.rid;
                }
            }
            ActivityNavigator.openCloudVideoResult(this, type, word, fv);
        } else {
            // Any other source opens the classified video results with only the type and the word.
            ActivityNavigator.openCloudVideoClassifyResult(this, type, word);
        }
        searching = true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        if(searching){// 如果已发出搜索，则恢复时刷新搜索记录
            // Reloads and redraws the history once after returning from a search, then clears the
            // flag.
            searchHistory.reload();
            refreshHistory();
            searching = false;
        }
    }
}
