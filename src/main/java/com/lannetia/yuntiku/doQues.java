/*
 * Runs one question-practice session. It reads an "action" extra to choose a question-list
 * endpoint, fetches the questions on a worker thread, and fills a ViewPager with one page per
 * question, followed by an answer-card page except in goodwrong mode. Each page's option rows or
 * know/don't-know buttons carry tag models (QuesLayoutModel, YouKnow, selectOpModel) that the
 * click listeners read back to grade the answer, reveal the explanation, colour the matching card
 * button and record the result on the Ques and in two answer-string lists. Grading, collecting,
 * deleting and next-question actions each reassign the shared handler field just before starting a
 * thread that calls a server endpoint and posts its parsed AddGoodModel back through that field.
 * Submitting builds the answer strings in saveUserAnswer, uploads them, and passes the question
 * list and elapsed time to resultActivity.
 */
package com.lannetia.yuntiku;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.text.Html;
import android.text.Spanned;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.widget.Button;
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.com.xyy.adapter.Common;
import com.com.xyy.adapter.URLImageParser;
import com.com.xyy.adapter.ViewPagerAdapter;
import com.com.xyy.model.AddGoodModel;
import com.com.xyy.model.Categories;
import com.com.xyy.model.Ques;
import com.com.xyy.model.QuesLayoutModel;
import com.com.xyy.model.YouKnow;
import com.com.xyy.model.quesOptionModel;
import com.com.xyy.model.selectOpModel;
import com.com.xyy.xmlPrease.QuesStringReplace;
import com.com.xyy.xmlPrease.xmlPreaseAddGood;
import com.com.xyy.xmlPrease.xmlPreaseQues;
import com.callalio.tools.AppViewPager;
import com.callalio.tools.AppWebView;
import com.callalio.tools.GetHtmlSpanned;
import com.callalio.tools.WaitDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Of the page-change callbacks only onPageSelected does work, keeping currentQuesId in step with
 * the visible page; onClick from the implemented interface is empty because every button gets its
 * own listener class.
 */
public class doQues extends Activity implements OnClickListener, OnPageChangeListener {
    /**
     * Page positions below queses.size() map one-to-one onto question indexes; in normal modes the
     * position equal to queses.size() is the answer card, which answerBtnOnClick and
     * onPageSelected both rely on.
     */
    private AppViewPager viewPager;
    /**
     * Filled in order by createViews (and by the blank-page branch when the list is empty) before
     * the adapter is built from it; nothing is added after the adapter is set.
     */
    private ArrayList<View> views;
    private ViewPagerAdapter vpAdapter;
    private TextView tv_previous;//上一个
    private TextView tv_next;//下一个


    private ArrayList<Integer> quesResult;// 0-未完成 1-正确 2-错误
    /**
     * The 1-based position shown in the goodwrong title "第x/y题"; nextQuesOnClick passes it on
     * incremented, wrapping back to 1 once it would pass allCount.
     */
    private Integer goodwrongIndex = 0;//好题册下一到返回的题目

    // ---------------------公共
    private ImageView retunPage;
    /**
     * Opens the answer card; in goodwrong mode, when not opened from search, it is hidden and
     * answerBtnDelete takes its place.
     */
    private LinearLayout answerBtn;//解析按钮
    private LinearLayout answerBtnDelete;//删除按钮
    private LinearLayout timer;//计时器
    private LinearLayout collect;//收藏按钮

    private TextView xiayidao;

    private LinearLayout youKonw;

    private LinearLayout submitBtn;

    /**
     * Every action branch except tryAgain overwrites this with the "bankId" extra, so only
     * tryAgain sessions send 10 as the subject id in later requests.
     */
    private int bankId = 10;// 题库ID

    // ----------------------------------------------------
    private int quesId = 0;

    // 数据处理
    private ArrayList<Ques> queses;// 试题集合
    /**
     * Selects both the endpoint in inIntData and the goodwrong-specific behaviour of the delete
     * button, the title, the next-question button, the timer stop and the wrong-book upload.
     */
    private String action;
    private Bundle bundle;
    private int paperId;
    private int quesTypeId;
    private String categoryIds;
    /**
     * Passed on to resultActivity with the submitted results so that the same list can be
     * requested again under the tryAgain action.
     */
    private String apiUrl;

    /**
     * Raw list from the parser; answerBtnOnClick treats null as "not loaded yet" and uses its size
     * as the answer-card page index.
     */
    private ArrayList quesList;

    // 获取屏幕宽度
    private int width;
    private int height;
    /**
     * densityDpi from the display; createViews scales the 40-unit card buttons by it and hands it,
     * with width and height, to each URLImageParser.
     */
    private int ppi;

    /**
     * Shared by every server action: each action assigns a fresh Handler here just before starting
     * its thread, and the thread reads the field only when it sends its result.
     */
    private Handler handler = null;
    /**
     * Kept apart from handler so that later actions reassigning handler cannot take over the
     * question-list delivery.
     */
    private Handler quesHandler = null;// 只接收题目列表,其它操作换掉handler也不影响

    private String userId;
    /**
     * Question count appended after an underscore to the zxlx, qhlx and kslx endpoints; defaults
     * to "10" when the preference was never stored.
     */
    private String quesNumRel;
    /**
     * Holds one Button per question in question order, so index i here, in queses and in the tag
     * models' quesIndex always refer to the same question.
     */
    private ArrayList quesCardBtns;

    private Intent intent;

    /**
     * One entry per graded option question, each a run of "qId-position-letter|qId-index," chunks;
     * saveUserAnswer joins the entries with "_" into the select parameter.
     */
    private ArrayList<String> userSelectAswer;
    /**
     * One entry per self-assessed question in the form "qId_2C|right" or "qId_2C|wrong";
     * saveUserAnswer appends "_2C," to each for the unselect parameter.
     */
    private ArrayList<String> userQuestionAswer;

    /**
     * Started from zero when the question list arrives; stopTimer halts it on the first answer in
     * goodwrong mode, and its "mm:ss" text is parsed by saveUserAnswer and passed to
     * resultActivity.
     */
    private Chronometer ch;

    /**
     * "good" maps to quesType 0 and "wrong" to 1 in the next-question and delete requests; any
     * other value also sends 0.
     */
    private String goodOrbad;

    private Button iKonw;
    private Button iDotKnow;
    /**
     * Id of the question on the visible page, read by addWrong, addUserData and the collect button
     * when their requests are built; 0 means the page holds no question.
     */
    private int currentQuesId;
    /**
     * When true, the goodwrong-only delete button, custom title, next-question button and answer
     * toasts are all skipped, even though goodwrong endpoints are still used.
     */
    private boolean isFormSearch = false;

    /**
     * Boxed because it is unboxed into the next activity's extras and compared with the
     * incremented index in nextQuesOnClick.
     */
    private Integer allCount;

    private int screenWidth;

    /**
     * Loading dialog created in onCreate and handed to every page's AppWebView.loadhtml call in
     * createViews.
     */
    private Dialog d;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.doques);
        findViewById();
        // 加载等待框
        d = WaitDialog.createLoadingDialog(doQues.this, "正在加载......");
        d.setCancelable(true);
        d.setCanceledOnTouchOutside(false);
        d.show();

        DisplayMetrics dm = getResources().getDisplayMetrics();
        screenWidth = dm.widthPixels;
        // inIntView runs before inIntData so that the pager, views list and button listeners exist
        // when the question handler fires.
        inIntView();
        inIntData();

    }

    /**
     * A no-argument overload, so the calls inside resolve to Activity.findViewById(int); it only
     * caches the header views used by inIntData and inIntView.
     */
    public void findViewById() {
        retunPage = (ImageView) findViewById(R.id.returnPage);
        answerBtn = (LinearLayout) findViewById(R.id.answerBtn);
        ch = (Chronometer) findViewById(R.id.chronometer);
        collect = (LinearLayout) findViewById(R.id.collect);
        timer = (LinearLayout) findViewById(R.id.timer);
        answerBtnDelete = (LinearLayout) findViewById(R.id.answerBtnDelete);
    }

    /**
     * Reads the user id and question count from preferences, picks the endpoint from the extras,
     * and starts a worker thread whose result is delivered to quesHandler on the main thread.
     */
    public void inIntData() {
        userSelectAswer = new ArrayList<String>();
        userQuestionAswer = new ArrayList<String>();
        SharedPreferences sharedPreferences = getSharedPreferences("zxxkCloud",
                Context.MODE_PRIVATE);
        userId = sharedPreferences.getString("userid", "");
        // Both preferences come from the "zxxkCloud" file; a missing user id becomes an empty
        // string in every later request.
        quesNumRel = sharedPreferences.getString("quesNum", "10");
        // 获取屏幕宽度
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        width = dm.widthPixels;
        height = dm.heightPixels;
        ppi = dm.densityDpi;

        // 读取传入参数
        intent = getIntent();
        bundle = intent.getExtras();
        // The launching Intent must carry extras with a non-null "action", since the equals calls
        // below are made on it directly.
        action = bundle.getString("action");
        isFormSearch = bundle.getBoolean("isFormSearch");

        // Search launches keep the normal analysis button even for goodwrong questions, so delete
        // appears only for goodwrong launches without the search flag.
        if (!isFormSearch) {
            if (action.equals("goodwrong")) {
                answerBtn.setVisibility(View.GONE);
                answerBtnDelete.setVisibility(View.VISIBLE);
                answerBtnDelete.setOnClickListener(new deleteOnClick());
            }
        }

        // Example: zxlx with bankId 5, categoryIds "12,13" and quesNum "10" yields the path
        // Category/5/12,13_10.
        if (action.equals("zxlx")) {
            bankId = bundle.getInt("bankId");
            categoryIds = bundle.getString("categoryIds");
            apiUrl = "http://api.quizapp.example/api/Category/" + bankId + "/" + categoryIds + "_" + quesNumRel;
            System.out.println("专项练习===============>>" + apiUrl);

        } else if (action.equals("qhlx")) {
            bankId = bundle.getInt("bankId");
            quesTypeId = bundle.getInt("quesTypeId");
            apiUrl = "http://api.quizapp.example/api/QHLX/" + bankId + "/" + quesTypeId + "_" + quesNumRel;
            System.out.println("强化练习====================>>" + apiUrl);

        } else if (action.equals("kslx")) {
            bankId = bundle.getInt("bankId");
            apiUrl = "http://api.quizapp.example/api/KSLX/" + bankId + "/" + quesNumRel;
            System.out.println("快速练习====================>>" + apiUrl);

        } else if (action.equals("ztmk")) {
            bankId = bundle.getInt("bankId");
            paperId = bundle.getInt("paperId");
            // Paper requests carry no count suffix, so the paper's own question set decides how
            // many pages are built.
            apiUrl = "http://api.quizapp.example/api/Paper/" + bankId + "/" + paperId;
            System.out.println("真题模拟=====================>>" + apiUrl);

        } else if (action.equals("goodwrong")) {
            quesId = bundle.getInt("quesId");
            bankId = bundle.getInt("bankId");
            goodOrbad = bundle.getString("goodOrbad");
            goodwrongIndex = bundle.getInt("index");
            allCount = bundle.getInt("allCount");
            apiUrl = "http://api.quizapp.example/api/GoodWrong/" + bankId + "/" + quesId;
        } else if (action.equals("tryAgain")) {
            apiUrl = bundle.getString("apiUrl");
        }


        // Runs off the main thread because the parser performs the network request; its only way
        // back to the UI is quesHandler or runOnUiThread.
        Runnable runnable = new Runnable() {

            @Override
            public void run() {
                try {
                    // 子线程获取耗时的网络请求,获取题目
                    quesList = xmlPreaseQues.getQuesList(apiUrl);
                    // Retry pass: a question whose body equals the load-failure text is removed,
                    // the whole list is fetched again, and the item at the same index from the new
                    // fetch is appended to the end.
                    for (int i = 0; i < quesList.size(); i++) {
                        Ques ques = (Ques) quesList.get(i);
                        if (ques.getQuesBody().equals("试题加载失败")) {
                            Log.i("没有显示题目的id=============>>>>", "" + ques.getQId());
                            Log.i("没有显示题目的url==================>>>>>", "" + apiUrl);
                            quesList.remove(i);
                            Ques newQues = (Ques) xmlPreaseQues.getQuesList(apiUrl).get(i);
                            quesList.add(newQues);
                        }
                    }
                    // Message code 0 is the only one quesHandler acts on; the list travels as
                    // msg.obj.
                    quesHandler.sendMessage(quesHandler.obtainMessage(0, quesList));
                } catch (Exception ex) {
                    // On any parse or network exception no message is sent, so no pages are built
                    // and the chronometer is not started; only a toast is shown, posted to the UI
                    // thread because Toast needs a looper.
                    runOnUiThread(new Runnable() { public void run() {
                    Toast.makeText(getApplicationContext(), "网络不给力，请重试", Toast.LENGTH_SHORT).show();
                    } });
                }

            }
        };
        // quesHandler is assigned on the main thread before the worker starts, so the worker never
        // sees it null and handleMessage runs on the main thread.
        try {
            // UI主线程创建,和子线程进行数据传递
            quesHandler = new Handler() {
                @SuppressWarnings("unchecked")
                @Override
                public void handleMessage(Message msg) {
                    if (msg.what == 0) {
                        // 子线程已经获取到数据,通过handler发送到主线程显示数据到view
                        queses = (ArrayList) msg.obj;
                        // For a null list the pager still gets an adapter, built over the
                        // still-empty views list.
                        if (queses != null) {

                            // Empty list: a single blank page is added and the timer, answer and
                            // collect controls are hidden; createViews then still appends the
                            // answer card outside goodwrong mode.
                            if (queses.size() == 0 || queses == null) {
                                //没有题目,显示空白页
                                View v = getLayoutInflater().inflate(R.layout.blanklayout, null);
                                views.add(v);
                                timer.setVisibility(View.INVISIBLE);
                                answerBtn.setVisibility(View.INVISIBLE);
                                collect.setVisibility(View.INVISIBLE);
                            }

                            // Seeds the id for the first page, which the pager shows without a
                            // page-change callback; 0 marks the blank page so collecting is
                            // refused.
                            if (queses.size() == 0 || queses == null) {
                                currentQuesId = 0;
                            } else {
                                currentQuesId = queses.get(0).getQId();
                            }

                            try {

                                // createViews declares InterruptedException only because of its
                                // Thread.sleep calls.
                                createViews(queses);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                        // The adapter is built once, after createViews has filled views, so its
                        // page count is fixed from here on.
                        vpAdapter = new ViewPagerAdapter(views);
                        viewPager.setAdapter(vpAdapter);

                        // 计时器开始
                        ch.setVisibility(View.VISIBLE);
                        // Resetting the base to the current elapsed-realtime makes the displayed
                        // time count from the moment the pages appear.
                        ch.setBase(SystemClock.elapsedRealtime());
                        ch.start();
                    }
                }
            };
            new Thread(runnable).start();

        } catch (Exception ex) {
            // This catch covers only creating the handler and starting the thread; network errors
            // are handled inside the runnable.
            Toast.makeText(getApplicationContext(), "网络不给力，请重试", Toast.LENGTH_SHORT).show();

        }
    }

    /**
     * Creates the page list and wires the pager and header buttons; it must run before inIntData
     * because the question handler adds to views and sets the pager adapter.
     */
    public void inIntView() {
        // -------ViewPager初始化
        views = new ArrayList<View>();
        viewPager = (AppViewPager) findViewById(R.id.viewpager);
        // Returning false leaves every touch to the pager's own swipe handling.
        viewPager.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                return false;
            }
        });
        // Page changes update currentQuesId through onPageSelected.
        viewPager.setOnPageChangeListener(this);
        quesCardBtns = new ArrayList();

        // All three listeners are attached here before questions exist; answerBtnOnClick guards
        // against the not-yet-loaded state itself.
        retunPage.setOnClickListener(new returnBtnOnClick());
        answerBtn.setOnClickListener(new answerBtnOnClick());
        collect.setOnClickListener(new collectBtnOnClick());
    }

    /**
     * 创建试题及题卡界面的视图,添加到视图集合中
     *
     * @param queses 试题列表
     * @throws InterruptedException
     */
    public void createViews(List<Ques> queses) throws InterruptedException {
        LayoutInflater mInflater = getLayoutInflater();
        // 1.题卡界面
        View quesCard = mInflater.inflate(R.layout.quescard, null);
        // The submit button lives on the answer card, so it exists only after this method runs.
        this.submitBtn = (LinearLayout) quesCard.findViewById(R.id.submitBtn);
        submitBtn.setOnClickListener(new submitOnClick());

        LinearLayout quesIds = (LinearLayout) quesCard.findViewById(R.id.quesIds);
        // 动态生成试题编号
        int rowId = 0;

        LinearLayout layout = null;
        LayoutParams layoutLp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        layoutLp.setMargins(0, 40, 0, 0);
        // Card button size in pixels is 40 scaled from 96 dpi with integer division, e.g.
        // densityDpi 480 gives 480*40/96 = 200 pixels square.
        int picWidth = (ppi * 40) / 96;
        int picheight = (ppi * 40) / 96;

        // i advances only inside the inner loop, by up to three per row, so it is a multiple of 3
        // at every pass until the list ends. Example: 7 questions give rows of 3, 3 and 1 (i = 0,
        // 3, 6, then 7 stops).
        for (int i = 0; i < queses.size(); ) {
            if (i % 3 == 0) {
                // rowId is never changed from 0, so every row gets a new horizontal layout.
                if (rowId == 0) {
                    layout = new LinearLayout(getApplicationContext());
                    layout.setOrientation(LinearLayout.HORIZONTAL);
                }
                int colNum = 0;
                // Remaining counts of 3 or fewer fill the last row exactly; larger remainders cap
                // the row at three.
                if (queses.size() - i > 3) {
                    colNum = 3;
                } else {
                    colNum = queses.size() - i;
                }
                for (int j = 0; j < colNum; j++) {
                    // 设置单个布局,并添加到外层一级布局
                    Button btn = new Button(getApplicationContext());
                    // The tag is the 1-based question number; quesCardBtnOnClick subtracts 1 to
                    // get the page position.
                    btn.setTag(i + 1);
                    LayoutParams btnLp = new LayoutParams(picWidth, picheight);
                    btn.setBackgroundColor(getResources().getColor(R.color.shenhui));
                    btn.setText(String.valueOf(i + 1));
                    btn.setTextSize(25);
                    btn.setTextColor(getResources().getColor(R.color.white));
                    btn.setOnClickListener(new quesCardBtnOnClick());
                    quesCardBtns.add(btn);
                    i = i + 1;
                    // A weight-1 spacer before the first button and one after every button spread
                    // the buttons evenly, e.g. a full row holds spacer, button, spacer, button,
                    // spacer, button, spacer.
                    if (j == 0) {
                        LinearLayout spanLayout = new LinearLayout(getApplicationContext());
                        LayoutParams spanLy = new LayoutParams(0, LayoutParams.MATCH_PARENT, 1);
                        layout.addView(spanLayout, spanLy);
                    }
                    layout.addView(btn, btnLp);

                    // 占位布局
                    LinearLayout spanLayout = new LinearLayout(getApplicationContext());
                    LayoutParams spanLy = new LayoutParams(0, LayoutParams.MATCH_PARENT, 1);
                    layout.addView(spanLayout, spanLy);

                }
                quesIds.addView(layout, layoutLp);
                // Cleared so the next multiple-of-3 pass creates a fresh row layout.
                layout = null;
                rowId = 0;
            }

        }
        // 2.所有题目界面
        for (int i = 0; i < queses.size(); i++) {

            // One page per question; the local quesTypeId read below shadows the field of the same
            // name.
            View v = mInflater.inflate(R.layout.queslyout, null);
            xiayidao = (TextView) v.findViewById(R.id.xiayidao);

            // 答案解析界面
            TextView answer = (TextView) v.findViewById(R.id.userAnswer);
            // 针对不同类型加载不同的题目视图
            int quesTypeId = queses.get(i).getQuesType().getQuesId();
            // 答案解析界面
            // =================================================

            LinearLayout xqLayout = (LinearLayout) v.findViewById(R.id.detail);
            // =================================================

            if (quesTypeId != 2 && quesTypeId != 3 && quesTypeId != 6) {
                TextView quesBody = (TextView) v.findViewById(R.id.quesBody);

                // The same processed body string feeds the TextView, the web view and the image
                // list, so all three show the same content.
                String quesBodyStrs = QuesStringReplace.getBadBody(queses.get(i).getQuesBody());
                Log.i("doQues_queses.get(i).getQuesBody().toString()=========", queses.get(i).getQuesBody());
                Log.i("doQues_quesBodyStr.toString()=========", quesBodyStrs);

                GetHtmlSpanned getHtmlSpanned = new GetHtmlSpanned();
                Spanned htmlSpan = getHtmlSpanned.getSpanned(this, quesBodyStrs, quesBody);

                Thread.sleep(10);
                quesBody.setText(htmlSpan);

                RelativeLayout rl_previous = (RelativeLayout) v.findViewById(R.id.rl_previous);
                RelativeLayout rl_next = (RelativeLayout) v.findViewById(R.id.rl_next);

                // The first page has no previous link and the last no next link, so these
                // listeners can never move the pager outside the question pages.
                if (i == 0) {//为了去除第一页和最后一页的“上一题”和“下一题”
                    rl_previous.setVisibility(View.GONE);
                }
                if (i == queses.size() - 1) {
                    rl_next.setVisibility(View.GONE);
                }

                // Captured copy of the page index; the links move the pager one page either side
                // of this page's own position.
                final int finalI = i;
                rl_previous.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        viewPager.setCurrentItem(finalI - 1);
                    }
                });


                rl_next.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        viewPager.setCurrentItem(finalI + 1);
                    }
                });

                AppWebView webview = (AppWebView) v.findViewById(R.id.webview);
                webview.setBackgroundColor(Color.TRANSPARENT);

                // The loading dialog is passed along with the HTML so that the web view can work
                // with it during the load.
                webview.loadhtml(this, quesBodyStrs, d);

                // Image addresses extracted from the body; tapping the body opens PictureActivity
                // with them, or shows a "no image" toast when the list is empty.
                final ArrayList<String> quesImagelist = QuesStringReplace.getQuesImage(quesBodyStrs);

                for (int j = 0; j < quesImagelist.size(); j++) {
                    System.out.println("正则表达式显示的地址=================>>>" + quesImagelist.get(j));
                }
                quesBody.setOnClickListener(new OnClickListener() {
                    // 点击题干预览图片,无图时提示
                    @Override
                    public void onClick(View v) {
                        if (quesImagelist.size() == 0) {
                            Toast.makeText(doQues.this, "此题无图", Toast.LENGTH_SHORT).show();
                        } else {
                            Intent intent = new Intent(doQues.this,
                                    PictureActivity.class);
                            intent.putStringArrayListExtra("picture", quesImagelist);
                            startActivity(intent);
                        }
                    }
                });

                // 你知道吗按钮控件初始化
                youKonw = (LinearLayout) v.findViewById(R.id.youKnow);

                // 对接口返回的数据判断是否显示题目
                if (quesBodyStrs.equals("试题加载失败")) {
                    // A body equal to the load-failure text gets no assessment buttons, so that
                    // question can never be graded or counted.
                    Log.i("没有显示题目的id=============>>>>", "" + queses.get(i).getQId());
                    Log.i("没有显示题目的url==================>>>>>", "" + apiUrl);
                    youKonw.setVisibility(View.GONE);

                } else {
                    // 对接口返回的数据显示题目
                    youKonw.setVisibility(View.VISIBLE);
                    // These fields are reassigned for each page; only the local tags set below tie
                    // a button to its question.
                    iKonw = (Button) v.findViewById(R.id.iKonw);
                    iDotKnow = (Button) v.findViewById(R.id.iDotKnow);
                    iKonw.setOnClickListener(new iKonwClickListener());
                    iDotKnow.setOnClickListener(new iDotKnowClickListener());

                    // Both buttons share this one model, which carries the question, its panels,
                    // the answer TextView, the card and the page index that the listeners need.
                    YouKnow youKnow = new YouKnow();
                    youKnow.setQues(queses.get(i));
                    youKnow.setYouKonwLay(youKonw);
                    youKnow.setDetailLay(xqLayout);
                    youKnow.setAnswerTxt(answer);
                    youKnow.setQuesCard((RelativeLayout) quesCard);

                    // Index into queses and quesCardBtns; the listeners use it to colour the card
                    // button and store the result.
                    youKnow.setQuesIndex(i);

                    iKonw.setTag(youKnow);
                    iDotKnow.setTag(youKnow);

                }


            }
            else {
                // 根据选项个数,生成View对象
                // 试题题干,题型
                TextView quesBody = (TextView) v.findViewById(R.id.quesBody);

                // Option-type bodies go through getQuesContent rather than getBadBody, while the
                // option texts below are extracted from the unprocessed body.
                String quesBodyStrs = QuesStringReplace.getQuesContent(queses.get(i).getQuesBody());

                GetHtmlSpanned getHtmlSpanned = new GetHtmlSpanned();
                Spanned htmlSpan = getHtmlSpanned.getSpanned(this, quesBodyStrs, quesBody);

                Thread.sleep(10);


                quesBody.setText(htmlSpan);

                AppWebView webview = (AppWebView) v.findViewById(R.id.webview);
                webview.setBackgroundColor(Color.TRANSPARENT);

                webview.loadhtml(this, quesBodyStrs, d);

                RelativeLayout rl_previous = (RelativeLayout) v.findViewById(R.id.rl_previous);
                RelativeLayout rl_next = (RelativeLayout) v.findViewById(R.id.rl_next);


                if (i == 0) {//为了去除第一页和最后一页的“上一题”和“下一题”
                    rl_previous.setVisibility(View.GONE);
                }
                if (i == queses.size() - 1) {
                    rl_next.setVisibility(View.GONE);
                }

                final int finalI = i;
                rl_previous.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        viewPager.setCurrentItem(finalI - 1);
                    }
                });


                rl_next.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        viewPager.setCurrentItem(finalI + 1);
                    }
                });

                // Same tap-to-preview behaviour as the other branch, driven by the images in this
                // branch's body string.
                final ArrayList<String> list = QuesStringReplace.getQuesImage(quesBodyStrs);


                for (int j = 0; j < list.size(); j++) {
                    System.out.println("正则表达式显示的地址=================>>>" + list.get(j));
                }

                // 点击题干预览图片,无图时提示
                quesBody.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {


                        if (list.size() == 0) {
                            Toast.makeText(doQues.this, "此题无图", Toast.LENGTH_SHORT).show();
                        } else {
                            Intent intent = new Intent(doQues.this, PictureActivity.class);
                            intent.putStringArrayListExtra("picture", list);
                            startActivity(intent);

                        }


                    }
                });


                // 试题答案选项,动态生成对应的操作界面布局
                LinearLayout quesOptionLay = (LinearLayout) v.findViewById(R.id.quesOption);

                // 对接口返回的数据是否存在题目
                if (quesBodyStrs.equals("试题加载失败")) {
                    Log.i("没有显示题目的id=============>>>>", "" + queses.get(i).getQId());
                    Log.i("没有显示题目的url==================>>>>>", "" + apiUrl);
                    // The load-failure body hides the whole option area, so no option rows are
                    // built and the question cannot be graded.
                    quesOptionLay.setVisibility(View.GONE);


                } else {
                    // 对接口返回的数据显示题目
                    quesOptionLay.setVisibility(View.VISIBLE);
                    // -------------------------------

                    ArrayList optionLi = QuesStringReplace.getQuesOption(queses.get(i).getQuesBody());
                    // 总的操作单元
                    // 内层操作单元,操作单元操作所有子View,不包括小题布局
                    quesOptionModel opModel = new quesOptionModel();
                    // Shared by every sub-question group of this question; after the loop it holds
                    // all option TextViews, which optionClickListener scans to count selections
                    // across the whole question.
                    List<TextView> optxt = new ArrayList<TextView>();
                    List<ImageView> opimg = new ArrayList<ImageView>();


                    // Each "【小题" marker in the body counts as one sub-question.
                    Pattern pattern = Pattern.compile("(【小题)", Pattern.DOTALL);

                    Matcher match = pattern.matcher(quesBodyStrs);
                    // index ends as markers + 1: no marker gives 1, meaning a single unlabelled
                    // group; three markers give 4, meaning groups 1 to 3 with three required
                    // selections.
                    int index = 1;
                    while (match.find()) {
                        index++;
                    }

                    // Collects every option row of this question across all groups so that grading
                    // can disable all of them at once.
                    List<LinearLayout> optionAll = new ArrayList<LinearLayout>();

                    // 确定生成小题布局的数量,二层循环
                    for (int x = 1; x < (index == 1 ? 2 : index); x++) {
                        // 内存分配,初始化操作对象
                        List<ImageView> imgs = new ArrayList<ImageView>();
                        List<TextView> txts = new ArrayList<TextView>();
                        List<LinearLayout> lays = new ArrayList<LinearLayout>();

                        // Only multi-part questions get a "【小题x】" heading above their group of
                        // options.
                        if (index != 1) {//多小题

                            // 设置小题子标题
                            TextView xiaoti = new TextView(getApplicationContext());

                            LayoutParams xiaotiLp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                            xiaoti.setText("【小题" + x + "】：");
                            xiaoti.setTextColor(getResources().getColor(R.color.shenhei));
                            xiaoti.setTextSize(18);
                            quesOptionLay.addView(xiaoti, xiaotiLp);


                        }

                        // 基本对象设置,填充图片和选项对象
                        for (int j = 0; j < 4; j++) {

                            // 设置选项内容
                            LinearLayout itemH = new LinearLayout(getApplicationContext());

                            // 选项行布局参数
                            LayoutParams lpH = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                            // Each option row is a horizontal image-plus-text pair;
                            // optionClickListener reads child 0 as the image and child 1 as the
                            // text, so this order must hold.
                            itemH.setOrientation(LinearLayout.HORIZONTAL);
                            itemH.setGravity(Gravity.CENTER_VERTICAL);
                            lpH.bottomMargin = 10;
                            lpH.topMargin = 10;
                            lpH.leftMargin = 10;
                            lpH.rightMargin = 10;

                            lays.add(itemH);

                            // lays holds only this group's rows, for tagging below; optionAll
                            // keeps every row of the question.
                            optionAll.add(itemH);

                            // 设置选项内容前的选项定位图片
                            ImageView uncheckImg = new ImageView(getApplicationContext());

                            uncheckImg.setImageDrawable(getResources().getDrawable(R.drawable.answer_unchecked));

                            uncheckImg.setTag(R.drawable.answer_unchecked);
                            LayoutParams imgLp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                            imgLp.rightMargin = 10;
                            imgs.add(uncheckImg);
                            opimg.add(uncheckImg);


                            // 设置选项说明
                            TextView textViewTi = new TextView(getApplicationContext());
                            // 试题正文可能供大量的HTML语法,需要解析

                            // 设置选项内容
                            int quesIndex = (x - 1) * 4 + j;
                            // The parsed options are read four per group, index (x - 1) * 4 + j,
                            // e.g. group 2, option C gives 6; a missing entry is replaced by an
                            // error placeholder with the matching letter.
                            String optionStr = null;
                            try {
                                optionStr = optionLi.get(quesIndex).toString();
                            } catch (Exception e) {
                                switch (j) {
                                    case 0:

                                        optionStr = "A.选项出错嘞！";

                                        break;
                                    case 1:
                                        optionStr = "B.选项出错嘞！";
                                        break;
                                    case 2:
                                        optionStr = "C.选项出错嘞！";
                                        break;
                                    case 3:
                                        optionStr = "D.选项出错嘞！";
                                        break;
                                    default:
                                        break;
                                }

                            }

                            GetHtmlSpanned getHtmlSpanned1 = new GetHtmlSpanned();
                            Spanned htmlSpan1 = getHtmlSpanned1.getSpanned(this, optionStr, textViewTi);
                            textViewTi.setText(htmlSpan1);

                            textViewTi.setTextColor(getResources().getColor(
                                    R.color.shenhei));

                            // 设置标记 index(ABCD), fontcolor,颜色
                            selectOpModel opTxtModel = new selectOpModel();
                            // The font colour resource in this model doubles as the selection flag
                            // (shenhei unselected, chengse selected); index holds the letter and
                            // num the 1-based group number used to order the graded answer.
                            opTxtModel.setFontcolor(R.color.shenhei);
                            opTxtModel.setIndex(getOption(j));
                            opTxtModel.setNum(x);
                            textViewTi.setTag(opTxtModel);

                            textViewTi.setTextSize(18);
                            txts.add(textViewTi);

                            optxt.add(textViewTi);

                            // 添加视图到总的布局中
                            LayoutParams txtLp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

                            itemH.addView(uncheckImg, imgLp);

                            itemH.addView(textViewTi, txtLp);

                            quesOptionLay.addView(itemH, lpH);

                        }

                        // 每组选项的操作模型
                        QuesLayoutModel model = new QuesLayoutModel();
                        // One model per group: imgs and txts cover only this group, so a click
                        // clears selection within its own group, while opModel and optionAll span
                        // the whole question.
                        model.setImgs(imgs);
                        model.setTxts(txts);
                        model.setQues(queses.get(i));

                        // The number of selections needed before grading equals the group count,
                        // e.g. 1 for a plain question, 3 for three sub-questions.
                        model.setMaxOption(index == 1 ? 1 : index - 1);// 最大选择数量
                        model.setOpModel(opModel);

                        model.setQuesDetail(xqLayout);

                        model.setAllOptionH(optionAll);

                        model.setResultTxt(answer);

                        model.setQuesCard((RelativeLayout) quesCard);
                        model.setQuesIndex(i);

                        // 设置点击监听
                        for (int k = 0; k < lays.size(); k++) {
                            LinearLayout item = lays.get(k);
                            // Every row in the group shares the same model as its tag, so any
                            // row's click can find its siblings.
                            item.setTag(model);
                            item.setOnClickListener(new optionClickListener());
                        }
                    }

                    // 设置选项操作模型
                    opModel.setOpimg(opimg);
                    opModel.setOptxt(optxt);

                }
            }
            // 设置试题序号说明
            TextView quesIndex = (TextView) v.findViewById(R.id.quesIndex);
            // The title is 1-based, e.g. the third of ten questions shows "第3/10题".
            int index_tem = i + 1;
            int s_tem = queses.size();
            String indexStr = "第" + index_tem + "/" + s_tem + "题";
            quesIndex.setText(indexStr);
            // Goodwrong launches outside search replace it with the position and total passed in
            // the extras.
            if (action.equals("goodwrong")) {
                if (!isFormSearch) {
                    String titleName = "第" + goodwrongIndex + "/" + allCount + "题";
                    quesIndex.setText(titleName);
                }
            }

            // 答案解析界面
            String quesAnswer = QuesStringReplace.getQuesContent(queses.get(i).getQuesAnswer());

            // The answer text is built here but the detail panel holding it stays hidden until the
            // question is graded; grading then overwrites this text.
            GetHtmlSpanned getHtmlSpanned = new GetHtmlSpanned();
            Spanned htmlSpan2 = getHtmlSpanned.getSpanned(this, QuesStringReplace.getReplace(quesAnswer), answer);

            answer.setText(htmlSpan2);
            // Tapping the answer opens its images when there are any and does nothing otherwise.
            final ArrayList<String> quesImagelist = QuesStringReplace.getQuesImage(quesAnswer);
            onPicClick(quesImagelist, answer);//图片解析
            // =================================================

            TextView quesBody = (TextView) v.findViewById(R.id.quesParse);

            // The explanation gets the same HTML and tap-to-preview treatment as the answer.
            String quesBodyStrs = QuesStringReplace.getQuesContent(queses.get(i).getQuesParse());
            GetHtmlSpanned getHtmlSpanned1 = new GetHtmlSpanned();
            Spanned htmlSpan = getHtmlSpanned1.getSpanned(this, quesBodyStrs, quesBody);
            Thread.sleep(10);
            quesBody.setText(htmlSpan);

            final ArrayList<String> quesImagelist2 = QuesStringReplace.getQuesImage(quesBodyStrs);
            onPicClick(quesImagelist2, quesBody);//图片解析

            TextView quesForm = (TextView) v.findViewById(R.id.quesForm);
            // Width, height and density are passed so that the parser can size images inside the
            // source text.
            URLImageParser p3 = new URLImageParser(quesForm, this, ppi,width,height);

            String quesFormStr = queses.get(i).getFrom();
            // A null or empty source falls back to the fixed bank name.
            if (quesFormStr == null || quesFormStr.length() == 0) {
                quesFormStr = "题海试题库";
            }
            Spanned htmlSpan6 = Html.fromHtml(QuesStringReplace.getReplace(quesFormStr), p3, null);

            quesForm.setText(htmlSpan6); // 题库来源

            TextView quesCates = (TextView) v.findViewById(R.id.quesCates);

            URLImageParser p4 = new URLImageParser(quesCates, this, ppi,width,height);

            List<Categories> quesCatesLi = queses.get(i).getCategorieses();

            StringBuilder sb = new StringBuilder();
            // Categories are listed from the second entry on, each followed by " 、"; e.g. [a, b,
            // c] builds "b 、c 、".
            for (int j = 1; j < quesCatesLi.size(); j++) {
                sb.append(quesCatesLi.get(j).getCategiryName() + " 、");
            }
            String quesCateStr = sb.toString();
            // Zero or one category leaves the builder empty and shows the "no matching knowledge
            // point" text instead.
            if (quesCateStr.length() <= 0) {
                quesCateStr = "未匹配到知识点";
            } else {
                // Drops the final "、", so "b 、c 、" becomes "b 、c ".
                quesCateStr = quesCateStr.substring(0, quesCateStr.length() - 1);
            }
            Spanned htmlSpan7 = Html.fromHtml(QuesStringReplace.getReplace(quesCateStr), p4, null);
            quesCates.setText(htmlSpan7); // 知识点

            // 初始解析不做,答题的解析,初始对象:文字,图片,是否改变文字颜色

            xqLayout.setVisibility(View.GONE);

            // -------------------------------------------------------------

            views.add(v);

        }

        // Goodwrong sessions get no answer card, so their pager holds only question pages.
        if (!action.equals("goodwrong")) {
            views.add(quesCard);
        }
    }


    //用户点击图片事件方法，实现大图预览效果
    private void onPicClick(final ArrayList<String> quesImagelist, View view) {
        // Replaces any earlier click listener on the view; unlike the body listeners, an empty
        // list does nothing instead of showing a toast.
        for (int j = 0; j < quesImagelist.size(); j++) {
            System.out.println("正则表达式显示的地址=================>>>" + quesImagelist.get(j));
        }

        view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (quesImagelist.size() != 0) {
                    Intent intent = new Intent(doQues.this,
                            PictureActivity.class);
                    intent.putStringArrayListExtra("picture", quesImagelist);
                    startActivity(intent);
                }
            }
        });
    }


    // VelocityTracker: 用来追踪触摸事件的速率
    private VelocityTracker mVelocityTracker;
    // 并设置最小的移动距离
    private static final int XDISTANCE_MIN = 150;
    // 以及最小的移动速度
    private static final int XSPEED_MIN = 200;
    // x轴按下的位置
    private float xDown;
    // x移动的位置
    private float xMove;
    // (滑动后结束的位置)
    private int stopx;
    // 按下的x位置
    private int lastX;
    // (滑动的距离)
    private int dx;

    // 创建速度追踪器并添加触屏事件
    private void createVelocityTracker(MotionEvent event) {
        // Lazily obtains one tracker and feeds it each event, so velocity reflects all movements
        // since the last recycle.
        if (mVelocityTracker == null) {
            mVelocityTracker = VelocityTracker.obtain();
        }
        mVelocityTracker.addMovement(event);
    }

    // 回收速度追踪器
    private void recycleVelocityTracker() {
        // mVelocityTracker must be non-null here; it is nulled so the next createVelocityTracker
        // call obtains a fresh one.
        mVelocityTracker.recycle();
        mVelocityTracker = null;
    }

    // 得到当前触摸事件的水平速度,并作绝对值处理
    private int getScrollVelocity() {
        // Units of 1000 give pixels per second; the sign is dropped so left and right swipes
        // compare alike against XSPEED_MIN.
        mVelocityTracker.computeCurrentVelocity(1000);
        int velocity = (int) mVelocityTracker.getXVelocity();
        return Math.abs(velocity);
    }


    /**
     * 添加错题到错题本
     */
    public void addWrong() {
        // 1.判断是否连接网络,没有则提示并取消线程
        if (Common.isConnect(getApplicationContext())) {

            // 1.1网络线程提交错题
            Runnable runnable = new Runnable() {
                // currentQuesId is read when this thread runs, which is the question on the page
                // where the wrong answer was given.
                @Override
                public void run() {
                    try {
                        // 1.3子线程获取网络数据(其它操作),通过handler通知主线程修改界面
                        AddGoodModel model = xmlPreaseAddGood.getData("http://cloud.quizapp.example/home/AddWrongBook?subjectId=" + bankId + "&quesId=" + currentQuesId + "&userId=" + userId);

                        // The handler field is read at send time, so the result goes to whichever
                        // handler was assigned last.
                        handler.sendMessage(handler.obtainMessage(0, model));
                    } catch (Exception ex) {
                        runOnUiThread(new Runnable() { public void run() {
                        Toast.makeText(getApplicationContext(), "网络不给力，请重试", Toast.LENGTH_SHORT).show();
                        } });

                    }
                }
            };

            // The handler is assigned before the thread starts so that the thread finds it
            // non-null when it sends.
            try {

                // 1.2 创建handler,接收服务器返回结果
                handler = new Handler() {
                    @Override
                    public void handleMessage(Message msgs) {
                        if (msgs.what == 0) {

                            // 子线程已经获取到数据,通过handler发送到主线程显示数据到view
                            AddGoodModel model = orNetworkFailure((AddGoodModel) msgs.obj);
                            // Success and failure both end silently here; failure text from
                            // orNetworkFailure is not shown.
                            if (model.getResultCode().equals("ok")) {

                            }

                        }
                    }
                };
                new Thread(runnable).start();

            } catch (Exception ex) {

                Toast.makeText(getApplicationContext(), "网络不给力，请重试", Toast.LENGTH_SHORT).show();

            }

        } else {
            Toast.makeText(getApplicationContext(), "没有网络连接", Toast.LENGTH_SHORT).show();
        }

    }


    /**
     * 上传用户答题结果
     *
     * @param resultId 答题结果(0-错,1-对)
     */
    public void addUserData(int resultId) {
        // 1.判断是否连接网络,没有则提示并取消线程
        if (Common.isConnect(getApplicationContext())) {

            // 1.1网络线程上传答题结果
            Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    // resultId is 1 for a correct and 0 for a wrong answer, sent after the user id
                    // and current question id, e.g. user 7, question 88, correct gives 7_88_1.
                    try {
                        // 1.3子线程获取网络数据(其它操作),通过handler通知主线程修改界面

                        AddGoodModel model = xmlPreaseAddGood.getData("http://api.quizapp.example/api/UserQues/" + bankId
                                + "/" + userId + "_" + currentQuesId + "_" + resultId);

                        // Same shared-handler delivery as addWrong; the handler assigned below
                        // shows the server's desc when the code is not "ok".
                        handler.sendMessage(handler.obtainMessage(0, model));
                    } catch (Exception ex) {
                        runOnUiThread(new Runnable() { public void run() {
                        Toast.makeText(getApplicationContext(), "网络不给力，请重试", Toast.LENGTH_SHORT).show();
                        } });

                    }
                }
            };

            try {

                // 1.2 创建handler,接收服务器返回结果
                handler = new Handler() {
                    @Override
                    public void handleMessage(Message msgs) {
                        if (msgs.what == 0) {

                            // 子线程已经获取到数据,通过handler发送到主线程显示数据到view
                            AddGoodModel model = orNetworkFailure((AddGoodModel) msgs.obj);
                            // A null parse result arrives here as code "no" with the network
                            // message, so it is shown as a toast too.
                            if (model.getResultCode().equals("ok")) {

                            } else {

                                Toast.makeText(getApplicationContext(),
                                        model.getDesc(), Toast.LENGTH_SHORT)
                                        .show();
                            }

                        }
                    }
                };
                new Thread(runnable).start();

            } catch (Exception ex) {

                Toast.makeText(getApplicationContext(), "网络不给力，请重试", Toast.LENGTH_SHORT).show();

            }

        } else {
            Toast.makeText(getApplicationContext(), "没有网络连接", Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * 监听事件
     */
    @Override
    public void onClick(View v) {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // Positions past the question list (the answer card) or a list not yet loaded throw, and
        // the catch turns both into 0 so collecting is refused there.
        try {
            currentQuesId = queses.get(position).getQId();
        } catch (Exception ex) {
            currentQuesId = 0;
        }

    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    private void setCurView(int position) {
    }

    /**
     * Maps option positions 0 to 3 to letters A to D; any other index falls back to "A".
     */
    public String getOption(int index) {
        String result = "A";
        switch (index) {
            case 0:
                result = "A";
                break;
            case 1:
                result = "B";
                break;
            case 2:
                result = "C";
                break;
            case 3:
                result = "D";
                break;
            default:
                break;
        }
        return result;
    }

    /**
     * 好错题模式下答题后停止计时器
     */
    public void stopTimer() {
        // Only goodwrong mode stops the clock on an answer; other modes keep timing until
        // submission reads it.
        if (action.equals("goodwrong")) {
            ch.stop();
        }
    }

    /**
     * 你能答对的按钮布局
     * <p/>
     */
    private class iKonwClickListener implements OnClickListener {

        @Override
        public void onClick(View v) {
            // The first answer in goodwrong mode freezes the elapsed time.
            stopTimer();
            YouKnow youKnow = (YouKnow) v.getTag();
            Ques quesModel = youKnow.getQues();

            LinearLayout detailLay = youKnow.getDetailLay();
            LinearLayout youKonwLay = youKnow.getYouKonwLay();
            TextView answerTxt = youKnow.getAnswerTxt();

            detailLay.setVisibility(View.VISIBLE);

            GetHtmlSpanned getHtmlSpanned5 = new GetHtmlSpanned();
            // The answer text is replaced by getQuesParse of the stored answer, overwriting what
            // createViews put there.
            Spanned htmlSpan = getHtmlSpanned5.getSpanned(doQues.this, QuesStringReplace.getQuesParse(quesModel.getQuesAnswer()), answerTxt);
            answerTxt.setText(htmlSpan);

            youKonwLay.setVisibility(View.GONE);

            // Marks the card button in the correct colour and records result 1 on the question,
            // which travels to resultActivity with queses.
            int quesIndex = youKnow.getQuesIndex();
            Button quesBtn = (Button) quesCardBtns.get(quesIndex);
            quesBtn.setBackgroundColor(getResources().getColor(R.color.chengse));
            queses.get(quesIndex).setQuesResult(1);

            addUserData(1);
            int qId = quesModel.getQId();
            // Example: question 123 records "123_2C|right", which saveUserAnswer later sends as
            // "123_2C|right_2C,".
            userQuestionAswer.add(qId + "_2C" + "|" + "right");
        }
    }

    /**
     * 你能答错的按钮布局
     * <p/>
     */
    private class iDotKnowClickListener implements OnClickListener {

        @Override
        public void onClick(View v) {
            stopTimer();

            YouKnow youKnow = (YouKnow) v.getTag();
            Ques quesModel = youKnow.getQues();
            LinearLayout detailLay = youKnow.getDetailLay();
            LinearLayout youKonwLay = youKnow.getYouKonwLay();
            TextView answerTxt = youKnow.getAnswerTxt();
            detailLay.setVisibility(View.VISIBLE);

            GetHtmlSpanned getHtmlSpanned6 = new GetHtmlSpanned();
            Spanned htmlSpan = getHtmlSpanned6.getSpanned(doQues.this, QuesStringReplace.getQuesParse(quesModel.getQuesAnswer()), answerTxt);
            answerTxt.setText(htmlSpan);
            youKonwLay.setVisibility(View.GONE);
            int quesIndex = youKnow.getQuesIndex();
            Button quesBtn = (Button) quesCardBtns.get(quesIndex);
            // The card button takes shenhui, the same colour it was created with.
            quesBtn.setBackgroundColor(getResources().getColor(R.color.shenhui));
            queses.get(quesIndex).setQuesResult(2);

            // Outside goodwrong mode the question is also sent to the wrong-answer book; both this
            // call and addUserData reassign the shared handler.
            if (!action.equals("goodwrong")) {
                // 添加到我的错题库
                addWrong();
            }
            // Reported as 0 and recorded as "qId_2C|wrong" for the submission string.
            addUserData(0);
            int qId = quesModel.getQId();
            userQuestionAswer.add(qId + "_2C" + "|" + "wrong");

        }
    }

    /**
     * 选项卡事件的点击事件
     * <p/>
     */

    private class optionClickListener implements OnClickListener {

        @Override
        public void onClick(View v) {
            // Every option click is routed here; the tag gives the group model of the clicked row.
            stopTimer();
            QuesLayoutModel models = (QuesLayoutModel) v.getTag();

            // Clears only this group's images and text colours, so re-picking inside a group swaps
            // the choice while other groups keep theirs.
            for (int i = 0; i < models.getImgs().size(); i++) {
                ImageView img = models.getImgs().get(i);
                img.setImageDrawable(getResources().getDrawable(
                        R.drawable.answer_unchecked));
            }
            for (int i = 0; i < models.getTxts().size(); i++) {
                TextView txt = models.getTxts().get(i);
                txt.setTextColor(getResources().getColor(R.color.shenhei));
                selectOpModel opItem = (selectOpModel) txt.getTag();
                opItem.setFontcolor(R.color.shenhei);
                txt.setTag(opItem);

            }
            // 设置当前选中项
            ImageView checkImg = (ImageView) ((LinearLayout) v).getChildAt(0);
            // Relies on the row layout built in createViews: child 0 is the marker image, child 1
            // the option text.
            TextView checkTxt = (TextView) ((LinearLayout) v).getChildAt(1);

            checkImg.setImageDrawable(getResources().getDrawable(
                    R.drawable.answer_checked));
            checkTxt.setTextColor(getResources().getColor(R.color.chengse));

            // 选中颜色设置
            selectOpModel selectModel = (selectOpModel) checkTxt.getTag();
            selectModel.setFontcolor(R.color.chengse);
            checkTxt.setTag(selectModel);

            // Grading waits until the number of selected options across the whole question equals
            // the group count.
            int maxOption = models.getMaxOption();

            quesOptionModel opModel = models.getOpModel();

            List<TextView> selectTxt = new ArrayList<TextView>();
            for (int i = 0; i < opModel.getOptxt().size(); i++) {
                TextView item = opModel.getOptxt().get(i);
                selectOpModel opItem = (selectOpModel) item.getTag();
                // Counts text views across all groups whose colour flag is chengse; since each
                // group keeps at most one, this equals the number of groups answered.
                if (Integer.valueOf(opItem.getFontcolor()) == R.color.chengse) {
                    selectTxt.add(item);
                }
            }
            // Example: two sub-questions; picking B in group 1 gives a count of 1 and nothing
            // happens; picking D in group 2 gives 2 and the question is graded.
            if (maxOption == selectTxt.size()) { // 显示答案,当选项数等于最大选择数
                LinearLayout detailLayout = models.getQuesDetail();
                detailLayout.setVisibility(View.VISIBLE);
                // 只有是从好错题里面取的题才显示下一道
                if (action.equals("goodwrong")) {
                    // The next-question button appears only for goodwrong launches outside search.
                    if (!isFormSearch) {
                        xiayidao.setVisibility(View.VISIBLE);
                        xiayidao.setOnClickListener(new nextQuesOnClick());
                    }
                }
                // 禁选该题操作布局
                List<LinearLayout> allOption = models.getAllOptionH();
                // Disabling every row of the question stops later clicks from regrading it.
                for (int i = 0; i < allOption.size(); i++) {
                    allOption.get(i).setClickable(false);
                }

                // -----------------------------当前答案排序
                List<TextView> resultModel = new ArrayList<TextView>();

                // Orders selections by group number, 1 first; with one selection per group this
                // yields the groups in sequence.
                for (int i = 1; i <= selectTxt.size(); i++) {
                    for (int j = 0; j < selectTxt.size(); j++) {
                        selectOpModel item = (selectOpModel) selectTxt.get(j)
                                .getTag();
                        if (item.getNum() == i) {
                            resultModel.add(selectTxt.get(j));
                        }
                    }
                }

                // ----------------------------展示正确答案
                String answer = models.getQues().getQuesAnswer();

                // Correct letters are taken from the answer with images stripped; entry n is
                // compared with the selection of group n + 1.
                ArrayList<String> resultLi = QuesStringReplace.getQuesAnswer(QuesStringReplace.quchuImg(answer));

                // 根据选择答案显示内容

                StringBuilder stringBuilder = new StringBuilder();
                TextView txt = models.getResultTxt();

                // 用户选择结果
                int markResult = 0;
                // 用户答案,形如quesId-quesNum-option|quesId-quesIndex,
                String userAnswer = "";
                for (int index = 0; index < resultModel.size(); index++) {
                    selectOpModel itemModel = (selectOpModel) resultModel.get(
                            index).getTag();
                    String witeRes = itemModel.getIndex();
                    // Missing correct letters default to "A".
                    String tureRes = "A";

                    try {
                        tureRes = resultLi.get(index);
                    } catch (Exception ex) {
                        tureRes = "A";
                    }


                    // Single-group questions print one "【正确答案】" line; multi-group questions print
                    // a "【小题n】" line for each group, with orange for correct and grey for wrong.
                    if (witeRes.equals(tureRes)) {
                        // 正确答案 单选,多选显示
                        if (resultModel.size() > 1) {
                            stringBuilder
                                    .append(("【小题" + (index + 1) + "】")
                                            + tureRes + "<br />" + "您的答案是："
                                            + witeRes
                                            + "   <font color=\"#DF823F\">回答正确</font>"
                                            + "<br />");

                        } else {

                            stringBuilder.append(("【正确答案】") + tureRes + "<br />"
                                    + "您的答案是："
                                    + witeRes
                                    + "   <font color=\"#DF823F\">回答正确</font>");
                        }

                        // Example: question 88 on page index 4 with choice C appends
                        // "88-5-C|88-4,"; wrong answers append the same form.
                        int qId = models.getQues().getQId();
                        int quesIndex = models.getQuesIndex();
                        StringBuilder sb = new StringBuilder();
                        sb.append(qId);
                        sb.append("-");
                        sb.append(quesIndex + 1);
                        sb.append("-");
                        sb.append(witeRes);
                        sb.append("|");
                        sb.append(qId);
                        sb.append("-");
                        sb.append(quesIndex);
                        sb.append(",");
                        userAnswer += sb.toString();
                    } else {
                        // markResult counts wrong groups; one wrong group marks the whole question
                        // wrong.
                        markResult = markResult + 1;
                        if (resultModel.size() > 1) {
                            stringBuilder
                                    .append(("【小题" + (index + 1) + "】")
                                            + tureRes + "<br />" + "您的答案是："
                                            + witeRes
                                            + "   <font color=\"#ABABAB\">回答错误</font>"
                                            + "<br />");

                        } else {

                            stringBuilder.append(("【正确答案】") + tureRes + "<br />"
                                    + "您的答案是："
                                    + witeRes
                                    + "   <font color=\"#ABABAB\">回答错误</font>");
                        }
                        int qId = models.getQues().getQId();
                        int quesIndex = models.getQuesIndex();
                        StringBuilder sb = new StringBuilder();
                        sb.append(qId);
                        sb.append("-");
                        sb.append(quesIndex + 1);
                        sb.append("-");
                        sb.append(witeRes);
                        sb.append("|");
                        sb.append(qId);
                        sb.append("-");
                        sb.append(quesIndex);
                        sb.append(",");
                        userAnswer += sb.toString();
                    }

                }

                // One entry per graded question, however many groups it had.
                userSelectAswer.add(userAnswer);

                // 题卡按钮颜色标注
                int quesIndex = models.getQuesIndex();
                Button quesBtn = (Button) quesCardBtns.get(quesIndex);

                txt.setText(Html.fromHtml(stringBuilder.toString()));

                // Correct: chengse card button, result 1, report 1, and in goodwrong mode outside
                // search a hint that the question can now be deleted.
                if (markResult == 0) { // 回答正确
                    quesBtn.setBackgroundColor(getResources().getColor(
                            R.color.chengse));
                    queses.get(quesIndex).setQuesResult(1);
                    addUserData(1);
                    if (action.equals("goodwrong") && !isFormSearch) {
                        Toast.makeText(doQues.this.getApplicationContext(),
                                "恭喜！做对了！点击删除可以将该题从您的收藏中删去哦~", Toast.LENGTH_SHORT).show();
                    }
                } else { // 回答错误
                    quesBtn.setBackgroundColor(getResources().getColor(
                            R.color.shenhei));
                    queses.get(quesIndex).setQuesResult(2);

                    // Wrong answers outside goodwrong mode are also added to the wrong-answer book
                    // before reporting 0.
                    if (!action.equals("goodwrong")) {
                        // 添加到我的错题库
                        addWrong();
                    }
                    addUserData(0);
                    if (action.equals("goodwrong") && !isFormSearch) {
                        Toast.makeText(doQues.this.getApplicationContext(),
                                "不要灰心,再接再励哦~", Toast.LENGTH_SHORT).show();
                    }
                }

            }

        }
    }

    /**
     * 在好错题界面获取下一道题
     * <p/>
     */
    private class nextQuesOnClick implements OnClickListener {

        @Override
        public void onClick(View v) {
            // 1.判断是否连接网络,没有则提示并取消线程
            if (Common.isConnect(getApplicationContext())) {

                // 1.1网络线程获取下一道题
                Runnable runnable = new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // "good" maps to 0 and "wrong" to 1, matching the delete request's
                            // quesType values.
                            int settingId = 0;
                            if (goodOrbad.equals("good")) {
                                settingId = 0;
                            } else if (goodOrbad.equals("wrong")) {
                                settingId = 1;
                            }
                            // The next question is looked up from the current goodwrong quesId for
                            // this user and subject.
                            AddGoodModel model = xmlPreaseAddGood.getData("http://cloud.quizapp.example/home/GetNextQues?userid=" + userId
                                    + "&quesId=" + quesId + "&quesType=" + settingId + "&subjectId=" + bankId);

                            handler.sendMessage(handler.obtainMessage(0, model));
                        } catch (Exception ex) {

                            runOnUiThread(new Runnable() { public void run() {
                                Toast.makeText(getApplicationContext(), "网络不给力，请重试", Toast.LENGTH_SHORT).show();
                            } });

                        }
                    }
                };
                try {

                    // The handler is assigned before the thread starts, so the result always
                    // reaches this handler unless another action reassigns it first.
                    handler = new Handler() {
                        @Override
                        public void handleMessage(Message msgs) {
                            if (msgs.what == 0) {

                                // 子线程已经获取到数据,通过handler发送到主线程显示数据到view
                                AddGoodModel model = orNetworkFailure((AddGoodModel) msgs.obj);
                                // On "ok", desc must hold the next question id as digits, because
                                // it is passed through Integer.valueOf.
                                if (model.getResultCode().equals("ok")) {
                                    Intent intent = new Intent(doQues.this, doQues.class);
                                    Bundle bundle = new Bundle();
                                    bundle.putInt("bankId", bankId);
                                    bundle.putInt("quesId", Integer.valueOf(model.getDesc()));
                                    bundle.putString("action", "goodwrong");
                                    bundle.putString("goodOrbad", goodOrbad);
                                    bundle.putInt("allCount", allCount);
                                    // Example: index 5 of 5 becomes 6, which exceeds allCount and
                                    // wraps to 1; index 2 of 5 becomes 3.
                                    Integer temp = goodwrongIndex;
                                    temp = temp + 1;
                                    if (temp > allCount) {
                                        temp = 1;
                                    }
                                    bundle.putInt("index", temp);

                                    intent.putExtras(bundle);
                                    startActivity(intent);

                                    // The current session is finished after starting its
                                    // replacement, and the zero transition makes the swap happen
                                    // without animation.
                                    finish();
                                    overridePendingTransition(0, 0);

                                } else {
                                    Toast.makeText(doQues.this.getApplicationContext(), model.getDesc(), Toast.LENGTH_SHORT).show();
                                }

                            }
                        }
                    };
                    new Thread(runnable).start();

                } catch (Exception ex) {

                    Toast.makeText(getApplicationContext(), "网络不给力，请重试", Toast.LENGTH_SHORT).show();

                }

            } else {

                Toast.makeText(getApplicationContext(), "没有网络连接", Toast.LENGTH_SHORT).show();

            }
        }
    }

    /**
     * 题卡中按钮的点击事件响应
     * <p/>
     */
    private class quesCardBtnOnClick implements OnClickListener {

        @Override
        public void onClick(View v) {
            // The tag was set to the 1-based question number, so question 3 opens page 2.
            int quesTem = (Integer) v.getTag();
            int position = quesTem - 1;

            viewPager.setCurrentItem(position);
        }
    }

    /**
     * 跳转到题卡页面按钮的点击事件
     * <p/>
     */
    private class answerBtnOnClick implements OnClickListener {

        @Override
        public void onClick(View v) {
            if (quesList == null) {// 题目还没加载出来
                return;
            }
            // Question pages occupy positions 0 to size - 1, so the size is the answer card's
            // position.
            int position = quesList.size();
            viewPager.setCurrentItem(position);
        }
    }

    private class deleteOnClick implements OnClickListener {

        @Override
        public void onClick(View v) {

            // Asks for confirmation before removing the goodwrong question from the user's book.
            new AlertDialog.Builder(doQues.this).setTitle("删除试题")
                    .setMessage("确定删除吗?")
                    .setPositiveButton("是", new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // ---------------------------------------------
                            // 1.判断是否连接网络,没有则提示并取消线程
                            if (Common.isConnect(getApplicationContext())) {

                                // 1.1网络线程删除试题
                                Runnable runnable = new Runnable() {
                                    @Override
                                    public void run() {
                                        try {
                                            int settingId = 0;
                                            if (goodOrbad.equals("good")) {
                                                settingId = 0;
                                            } else if (goodOrbad.equals("wrong")) {
                                                settingId = 1;
                                            }
                                            // Uses the same good/wrong mapping as the
                                            // next-question request and the quesId received in the
                                            // extras.
                                            AddGoodModel model = xmlPreaseAddGood.getData("http://cloud.quizapp.example/home/DeleteQuesFromBook?userid=" + userId + "&quesId=" + quesId + "&quesType=" + settingId);

                                            handler.sendMessage(handler.obtainMessage(0, model));
                                        } catch (Exception ex) {

                                            runOnUiThread(new Runnable() { public void run() {
                                                Toast.makeText(getApplicationContext(), "网络不给力，请重试", Toast.LENGTH_SHORT).show();
                                            } });

                                        }
                                    }
                                };
                                try {

                                    handler = new Handler() {
                                        @Override
                                        public void handleMessage(Message msgs) {
                                            if (msgs.what == 0) {

                                                // 子线程已经获取到数据,通过handler发送到主线程显示数据到view
                                                AddGoodModel model = orNetworkFailure((AddGoodModel) msgs.obj);
                                                if (model.getResultCode().equals("ok")) {

                                                    Toast.makeText(getApplicationContext(), "删除成功", Toast.LENGTH_SHORT).show();
                                                } else {
                                                    Toast.makeText(getApplicationContext(), model.getDesc(), Toast.LENGTH_SHORT).show();
                                                }

                                            }
                                        }
                                    };
                                    new Thread(runnable).start();

                                    // The activity finishes 1.5 seconds after the request starts,
                                    // whether or not the result has arrived by then.
                                    handler.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            finish();
                                        }
                                    }, 1500);

                                } catch (Exception ex) {

                                    Toast.makeText(getApplicationContext(), "网络不给力，请重试", Toast.LENGTH_SHORT).show();

                                }

                            } else {

                                Toast.makeText(getApplicationContext(), "没有网络连接", Toast.LENGTH_SHORT).show();

                            }

                            // ----------------------------------------------
                            dialog.dismiss();
                        }
                    }).setNegativeButton("否", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            }).show();
        }

    }

    /**
     * 上传用户的答题结果到后台
     * <p/>
     */
    private class submitOnClick implements OnClickListener {

        @Override
        public void onClick(View v) {
            // Starts the results upload, then opens the results screen without waiting for it.
            saveUserAnswer();

            Intent intent = new Intent();
            intent.setClass(doQues.this, resultActivity.class);
            Bundle bundle = new Bundle();
            bundle.putInt("bankId", bankId);
            bundle.putString("action", action);
            bundle.putString("userId", userId);
            // The question list carries each question's quesResult so that resultActivity can show
            // the session's outcomes.
            bundle.putParcelableArrayList("queses", queses);
            bundle.putString("time", ch.getText().toString());
            bundle.putString("apiUrl", apiUrl);
            intent.putExtras(bundle);
            startActivityForResult(intent, 0);
            // The session is closed after starting resultActivity, so back does not return to the
            // answer card.
            finish(); // 对上一个题卡界面不做保留
        }
    }

    /**
     * 收藏按钮响应事件
     * <p/>
     */
    private class collectBtnOnClick implements OnClickListener {

        @Override
        public void onClick(View v) {
            // 0 means the blank page or the answer card is showing, so there is nothing to
            // collect.
            if (currentQuesId == 0) {
                Toast.makeText(doQues.this.getApplicationContext(), "这页没有试题哦~", Toast.LENGTH_LONG).show();
            } else {
                if (Common.isConnect(getApplicationContext())) {

                    // 1.1网络线程提交收藏
                    Runnable runnable = new Runnable() {
                        @Override
                        public void run() {
                            try {
                                // 1.3子线程获取网络数据(其它操作),通过handler通知主线程修改界面
                                AddGoodModel model = xmlPreaseAddGood.getData("http://cloud.quizapp.example/home/AddGoodBook?subjectId=" + bankId + "&quesId=" + currentQuesId + "&userId=" + userId);

                                // The request carries currentQuesId as read when this thread runs.
                                handler.sendMessage(handler.obtainMessage(0, model));
                            } catch (Exception ex) {
                                runOnUiThread(new Runnable() { public void run() {
                                    Toast.makeText(getApplicationContext(), "网络不给力，请重试", Toast.LENGTH_LONG).show();
                                } });

                            }
                        }
                    };

                    try {

                        // 1.2 创建handler,接收服务器返回结果
                        handler = new Handler() {
                            @Override
                            public void handleMessage(Message msgs) {
                                if (msgs.what == 0) {

                                    // 子线程已经获取到数据,通过handler发送到主线程显示数据到view
                                    AddGoodModel model = orNetworkFailure((AddGoodModel) msgs.obj);
                                    // Unlike the other actions, these toasts use the long
                                    // duration.
                                    if (model.getResultCode().equals("ok")) {
                                        Toast.makeText(getApplicationContext(), "加入收藏夹", Toast.LENGTH_LONG).show();
                                    } else {

                                        Toast.makeText(getApplicationContext(), model.getDesc(), Toast.LENGTH_LONG).show();
                                    }

                                }
                            }
                        };
                        new Thread(runnable).start();

                    } catch (Exception ex) {

                        Toast.makeText(getApplicationContext(), "网络不给力，请重试", Toast.LENGTH_LONG).show();

                    }

                } else {
                    Toast.makeText(getApplicationContext(), "没有网络连接", Toast.LENGTH_LONG).show();
                }
            }

        }
    }

    /**
     * 上传用户答题结果到后台
     */
    private void saveUserAnswer() {
        StringBuilder sb = new StringBuilder();
        // Collects every question id in page order, answered or not.
        for (int i = 0; i < queses.size(); i++) {
            sb.append(queses.get(i).getQId());
            sb.append(",");

        }

        // 去掉最后一个逗号
        String quesIds = sb.length() > 0 ? sb.toString().substring(0, sb.toString().length() - 1) : "";

        // Joins answer entries with "_" after each one, e.g. ["88-1-C|88-0,"] becomes
        // "88-1-C|88-0,_"; no entries sends "noAnswer".
        StringBuilder sbAnswer = new StringBuilder();
        for (int i = 0; i < userSelectAswer.size(); i++) {

            sbAnswer.append(userSelectAswer.get(i));
            sbAnswer.append("_");

        }

        String us;
        if (userSelectAswer.size() > 0) {
            us = sbAnswer.toString();
        } else {
            us = "noAnswer";
        }

        // Each self-assessed entry gets "_2C," appended; none sends "noAnswer".
        StringBuilder noAnswer = new StringBuilder();
        for (int i = 0; i < userQuestionAswer.size(); i++) {
            noAnswer.append(userQuestionAswer.get(i));
            noAnswer.append("_2C" + ",");
        }

        String uns;
        if (userQuestionAswer.size() > 0) {
            uns = noAnswer.toString();
        } else {
            uns = "noAnswer";
        }

        // With the "mm:ss" text the result is total seconds, e.g. "12:34" gives 754. Once the text
        // gains an hours field (h:mm:ss) it gives hours*60 + minutes.
        String str = ch.getText().toString();
        String[] arry = str.split(":");
        int minute = Integer.valueOf(arry[0]) * 60 + Integer.valueOf(arry[1]);

        String s = us;
        String s1 = uns;
        // -----------------------------------

        // 1.判断是否连接网络,没有则提示并取消线程
        if (Common.isConnect(getApplicationContext())) {

            // 1.1网络线程提交答题结果
            Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    try {
                        // 1.3子线程获取网络数据(其它操作),通过handler通知主线程修改界面

                        StringBuilder sb = new StringBuilder();
                        sb.append("http://cloud.quizapp.example/home/submitresult?");
                        sb.append("userId=");
                        sb.append(userId);
                        sb.append("&areaId=");
                        sb.append(0);
                        sb.append("&select=" + s + "&unselect=" + s1 + "&paperId=" + paperId + "&paperType=");
                        // paperType is 1 for ztmk sessions and 2 otherwise; paperId is 0 except
                        // for ztmk.
                        sb.append(action.equals("ztmk") ? 1 : 2);
                        sb.append("&userTime=");
                        sb.append(minute);
                        sb.append("&subjectId=");
                        sb.append(bankId);
                        sb.append("&quesIds=");
                        sb.append(quesIds);

                        System.out.println("保存答案的地址==========================>>>>" + sb.toString());

                        AddGoodModel model = xmlPreaseAddGood.getData(sb.toString());

                        handler.sendMessage(handler.obtainMessage(0, model));
                    } catch (Exception ex) {
                        runOnUiThread(new Runnable() { public void run() {
                            Toast.makeText(getApplicationContext(), "网络不给力，请重试", Toast.LENGTH_SHORT).show();
                        } });
                    }
                }
            };

            try {

                handler = new Handler() {
                    @Override
                    public void handleMessage(Message msgs) {
                        if (msgs.what == 0) {

                            // 子线程已经获取到数据,通过handler发送到主线程显示数据到view
                            AddGoodModel model = orNetworkFailure((AddGoodModel) msgs.obj);
                            // Only success produces a message here; a failed upload stays silent.
                            if (model.getResultCode().equals("ok")) {

                                Toast.makeText(getApplicationContext(), "做题数据已经同步到题海！", Toast.LENGTH_SHORT).show();

                            }
                        }
                    }
                };
                new Thread(runnable).start();

            } catch (Exception ex) {
                Toast.makeText(getApplicationContext(), "网络不给力，请重试", Toast.LENGTH_SHORT).show();

            }

        } else {

            Toast.makeText(getApplicationContext(), "没有网络连接", Toast.LENGTH_SHORT).show();

        }
    }

    /**
     * 网络或解析失败时解析器返回null,当作一个失败的结果
     */
    private static AddGoodModel orNetworkFailure(AddGoodModel model) {
        // Parsers return null on network or parse failure; converting that into a "no" result lets
        // every handler use the same non-ok branch and show the network message as desc.
        if (model == null) {
            model = new AddGoodModel();
            model.setResultCode("no");
            model.setDesc("网络不给力，请重试");
        }
        return model;
    }

    /**
     * 返回上个界面
     */
    private class returnBtnOnClick implements OnClickListener {
        @Override
        public void onClick(View v) {
            // Returns RESULT_OK with the Intent that launched this activity, extras included.
            setResult(RESULT_OK, intent);
            finish();

        }

    }

}
