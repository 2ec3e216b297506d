/*
 * Shows the result screen after a practice session. It reads the mode code, bank id, question
 * list, elapsed time, user id and api URL from the launching intent, then builds the summary views
 * in code. For the recognised modes it counts answered and correct questions, and it fetches a
 * per-knowledge-point diagnosis on a worker thread. The worker posts the parsed list to a Handler,
 * which adds one card per item to disLayout. onCreate must bind views before reading the intent,
 * because the listeners are attached there, and inIntView depends on the action and queses fields
 * that inIntDate sets.
 */
package com.lannetia.yuntiku;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.com.xyy.adapter.Common;
import com.com.xyy.model.KnowlegeDiagnose;
import com.com.xyy.model.Ques;
import com.com.xyy.xmlPrease.xmlPreaseDiagnose;
import com.callalio.tools.WaitDialog;

import java.util.ArrayList;

public class resultActivity extends Activity {
	/**
	 * action is the mode code that inIntView and getActionName test. doTime is shown exactly as
	 * received. apiUrl is only passed on when the user retries.
	 */
	private String action,userId,doTime,apiUrl;
	private TextView quesInfo,paperParse;
	private Intent intent;
	private Bundle bundle;
	private LinearLayout testType,resultCase,disLayout;
	private ImageButton returnPage,tryAgain;
	/**
	 * Each Ques carries a result code: 0 counts as not done, 1 as right and 2 as wrong, both in
	 * the summary counts and in the diagnosis query.
	 */
	private ArrayList<Ques> queses;
	private ArrayList<Integer> quesResult;
	private int bankId;
	/**
	 * Created inside inIntDiagnose before the worker thread starts, so the worker always sees a
	 * non-null handler.
	 */
	private Handler handler;
	/**
	 * Loading dialog that the handler or the error paths dismiss.
	 */
	private Dialog d;
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState); 
		setContentView(R.layout.resultlayout);
		// Must run before inIntDate, which attaches click listeners to returnPage and tryAgain.
		findViewById();
		inIntDate();
		inIntView();
	}
	/**
	 * A no-argument private overload; it is separate from Activity.findViewById(int), and calls
	 * resolve by signature.
	 */
	private void findViewById()
	{
		this.testType=(LinearLayout)findViewById(R.id.testType);
		this.resultCase=(LinearLayout)findViewById(R.id.resultCase);
		this.returnPage=(ImageButton)findViewById(R.id.returnPage);
		this.disLayout = (LinearLayout)findViewById(R.id.disLayout);
		this.tryAgain = (ImageButton)findViewById(R.id.tryagain);
	}
	/**
	 * 初始化数据
	 */
	private void inIntDate()
	{
		this.intent=this.getIntent();
		// The launching intent must carry extras. The bundle is read with no null check, so a
		// missing "action" string makes inIntView throw on equals.
		this.bundle=this.intent.getExtras();
		this.action=this.bundle.getString("action");
		this.bankId=this.bundle.getInt("bankId");
		// The extra must hold a Parcelable list of Ques; queses.size() is called later with no
		// null check.
		this.queses=this.bundle.getParcelableArrayList("queses");
		this.doTime=this.bundle.getString("time");
		this.userId=this.bundle.getString("userId");
		this.apiUrl=this.bundle.getString("apiUrl");
		// This works only because findViewById() has already bound both buttons.
		this.returnPage.setOnClickListener(new returnOnClick());
		this.tryAgain.setOnClickListener(new tryAgainOnClick());
	}
	/**
	 * 初始化界面
	 */
	private void inIntView()
	{
		// Only these five codes build the summary and start the diagnosis request. Any other code
		// leaves testType, resultCase and disLayout empty.
		if(this.action.equals("zxlx")||this.action.equals("qhlx")||this.action.equals("kslx")||this.action.equals("ztmk")||this.action.equals("tryAgain"))
		{
			//这里设置做题类型和做题用时
			
			TextView testTypeText = new TextView(this.getApplicationContext());
			LinearLayout.LayoutParams testLp= new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
			testLp.setMargins(15, 15, 15, 15);
			testTypeText.setTextColor(this.getResources().getColor(R.color.shenhei));
			testTypeText.setTextSize(18);
			// Produces "<testType label> <mode name>"; the second line holds the jjTime label and
			// the raw time string.
			StringBuilder sb= new StringBuilder(this.getResources().getString(R.string.testType)+" "+getActionName(this.action));
			StringBuilder sbOne = new StringBuilder(this.getResources().getString(R.string.jjTime)+" "+this.doTime);
			testTypeText.setText(sb.toString()+"\n"+sbOne.toString());
			testType.addView(testTypeText, testLp);
			
			//设置做题数量和答对数量
			TextView quesSizeTxt = new TextView(this.getApplicationContext());
			LinearLayout.LayoutParams quesCountLp= new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
			quesCountLp.setMargins(15, 15, 15, 15);
			quesSizeTxt.setTextColor(this.getResources().getColor(R.color.shenhei));
			quesSizeTxt.setTextSize(18);
			int resultCount =0,wrongCount=0,unDo=0;
			int quesSize = queses.size();
			// Codes outside 0 to 2 match no case and are counted in none of the three tallies.
			for(int i = 0;i<quesSize;i++){
				Ques item = queses.get(i);
				
				switch(item.getQuesResult())
				{
				case 0:
					unDo++;
					break;
				case 1:
					resultCount++;
					break;
				case 2:
					wrongCount++;
					break;
				}
			}
			
			StringBuilder sbTwo = new StringBuilder();
			// The answered count is the total minus the code-0 questions. For example, with 10
			// questions of which 3 are code 0, this shows "7/10". Codes outside 0 to 2 count as
			// answered here.
			sbTwo.append(this.getResources().getString(R.string.currentQuesCount)+" "+(quesSize-unDo)+"/"+quesSize);
			
			quesSizeTxt.setText(sbTwo.toString());
			TextView dadui = new TextView(this.getApplicationContext());
			LinearLayout.LayoutParams daduiLp= new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
			daduiLp.setMargins(15, 15, 0, 15);
			dadui.setTextColor(this.getResources().getColor(R.color.shenhei));
			dadui.setTextSize(18);
			dadui.setText(this.getResources().getString(R.string.okQuesCount));
			TextView yidaodao = new TextView(this.getApplicationContext());
			LinearLayout.LayoutParams daodaoLp= new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
			daodaoLp.setMargins(15,15,15,15);
			yidaodao.setTextColor(this.getResources().getColor(R.color.chengse));
			yidaodao.setTextSize(25);
			// The large orange number is the count of code-1 questions only.
			yidaodao.setText(String.valueOf(resultCount));
			
			// The order of these addView calls sets the vertical order inside resultCase.
			this.resultCase.addView(quesSizeTxt, quesCountLp);
			this.resultCase.addView(dadui,daduiLp);
			this.resultCase.addView(yidaodao,daodaoLp);
			
			//加载诊断信息
			inIntDiagnose();
		}
	}
	/**
	 * 初始化答题诊断
	 */
	public void inIntDiagnose() {
		// The dialog and the worker are created only when Common reports a connection; otherwise
		// only a toast is shown.
		if (Common.isConnect(getApplicationContext())) {
			d = WaitDialog.createLoadingDialog(this, "正在加载......");
			// The back key can close the dialog, but that does not stop the worker. The handler
			// still builds the cards later and calls dismiss again.
			d.setCancelable(true);
			d.setCanceledOnTouchOutside(false);
			d.show();
			Runnable runnable = new Runnable() {
				public void run() {
					try {

						StringBuilder sb = new StringBuilder();
						sb.append("http://specialtyhomework.mobile.quizhost.example/home/GetAnalyzeByQues/?");
						sb.append("userid=");
						sb.append(userId);
						sb.append("&subjectId=");
						sb.append(bankId);
						sb.append("&queslist=");
						
						// Each question adds "id_flag|". The flag is 0 for codes 2 and 0 and 1 for
						// any other code. For example, question 5 right and question 8 skipped
						// give "5_1|8_0|".
						StringBuilder queslist = new StringBuilder();
						for(int i = 0;i<queses.size();i++){
							Ques item  = queses.get(i);
							int quesId = item.getQId();
							int result = item.getQuesResult();
							queslist.append(quesId);
							queslist.append("_");
							if(result == 2||result ==0)
								queslist.append("0");
							else
								queslist.append("1");
							queslist.append("|");
						}
						// Drops the trailing "|", so the example becomes "5_1|8_0". With an empty
						// list the length is 0, so substring(0, -1) throws, and the catch below
						// shows the retry toast.
						String quesli = queslist.substring(0, queslist.length()-1);
						sb.append(quesli);
						
						// xmlPreaseDiagnose performs the request and the parsing on this worker
						// thread. A null result is handled by the handler.
						ArrayList<KnowlegeDiagnose> model = xmlPreaseDiagnose
								.getData(sb.toString());
						// Hands the list to the UI thread as what 0, with the list as obj. Views
						// can only be built there.
						handler.sendMessage(handler.obtainMessage(0, model));
					} catch (Exception e) {
						// The catch runs on the worker, so dismissing the dialog and showing the
						// toast must be posted to the UI thread.
						runOnUiThread(new Runnable() { public void run() {
						d.dismiss();
						Toast.makeText(getApplicationContext(), "网络不给力，请重试",
								Toast.LENGTH_LONG).show();
						} });
					}

				}
			};
			try {
				// The no-argument Handler binds to the Looper of the thread that runs
				// inIntDiagnose, which is the UI thread when it is called from onCreate.
				handler = new Handler() {
					@Override
					public void handleMessage(android.os.Message msg) {
						if (msg.what == 0) {
							ArrayList<KnowlegeDiagnose> model = (ArrayList<KnowlegeDiagnose>) msg.obj;
							// A null list shows a toast; the model != null test in the loop then
							// skips every card.
							if (model == null) {
								Toast.makeText(getApplicationContext(),
										"老师生病了,诊断出不了了！", Toast.LENGTH_LONG).show();
							}
							// For each item this builds a vertical container: the knowledge name
							// in orange above a grey panel. The panel holds two rows of four
							// cells. The personal row shows an icon with "个人", then myRight,
							// myTotal and myAccuracy. The national row shows an icon with "全国",
							// then allRight, allTotal and allAccuracy.
							for (int i = 0; model != null && i < model.size(); i++) {
								KnowlegeDiagnose item = model.get(i);
								// 更新话题diagnose
								LinearLayout global = new LinearLayout(
										getApplicationContext());
								LinearLayout.LayoutParams globalLp = new LinearLayout.LayoutParams(
										LinearLayout.LayoutParams.FILL_PARENT,
										LinearLayout.LayoutParams.FILL_PARENT);
								global.setOrientation(LinearLayout.VERTICAL);
								TextView cateTxt = new TextView(
										getApplicationContext());
								LinearLayout.LayoutParams cateLp = new LinearLayout.LayoutParams(
										LinearLayout.LayoutParams.WRAP_CONTENT,
										LinearLayout.LayoutParams.WRAP_CONTENT);
								cateTxt.setText(item.getKnowlegeName());
								cateTxt.setTextColor(getResources().getColor(
										R.color.chengse));
								cateLp.setMargins(10, 0, 0, 5);
								LinearLayout dis = new LinearLayout(
										getApplicationContext());
								LinearLayout.LayoutParams disLp = new LinearLayout.LayoutParams(
										LinearLayout.LayoutParams.FILL_PARENT,
										LinearLayout.LayoutParams.WRAP_CONTENT);
								dis.setOrientation(LinearLayout.VERTICAL);
								dis.setBackgroundColor(getResources().getColor(
										R.color.shenhui));
								// 布局模板
								LinearLayout myDis = new LinearLayout(
										getApplicationContext());
								LinearLayout.LayoutParams myDisLp = new LinearLayout.LayoutParams(
										LinearLayout.LayoutParams.FILL_PARENT,
										LinearLayout.LayoutParams.WRAP_CONTENT);
								myDis.setOrientation(LinearLayout.HORIZONTAL);
								myDisLp.setMargins(0, 10, 0, 10);
								LinearLayout disOne = new LinearLayout(
										getApplicationContext());
								// A width of 0 with weight 1.0 splits each row into four equal
								// columns. The same pattern repeats for every cell below.
								LinearLayout.LayoutParams disOneLp = new LinearLayout.LayoutParams(
										0,
										LinearLayout.LayoutParams.WRAP_CONTENT,
										1.0f);
								disOne.setGravity(Gravity.CENTER);
								ImageView oneImg = new ImageView(
										getApplicationContext());
								LinearLayout.LayoutParams oneImgLp = new LinearLayout.LayoutParams(
										LinearLayout.LayoutParams.WRAP_CONTENT,
										LinearLayout.LayoutParams.WRAP_CONTENT);
								oneImg.setImageResource(R.drawable.mydis);
								oneImgLp.setMargins(0, 0, 10, 0);
								TextView oneTxt = new TextView(
										getApplicationContext());
								LinearLayout.LayoutParams oneTxtLp = new LinearLayout.LayoutParams(
										LinearLayout.LayoutParams.WRAP_CONTENT,
										LinearLayout.LayoutParams.WRAP_CONTENT);
								oneTxt.setTextColor(getResources().getColor(
										R.color.shenhei));
								oneTxt.setText("个人");

								// Cells two to four of the personal row hold a single centred
								// TextView each.
								LinearLayout disTwo = new LinearLayout(
										getApplicationContext());
								LinearLayout.LayoutParams disTwoLp = new LinearLayout.LayoutParams(
										0,
										LinearLayout.LayoutParams.WRAP_CONTENT,
										1.0f);
								disTwo.setGravity(Gravity.CENTER);
								TextView twoTxt = new TextView(
										getApplicationContext());
								LinearLayout.LayoutParams twoTxtLp = new LinearLayout.LayoutParams(
										LinearLayout.LayoutParams.WRAP_CONTENT,
										LinearLayout.LayoutParams.WRAP_CONTENT);
								twoTxt.setTextColor(getResources().getColor(
										R.color.shenhei));
								twoTxt.setText(item.getMyRight());

								LinearLayout disThree = new LinearLayout(
										getApplicationContext());
								LinearLayout.LayoutParams disThreeLp = new LinearLayout.LayoutParams(
										0,
										LinearLayout.LayoutParams.WRAP_CONTENT,
										1.0f);
								disThree.setGravity(Gravity.CENTER);
								TextView threeTxt = new TextView(
										getApplicationContext());
								LinearLayout.LayoutParams threeTxtLp = new LinearLayout.LayoutParams(
										LinearLayout.LayoutParams.WRAP_CONTENT,
										LinearLayout.LayoutParams.WRAP_CONTENT);
								threeTxt.setTextColor(getResources().getColor(
										R.color.shenhei));
								threeTxt.setText(item.getMyTotal());

								LinearLayout disFour = new LinearLayout(
										getApplicationContext());
								LinearLayout.LayoutParams disFourLp = new LinearLayout.LayoutParams(
										0,
										LinearLayout.LayoutParams.WRAP_CONTENT,
										1.0f);
								disFour.setGravity(Gravity.CENTER);
								TextView fourTxt = new TextView(
										getApplicationContext());
								LinearLayout.LayoutParams fourTxtLp = new LinearLayout.LayoutParams(
										LinearLayout.LayoutParams.WRAP_CONTENT,
										LinearLayout.LayoutParams.WRAP_CONTENT);
								fourTxt.setTextColor(getResources().getColor(
										R.color.shenhei));
								fourTxt.setText(item.getMyAccuracy());
								// 构造第二个布局
								LinearLayout weDis = new LinearLayout(
										getApplicationContext());
								LinearLayout.LayoutParams weDisLp = new LinearLayout.LayoutParams(
										LinearLayout.LayoutParams.FILL_PARENT,
										LinearLayout.LayoutParams.WRAP_CONTENT);
								weDis.setOrientation(LinearLayout.HORIZONTAL);
								weDisLp.setMargins(0, 10, 0, 10);

								// The national row mirrors the personal row cell for cell. The
								// names ending in w keep the two rows' views apart.
								LinearLayout disOnew = new LinearLayout(
										getApplicationContext());
								LinearLayout.LayoutParams disOneLpw = new LinearLayout.LayoutParams(
										0,
										LinearLayout.LayoutParams.WRAP_CONTENT,
										1.0f);
								disOnew.setGravity(Gravity.CENTER);
								ImageView oneImgw = new ImageView(
										getApplicationContext());
								LinearLayout.LayoutParams oneImgLpw = new LinearLayout.LayoutParams(
										LinearLayout.LayoutParams.WRAP_CONTENT,
										LinearLayout.LayoutParams.WRAP_CONTENT);
								oneImgw.setImageResource(R.drawable.wedis);
								oneImgLpw.setMargins(0, 0, 10, 0);
								TextView oneTxtw = new TextView(
										getApplicationContext());
								LinearLayout.LayoutParams oneTxtLpw = new LinearLayout.LayoutParams(
										LinearLayout.LayoutParams.WRAP_CONTENT,
										LinearLayout.LayoutParams.WRAP_CONTENT);
								oneTxtw.setTextColor(getResources().getColor(
										R.color.shenhei));
								oneTxtw.setText("全国");

								LinearLayout disTwow = new LinearLayout(
										getApplicationContext());
								LinearLayout.LayoutParams disTwoLpw = new LinearLayout.LayoutParams(
										0,
										LinearLayout.LayoutParams.WRAP_CONTENT,
										1.0f);
								disTwow.setGravity(Gravity.CENTER);
								TextView twoTxtw = new TextView(
										getApplicationContext());
								LinearLayout.LayoutParams twoTxtLpw = new LinearLayout.LayoutParams(
										LinearLayout.LayoutParams.WRAP_CONTENT,
										LinearLayout.LayoutParams.WRAP_CONTENT);
								twoTxtw.setTextColor(getResources().getColor(
										R.color.shenhei));
								twoTxtw.setText(item.getAllRight());

								LinearLayout disThreew = new LinearLayout(
										getApplicationContext());
								LinearLayout.LayoutParams disThreeLpw = new LinearLayout.LayoutParams(
										0,
										LinearLayout.LayoutParams.WRAP_CONTENT,
										1.0f);
								disThreew.setGravity(Gravity.CENTER);
								TextView threeTxtw = new TextView(
										getApplicationContext());
								LinearLayout.LayoutParams threeTxtLpw = new LinearLayout.LayoutParams(
										LinearLayout.LayoutParams.WRAP_CONTENT,
										LinearLayout.LayoutParams.WRAP_CONTENT);
								threeTxtw.setTextColor(getResources().getColor(
										R.color.shenhei));
								threeTxtw.setText(item.getAllTotal());

								LinearLayout disFourw = new LinearLayout(
										getApplicationContext());
								LinearLayout.LayoutParams disFourLpw = new LinearLayout.LayoutParams(
										0,
										LinearLayout.LayoutParams.WRAP_CONTENT,
										1.0f);
								disFourw.setGravity(Gravity.CENTER);
								TextView fourTxtw = new TextView(
										getApplicationContext());
								LinearLayout.LayoutParams fourTxtLpw = new LinearLayout.LayoutParams(
										LinearLayout.LayoutParams.WRAP_CONTENT,
										LinearLayout.LayoutParams.WRAP_CONTENT);
								fourTxtw.setTextColor(getResources().getColor(
										R.color.shenhei));
								fourTxtw.setText(item.getAllAccuracy());

								// 添加控件
								disOne.addView(oneImg, oneImgLp);
								disOne.addView(oneTxt, oneTxtLp);
								disTwo.addView(twoTxt, twoTxtLp);
								disThree.addView(threeTxt, threeTxtLp);
								disFour.addView(fourTxt, fourTxtLp);

								myDis.addView(disOne, disOneLp);
								myDis.addView(disTwo, disTwoLp);
								myDis.addView(disThree, disThreeLp);
								myDis.addView(disFour, disFourLp);

								disOnew.addView(oneImgw, oneImgLpw);
								disOnew.addView(oneTxtw, oneTxtLpw);
								disTwow.addView(twoTxtw, twoTxtLpw);
								disThreew.addView(threeTxtw, threeTxtLpw);
								disFourw.addView(fourTxtw, fourTxtLpw);

								weDis.addView(disOnew, disOneLpw);
								weDis.addView(disTwow, disTwoLpw);
								weDis.addView(disThreew, disThreeLpw);
								weDis.addView(disFourw, disFourLpw);

								dis.addView(myDis, myDisLp);
								dis.addView(weDis, weDisLp);
								global.addView(cateTxt, cateLp);
								global.addView(dis, disLp);
								// Cards are appended in list order. Each call to inIntDiagnose
								// adds more cards without clearing earlier ones.
								disLayout.addView(global, globalLp);
							}
						}
						// Runs for every message, whether or not any cards were built.
						d.dismiss();
					}
				};
				// Started only after the handler is assigned, because the worker posts to the
				// handler field.
				new Thread(runnable).start();
			} catch (Exception e) {
				Toast.makeText(getApplicationContext(), "网络不给力，请重试",
						Toast.LENGTH_LONG).show();
				d.dismiss();
			}
		} else {
			Toast.makeText(getApplicationContext(), "没有网络连接",
					Toast.LENGTH_LONG).show();
			// d is non-null here only if an earlier call created it, so on the first offline call
			// nothing is dismissed.
			if (this.d != null)
				this.d.dismiss();
		}
	}
	/**
	 * 再考一次的跳转
	 */
	private class tryAgainOnClick implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			Intent intent = new Intent(resultActivity.this,doQues.class);
			Bundle bundle = new Bundle();
			bundle.putString("action", "tryAgain");
			bundle.putString("apiUrl", apiUrl);
			// When the current action is already "tryAgain", getActionName falls through to the
			// repeat-practice label.
			bundle.putString("type", getActionName(action));
			intent.putExtras(bundle);
			startActivity(intent);
			resultActivity.this.finish();
		}
		
	}
	/**
	 * 返回按钮的跳转
	 */
	private class returnOnClick implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			// FLAG_ACTIVITY_REORDER_TO_FRONT brings an existing main instance in this task forward
			// instead of stacking a new one, and this screen then finishes.
			Intent returnItent = new Intent(resultActivity.this,main.class);
			returnItent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			startActivity(returnItent);
			resultActivity.this.finish();
		}
		
	}
	/**
	 * 判断做题类型
	 */
	private String getActionName(String str){
		if(str.equals("zxlx"))
			return this.getResources().getString(R.string.specialTest);
		else if(str.equals("qhlx"))
			return this.getResources().getString(R.string.strongTest);
		else if(str.equals("kslx"))
			return this.getResources().getString(R.string.fastTest);
		else if(str.equals("ztmk"))
			return this.getResources().getString(R.string.realTest);
		else
			return "重复练习";
	}
	
}
