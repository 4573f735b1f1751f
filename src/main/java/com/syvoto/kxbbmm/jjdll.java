/*
 * Cocos2d-x activity that bridges the native game and Android. onCreate stores the app version,
 * phone number and SIM operator in static fields, registers a broadcast receiver, and initialises
 * the SMS purchase SDK with an IAPListener. A purchase request arrives as JSON and is posted to a
 * static Handler, which stores itemCode and price in static fields and calls order. The listener
 * then calls purchaseSuccess or purchaseFailed, which send those stored values to native code
 * through AndroidNDKHelper. Registration IDs broadcast under SEND_REGID take the same Handler path
 * to nativeSendReGid.
 */
package com.syvoto.kxbbmm;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.WindowManager;

import com.easyndk.classes.AndroidNDKHelper;

import java.text.SimpleDateFormat;
import java.util.Date;

import mm.sms.purchasesdk.OnSMSPurchaseListener;
import mm.sms.purchasesdk.SMSPurchase;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.json.JSONException;
import org.json.JSONObject;

public  class jjdll  extends Cocos2dxActivity{

	private String SEND_REGID = "com.syvoto.send.regid";

	private static final String TAG = "lemi";
	private static final String APPID = "YOUR_MM_APP_ID";
	private static final String APPKEY = "YOUR_MM_APP_KEY";
	private static Context m_context;
	public static SMSPurchase purchase;
	private static IAPListener mListener;
	private ProgressDialog mProgressDialog;

	static {
		// Loaded in the static initializer, so both libraries are present before any native method
		// of this class runs.
		System.loadLibrary("smsiap");
		System.loadLibrary("cocos2dcpp");
	}

	public static final String APP_ID = "YOUR_MI_APP_ID";
	public static final String APP_KEY = "YOUR_MI_APP_KEY";

	/**
	 * STATIC_REF is null until onCreate runs, so getContext returns null and moreGame throws
	 * before then.
	 */
	public static Context STATIC_REF = null;
	private static JSONObject jo=null;

	private static jjdll jjdllInstance = null;

	private static String version = null;
	private static String phoneNumber = null;
	private static String corp = null;  //电话运营商，移动为YD; 联通为LT '电信为DX'

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		STATIC_REF = this;
		// Registers this activity with AndroidNDKHelper as the receiver for messages coming from
		// native code.
		AndroidNDKHelper.SetNDKReciever(this);

		jjdllInstance=this;
		initPush();


		//获得版本名
		PackageManager packageManager =getPackageManager();
		PackageInfo packInfo=null;
		try {
			packInfo=packageManager.getPackageInfo(getPackageName(),0);
			// If the lookup fails, version stays null and getGameVersionCode returns null.
			version=packInfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		//获得手机号
		TelephonyManager phoneMgr =(TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE);
		// getPhone returns whatever this gives, which may be null or empty.
		phoneNumber=phoneMgr.getLine1Number();
		initPhoneUseMobileType();

		m_context = this;
		IAPHandler iapHandler = new IAPHandler(this);
		mListener = new IAPListener(this,iapHandler);
		purchase = SMSPurchase.getInstance(); //从全局对象那里进行游戏号和游戏key的初始设置
		try {
			// setAppInfo and smsInit have separate try blocks, so a failure in setAppInfo still
			// lets smsInit run; smsInit reports its result to mListener.onInitFinish.
			purchase.setAppInfo(APPID, APPKEY, 2);
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		try
		{

			purchase.smsInit(m_context,mListener);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Billing results always go to the static mListener, whatever listener is passed in.
	 */
	public static void order(final Context m_context,OnSMSPurchaseListener listener ,final String payAlias){
		try {
			purchase.smsOrder(m_context, payAlias, mListener);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void initPhoneUseMobileType() {
		String mTeleType = null;
		TelephonyManager mTelephonyManager = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
		if (mTelephonyManager == null) {
			// Used only when TELEPHONY_SERVICE yields no manager.
			mTelephonyManager = (TelephonyManager) getSystemService("phone2");
		}
		final String mNumeric = mTelephonyManager.getSimOperator();
	
		// An empty, missing or unlisted operator code leaves corp null, so getCorp returns null.
		if (mNumeric != null && mNumeric.length() > 0) {
			// For example, "46002" sets "YD", "46001" sets "LT", and "46003" sets "DX".
			if (mNumeric.equals("46000") || mNumeric.equals("46002")
					|| mNumeric.equals("46007")) {
				mTeleType = "YD";
			} else if (mNumeric.equals("46001")) {
				mTeleType = "LT";
			} else if (mNumeric.equals("46003")) {
				mTeleType = "DX";
			}
		}
		corp = mTeleType;
	}

	@Override
	public Cocos2dxGLSurfaceView onCreateView() {
		// Asks for 5-6-5 RGB colour, no alpha, a 16-bit depth buffer and an 8-bit stencil buffer.
		Cocos2dxGLSurfaceView glSurfaceView = new Cocos2dxGLSurfaceView(this);
		// TestCpp should create stencil buffer
		glSurfaceView.setEGLConfigChooser(5, 6, 5, 0, 16, 8);


		return glSurfaceView;
	}

	public static Context getContext() {
		return STATIC_REF;
	}

	public static void moreGame(){
		Intent intent = new Intent();
		intent.setAction("android.intent.action.VIEW");
		Uri content_url = Uri.parse("http://www.play.cn");
		intent.setData(content_url);
		STATIC_REF.startActivity(intent);
	}


	protected void onResume() {
		super.onResume();

	}

	protected void onDestroy() {
		super.onDestroy();

	}

	/**
	 * Only the positive button calls nativecloseApp; the negative button just closes the dialog.
	 */
	public void quitGame(JSONObject prms){

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage("不再切一会儿么？");

		builder.setTitle("确认退出");

		builder.setPositiveButton("退出", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				nativecloseApp();
			}
		});

		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});

		builder.create().show();

	}

	/**
	 * These fields are set only by the Handler, so purchaseSuccess and purchaseFailed report the
	 * last order that the Handler passed on, not the order the callback belongs to.
	 */
	private static String itemCode = null;
	private static String price = null;


	public void purchase(JSONObject prms) throws JSONException{
		// getString throws JSONException if any of the three keys is missing, and then no message
		// is posted.
		final String itemCode = prms.getString("itemCode");
		final String price = prms.getString("price");
		final String payAlias = prms.getString("payAlias");
		Message msg = new Message();
		msg.what = 1;
		Bundle bun = new Bundle();
		bun.putString("itemCode", itemCode);
		bun.putString("price", price);
		bun.putString("payAlias", payAlias);
		msg.setData(bun);
		if (handle != null) {
			handle.sendMessage(msg);
		}
	}

	public static void purchaseByIndex(final int itemIndex) {

	}

	/**
	 * A Handler built with the no-argument constructor runs messages on the looper of the thread
	 * that initialises this class.
	 */
	private static Handler handle = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// What 1 orders the item named by payAlias. What 2 forwards a registration ID to
			// native code, skipping a null or empty ID.
			case 1:
				Log.d(TAG,"handle +  purchase");
				Bundle bundle = msg.getData();
				itemCode = bundle.getString("itemCode");
				price = bundle.getString("price");
				final String payAlias = bundle.getString("payAlias");
				Log.d(TAG,"payAlias = " + payAlias);
				order(m_context,mListener,payAlias);
				break;

			case 2:
				String mRegid = msg.getData().getString("regid");
				Log.d(TAG,"regid = " + mRegid);
				if (mRegid != null && mRegid.length() > 0) {
					jjdll.nativeSendReGid(mRegid);
				}
				break;

			default:
				break;
			}
		}
	};

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		int REQUEST_TYPE = 2014;
		// Only results for request code 2014 that carry extras are read, and resultCode 100 counts
		// as success.
		if (requestCode == REQUEST_TYPE && data != null){
			Bundle bundle = data.getExtras();
			if (null != bundle) {
				Log.d(TAG,"onActivityResult\n");
				String is_success = (resultCode == 100) + "";
				String order_price = "" + bundle.getInt("order_price");
				String order_id = ""+bundle.getString("order_id");
				String pay_result_id = ""+bundle.getString("pay_result_id");
				String pay_result_msg = ""+bundle.getString("pay_result_msg");

				is_success.contains("true");
			}
		}
	}

	public void initPush(){
		receiver = new Receiver();
		registerReceiver(receiver, new IntentFilter(SEND_REGID));
	}


	/**
	 * Each call replaces the shared jo with a new object before sending it. The purchaseFailed
	 * method below works the same way under the name "purchaseFailed".
	 */
	public void purchaseSuccess(){

		jo = new JSONObject();
		try {
			jo.put("itemCode",itemCode);
			jo.put("price",price);
			AndroidNDKHelper.SendMessageWithParameters("purchaseSuccess", jo);
			Log.d(TAG,"itemCode = " + itemCode + "    sPrice = " + price);
			Log.d(TAG,"handleMessage +purchaseSuccess");
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public void purchaseFailed(){
		jo = new JSONObject();
		try {
			jo.put("itemCode",itemCode);
			jo.put("price",price);
			AndroidNDKHelper.SendMessageWithParameters("purchaseFailed", jo);
			Log.d(TAG,"handleMessage +purchaseFailed");
			Log.d(TAG,"itemCode = " + itemCode + "    sPrice = " + price);

		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	/**
	 * This native static method has the same name as the instance purchaseSuccess(), but Java
	 * tells them apart by their parameter lists.
	 */
	public static native void purchaseSuccess(int purchaseNo);
	public static native void nativecloseApp();

	public static native void nativeSendReGid(String regid);


	public static String getSystemDate() {
		// Gives the current date in the default time zone as eight digits: year, month, day.
		return new SimpleDateFormat("yyyyMMdd").format(new Date());
	}

	public static String getSystemVersion() {
		// Gives the API level as a string.
		return Build.VERSION.SDK;
	}

	public static String getDeviceInf(){
		return Build.MODEL;
	}

	public static String getGameVersionCode(){

		return version;
	}

	public static String getPhone(){
		return phoneNumber;
	}

	public static String getCorp(){
		return corp;
	}


	private Receiver receiver = null;
 	private class Receiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context,Intent intent) {

			// Checks the action and that the regid is non-empty before handing it to the Handler
			// as message 2, so native code is called on the Handler's thread.
			if(intent.getAction().equals(SEND_REGID)){
				String mRegid = intent.getStringExtra("regid");
				if(mRegid != null && mRegid.length() > 0){

					Log.d(TAG,"regid = " + mRegid);

					Message msg = new Message();
					msg.what = 2;
					Bundle bun = new Bundle();
					bun.putString("regid", mRegid);
					msg.setData(bun);
					if (handle != null) {
						handle.sendMessage(msg);
					}
				}
			}
		}
	}
}
