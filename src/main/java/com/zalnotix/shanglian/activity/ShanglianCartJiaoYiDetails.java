/*
 * Shows a card's transaction details for a date range. onCreate reads the card session key from
 * the intent extras. findView sets the end date to today and a default start one month earlier,
 * and getCarDetails posts the range over HTTPS and fills the list view from the parsed
 * CardYuModel. Tapping either date button opens a TimePopupWindow whose selection rewrites
 * startTime or endTime as yyyyMMdd, then compareTime checks the range before querying again.
 * findView must run before getCarDetails, since it sets endTime and defStartTime, and the shared
 * Calendar c is reset by the date-picker listeners.
 */
package com.zalnotix.shanglian.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ListView;
import android.widget.TextView;

import com.zalnotix.shanglian.BaseApplication;
import com.zalnotix.shanglian.R;
import com.zalnotix.shanglian.adapter.QueryLoginBalanceAdapter;
import com.zalnotix.shanglian.framework.Logger;
import com.zalnotix.shanglian.framework.ReqDataCallback;
import com.zalnotix.shanglian.framework.RequestSender;
import com.zalnotix.shanglian.framework.RequestVo;
import com.zalnotix.shanglian.model.CardYuModel;
import com.zalnotix.shanglian.model.JiaoyiDetailsModel;
import com.zalnotix.shanglian.parser.CardYuParser;
import com.zalnotix.shanglian.timePicker.TimePopupWindow;
import com.zalnotix.shanglian.util.DateUtil;
import com.zalnotix.shanglian.util.UIUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class ShanglianCartJiaoYiDetails extends Activity implements View.OnClickListener{
private TextView textViewBack;
private TextView textViewTitle;

/**
 * endTime holds yyyyMMdd digits once findView has run, but startTime starts as a display label and
 * only becomes digits after a date is picked or copied from defStartTime.
 */
private String endTime,startTime;
private String defStartTime;// 默认开始日期 yyyyMMdd：结束日期前一个月
private Button startDate,endDate;
private Context context;
private String cardsessionkey;
private String startTimeStr;
private Boolean useDefStartTime;
private ListView jiaoyilistview;
private List<JiaoyiDetailsModel> list;
private String cardNo;

/**
 * These keep one-based months, so each is decremented before Calendar.set, which counts months
 * from zero.
 */
private int smonth,sday,syear;
private int eyear,emonth,eday;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shanglian_jiaoyi_details);
		context=this;
		BaseApplication.getInstance().addActivity(this);
		Intent intent=getIntent();
		Bundle b = intent.getExtras();
		// The session key is sent with every query as cardSessionKey.
		cardsessionkey = b.getString("cardkey");
		cardNo=b.getString("cardNo");
		// useDefStartTime stays true until the user picks a date, so the first query uses the default range
		// derived from endTime.
		useDefStartTime=true;
		findView();
		
		// The first query runs at once, covering defStartTime to endTime.
		getCarDetails();
	
	}
	//初始化控件
	public void findView() {
		textViewTitle=(TextView)findViewById(R.id.all_title_text);
		textViewTitle.setText("交易明细查询");
		
		startDate =(Button) findViewById(R.id.startdate);
		endDate=(Button) findViewById(R.id.enddate);
		jiaoyilistview=(ListView)findViewById(R.id.jiaoyi_details_listview);
		
		//获取当前时间					
		startDate.setText("开始时间\ufe40");
		// c is a field initialised when the activity object is built, before onCreate, so these
		// values are the date at construction.
		eyear = c.get(Calendar.YEAR);
		emonth=c.get(Calendar.MONTH)+1;
		eday=c.get(Calendar.DAY_OF_MONTH);
		endDate.setText(c.get(Calendar.YEAR)+"-"+(c.get(Calendar.MONTH)+1)+"-"+c.get(Calendar.DAY_OF_MONTH)+"\ufe40");
		// 默认开始日期为结束日期前一个月（1月时为上一年12月，月末取该月最后一天）
		Calendar s=(Calendar) c.clone();
		s.add(Calendar.MONTH, -1);
		// startTime holds a display label here, not digits, which is why the request and the
		// end-date listener use defStartTime while useDefStartTime is true.
		startTime=s.get(Calendar.YEAR)+"-"+(s.get(Calendar.MONTH)+1)+"-"+s.get(Calendar.DAY_OF_MONTH)+"\ufe40";
		defStartTime=getTime(s.getTime());
		// This pads month and day by hand into yyyyMMdd: 2024, 3, 15 gives "20240315". The empty
		// string in the other branch keeps eyear+emonth as text; without it 2024+11 would add to
		// 2035.
		if(emonth < 10){
			if(eday < 10){
				endTime=eyear+"0"+emonth+"0"+eday;
			}else{
				endTime=eyear+"0"+emonth+eday;
			}
		}else{
			if(eday < 10){
				endTime=eyear+""+emonth+"0"+eday;
			}else{
				endTime=eyear+""+emonth+eday;
			}
		}
		startDate.setText(startTime);
		list=new ArrayList<JiaoyiDetailsModel>();
	

		startDate.setOnClickListener(this);	
		endDate.setOnClickListener(this);
		//返回点击事件
		textViewBack=(TextView)findViewById(R.id.all_title_back_text);
		textViewBack.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
	}

	//获取网络数据
	
      public void getCarDetails(){
    	  HashMap<String, String> params = new HashMap<String, String>();
  		params.put("charset", "utf-8");
  		params.put("serviceType", "BM0001");
  		params.put("version", "V1.2.0");
  		params.put("cardSessionKey", cardsessionkey);
  		// A true flag sends the computed default instead of startTime, which may still be a
  		// display label at this point.
  		if(useDefStartTime){
  			 params.put("startTime",defStartTime);
  		   }else{
  		  params.put("startTime", startTime);
  		   }
  		params.put("endTime",endTime);
  		System.out.println("startTime="+startTime+"endTime="+endTime);
  		RequestVo requestVo = new RequestVo();
  		requestVo.requestDataMap = params;
  		requestVo.useFullUrl = true;
  		requestVo.fullUrl = "https://app.payments.example:1443/command";
  		CardYuParser parser = new CardYuParser();
  		requestVo.jsonParser = parser;
  		RequestSender sender = new RequestSender(context);
  		sender.getUrlByHttpsPost(requestVo, new ReqDataCallback<CardYuModel>() {

  			@Override
  			public void processData(CardYuModel cardYuModel, boolean paramBoolean) {
  				// A null model means the request or parse failed, and the list keeps its previous
  				// contents.
  				if (cardYuModel == null) {
  					UIUtil.toast(context, "读取失败");
  				}else {
  					
  					
  					String failureDetail =cardYuModel.getFailureDetail();
  					// An empty failureDetail is treated as success; any other text is shown to the
  					// user as the error.
  					if (!"".equals(failureDetail)) {
  						UIUtil.toast(context, failureDetail);
  					} else {
  						// An empty result only adds a toast and still falls through, so the list
  						// is replaced and old rows disappear.
  						if (cardYuModel.getJiaoyiDetailsList() == null
  								|| cardYuModel.getJiaoyiDetailsList().size() == 0) {
  							UIUtil.toast(context, "没有交易记录");
  						}
  						if(list!=null){
  							// The old list is the data of the current adapter, so it is emptied
  							// before a new adapter takes the new list.
  							list.clear();
  						}
  						list=cardYuModel.getJiaoyiDetailsList();
  						jiaoyilistview.setAdapter(new MyJiaoyiDetailsAdapter(ShanglianCartJiaoYiDetails.this,list));
  					}
  				}
  			}
  		});
      }
	
	 /**
	  * Adds no behaviour of its own and passes the context and rows to QueryLoginBalanceAdapter.
	  */
	 class MyJiaoyiDetailsAdapter extends QueryLoginBalanceAdapter{

		public MyJiaoyiDetailsAdapter(Context context,
				List<JiaoyiDetailsModel> list) {
			super(context, list);
		}
		
	}     

     /**
      * Shared by findView, both date-set listeners and compareTime; the listeners overwrite its
      * date, so it no longer means "now" after one runs.
      */
     Calendar c = Calendar.getInstance();  
     Date d = new Date();

     //实现onClick方法
     @Override
     public void onClick(View v) {
         
         switch (v.getId()) {
         case R.id.startdate:
        	 // The popup opens at the bottom of the screen on today's date, not on the currently
        	 // chosen start date.
        	 TimePopupWindow pwTime = new TimePopupWindow(ShanglianCartJiaoYiDetails.this, TimePopupWindow.Type.YEAR_MONTH_DAY);
        	 pwTime.setCyclic(true);
        	 pwTime.showAtLocation(startDate, Gravity.BOTTOM, 0, 0, new Date());
        	 // The listener is attached after the popup is shown and only acts once a date is
        	 // confirmed.
        	 pwTime.setOnTimeSelectListener(new TimePopupWindow.OnTimeSelectListener() {
				@Override
				public void onTimeSelect(Date date) {
					// From here on startTime is yyyyMMdd digits, and useDefStartTime false makes the request
					// send it unchanged.
					startTime=getTime(date);
					useDefStartTime=false;
					// compareTime may only show a toast and skip the query, but the label below is
					// updated either way.
					compareTime(startTime);
					startDate.setText(getTextTime(date)+"\ufe40");
				}
			
			});
            break;
         case R.id.enddate:
        	// 弹出时间选择窗口 
        	 TimePopupWindow endTimePopupWindow = new TimePopupWindow(ShanglianCartJiaoYiDetails.this, TimePopupWindow.Type.YEAR_MONTH_DAY);
        	 endTimePopupWindow.setCyclic(true);
             endTimePopupWindow.showAtLocation(endDate, Gravity.BOTTOM, 0, 0, new Date());
        	 endTimePopupWindow.setOnTimeSelectListener(new TimePopupWindow.OnTimeSelectListener() {
				@Override
				public void onTimeSelect(Date date) {
					// 未选过开始时间时，沿用默认查询的开始日期
					if(useDefStartTime){
						// Without this copy, startTime could still be the display label, and
						// Long.valueOf in compareTime would throw NumberFormatException.
						startTime=defStartTime;
					}
					useDefStartTime=false;
					endTime=getTime(date);	
					compareTime(endTime);
					endDate.setText(getTextTime(date)+"\ufe40");
				}
			});;
            break;
         default:
             break;
         }
     }
     //时间格式转化
     @SuppressLint("SimpleDateFormat")
 	public String getTextTime(Date date){
    	 // Zero-padded form used for button labels, e.g. "2024-03-05".
    	 SimpleDateFormat time = new SimpleDateFormat("yyyy-MM-dd");
 		return time.format(date);
 	}
     public String getTime(Date date){
    	 // Fixed-width digits used in requests; their numeric order matches date order, which
    	 // compareTime relies on.
    	 SimpleDateFormat time = new SimpleDateFormat("yyyyMMdd");
 		return time.format(date);
 	}
     //开始时间结束时间选择器
     class OnStartDateSet implements DatePickerDialog.OnDateSetListener {
         @Override
         public void onDateSet(DatePicker arg0, int year, int month, int dayOfMonth) {
             // DatePickerDialog months are zero-based and c keeps its previous time of day, so
             // selectTime is compared with the current instant, not the start of today.
             c.set(year, month, dayOfMonth);
             long selectTime = c.getTimeInMillis();
             Logger.e("selectTime:" + selectTime);
             Date dataNow = new Date();
             Logger.e("dataNow:" + dataNow.getTime());
             if(selectTime-dataNow.getTime()>0) {
         		UIUtil.toast(context, "开始时间不能大于当前时间");
         		}else {
          // c is reused to hold the end date; Calendar needs emonth-1 because emonth is one-based.
          c.set(eyear,emonth-1,eday);
         	    long endTime = c.getTimeInMillis();
         	    Logger.e("dateEnd:" + endTime);
         		if(selectTime-endTime>0) {
         		UIUtil.toast(context, "开始时间不能大于结束时间");
         		}else {
         			
         			// The accepted start is stored one-based so OnEndDateSet can rebuild it as a
         			// Calendar.
         			syear=year;smonth=month+1;sday=dayOfMonth;
             if((month+1)<10) {
             	if(dayOfMonth<10) {
             		startTime=year+"0"+(month+1)+"0"+(dayOfMonth);
             	}else {
             		startTime=year+"0"+(month+1)+(dayOfMonth);
             	}
             	
                 }else {
                 	if(dayOfMonth<10) {
                 		startTime=year+""+(month+1)+"0"+(dayOfMonth);
                 	}else {
                 		startTime=year+""+(month+1)+(dayOfMonth);
                 	}
                 }
         	
         			System.out.println("startTime:"+startTime);
         			startDate.setText(year+"-"+(month+1)+"-"+dayOfMonth+"\ufe40");
                    getCarDetails();
                    }
             }
         }
     }
     class OnEndDateSet implements DatePickerDialog.OnDateSetListener {
         @Override
         public void onDateSet(DatePicker arg0, int year, int month, int dayOfMonth) {
             c.set(year, month, dayOfMonth);
             // The end fields are overwritten before any check, so a rejected pick still replaces
             // eyear, emonth and eday.
             eyear=year;emonth=month+1;eday=dayOfMonth;
             c.set(year,month,dayOfMonth);
             long selectTime = c.getTimeInMillis();
             Logger.e("selectTime:" + selectTime);
             Date dataNow = new Date();
             Logger.e("dataNow:" + dataNow.getTime());
            // A future end date is dropped without a message or query.
            if(selectTime-dataNow.getTime()>0) {
         		
         		}else {
         	    c.set(syear,(smonth-1),sday);
               	// This local holds milliseconds and hides the String field startTime within this
               	// block.
               	long startTime = c.getTimeInMillis();
               	  Logger.e("dateEnd:" + endTime);
               	  if(selectTime-startTime<0) {
               	  UIUtil.toast(context, "结束时间不能小于开始时间");
               	  }else {
               		 
               		  // DateUtil.checkDate2 decides a further rejection using the one-based end
               		  // fields just stored.
               		  if(!DateUtil.checkDate2(eyear,emonth,eday)){
               			  UIUtil.toast(context, "时间不能大于当前时间");	
               		  }else{
         			if((month+1)<10) {
         	        	if(dayOfMonth<10) {
         	        		endTime=year+"0"+(month+1)+"0"+(dayOfMonth);
         	        	}else {
         	        		endTime=year+"0"+(month+1)+(dayOfMonth);
         	        	}
         	        	
         	            }else {
         	            	if(dayOfMonth<10) {
         	            		endTime=year+""+(month+1)+"0"+(dayOfMonth);
         	            	}else {
         	            		endTime=year+""+(month+1)+(dayOfMonth);
         	            	}
         	            }
         			System.out.println("endTime:"+endTime);
         			endDate.setText(year+"-"+(month+1)+"-"+dayOfMonth+"\ufe40");
                    getCarDetails();
               		  	}	
                     }
                    }
          }
        }
     public void compareTime(String time){
    	  // The Calendar value here is only logged, and the decision below uses the digit strings
    	  // instead.
    	  long selectTime = c.getTimeInMillis();
          Logger.e("selectTime:" + selectTime);
          Date dataNow = new Date();
          String nowTime=getTime(dataNow);
          Logger.e("dataNow:" + dataNow.getTime());
          System.out.println("======>time"+Long.valueOf(time));
          System.out.println("=======>dataNow.getTime()"+dataNow.getTime());
          // The first part adds nothing beyond the second, so this is true only when time is a
          // later day than today, e.g. 20240306 against 20240305.
          if(Long.valueOf(time)-Long.valueOf(nowTime)!=0&&Long.valueOf(time)-Long.valueOf(nowTime)>0) {
      		UIUtil.toast(context, "选择的时间不能大于当前时间");
      		}else {
      			Logger.e("dateEnd:" + endTime);
      			// Both fields must be 8-digit strings here; with start 20240310 and end 20240305
      			// the difference is 5, so the query is skipped.
      			if(Long.valueOf(startTime)-Long.valueOf(endTime)>0) {
      	      		UIUtil.toast(context, "开始时间不能大于结束时间");
      	      		}else {
      	      			getCarDetails();
      	      		}
      	              }
      }
     }
