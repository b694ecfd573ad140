/*
 * Hosts the game's native engine as the main Android activity. onCreate loads storage paths,
 * unpacks the app's own package onto external storage on a worker thread, and hands the paths, MAC
 * address and server time to native code. Static methods give the rest of the program entry points
 * that need no instance; work that touches views is posted to Handlers bound to the main looper,
 * so it runs on the UI thread whatever thread calls. Shared static state (mActivity, the handlers,
 * the path fields) is filled in onCreate, so most static helpers assume an activity has already
 * been created. The start, resume, stop and destroy callbacks open and close analytics sessions,
 * billing clients and the unlock receiver, and resync server time.
 */
package com.nordanix.smallcity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.StatFs;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.amazon.AmazonIAP;
import com.bugsense.trace.BugSenseHandler;
import com.flurry.android.FlurryAgent;
import com.nordanix.ServerTime.SyncTime;
import com.nordanix.ServerTime.TimeCallBack;
import com.nordanix.android.glucn.WebRequest.GameSenderInterface;
import com.nordanix.android.glucn.WebRequest.GoodsHelper;
import com.nordanix.android.glucn.social.weibo.WeiboManager;
import com.nordanix.android.glucnIAP.GlucnIAP;
import com.nordanix.facebook.FaceBookWrapper;
import com.nordanix.googleIAP.GoogleIAP;
import com.nordanix.smallcity.cn360.R;
import com.urbanairship.push.PushManager;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxEditText;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;

public class SmallCityActivity extends Cocos2dxActivity {

	static {
		// Loaded in the static initializer so the native methods declared in this class are bound
		// before any instance or static helper calls them.
		System.loadLibrary("LBT");
	}
	/**
	 * Published near the end of onCreate; static helpers that dereference it without a null check
	 * (screen size, preferences, version, killActivity) need onCreate to have run.
	 */
	public static SmallCityActivity mActivity = null;

	private BroadcastReceiver mForegroundSoundResumereceiver;
	/**
	 * Request codes matched in onActivityResult: a result with code 2 is forwarded to the Weibo
	 * manager, and code 90 (mPhotoEditActivityResultCode) means a photo edit finished.
	 */
	public static final int mTencentAcitivtyResultCode = 2;
	public static final int mFaceBookAuthorizeActivityResultCode = 50;

	static final String gameID = "YOUR_GAME_ID";
	static final String gameKey = "YOUR_GAME_KEY";
	static final String gameSecret = "YOUR_GAME_SECRET";
	static final String gameName = "Small City";
	public static String m_strFlurryId = "";
	public static String m_strAppVersion = "";

	
	private Cocos2dxGLSurfaceView mGLView;
	private boolean mCheckOpenFeint;
	/**
	 * True from onPause until the next onResume; onCreate also starts it at false.
	 */
	private boolean mHasBeenOnPaused;
	public static Handler mIAPHandler = null;
	public static Handler IAPMsgBoxhandler = null;
	
	/**
	 * Message codes: 1 and 2 are handled by IAPMsgBoxhandler, 3 by mNetworkUIHandler; each handler
	 * ignores codes it does not know.
	 */
	private static final int IAPMSGBOX_HANDLER_SHOW_MSGBOX = 1;
	private static final int IAPMSGBOX_HANDLER_HIDE_MSGBOX = 2;
	private static final int NETWORK_HANDLER_SHOW_ERROR_MSGBOX = 3;
	public static final int mPhotoEditActivityResultCode = 90;
	private boolean mNeedUpdatePhoto = false;
	public static boolean Is_IAP = false;
	public static Handler mNetworkUIHandler = null;

	/**
	 * Bound to the main looper when the class loads, so a purchase message posted from any thread
	 * runs on the UI thread; for what 452 the obj must be a String, which is passed to
	 * GlucnIAP.BuyProduct.
	 */
	public static Handler m_UIHandler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			// process incoming messages here
			switch (msg.what) {
			case 452: 
				{
					GlucnIAP.BuyProduct((String)msg.obj);
				}
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	};
	
	public static void SetFlurryId(String strFlurryId)
	{
		m_strFlurryId = strFlurryId;
	}

	/**
	 * Appends instead of replacing. onCreate later overwrites m_strAppVersion with the package
	 * versionName, so a call made before onCreate is lost, and a call made after adds a suffix,
	 * e.g. "1.2" plus "b" gives "1.2b".
	 */
	public static void SetAppVersion(String strAppVersion)
	{
		m_strAppVersion +=  strAppVersion;
	}
	
	public static void logEvent(String strEventID)
	{
		FlurryAgent.logEvent(strEventID);
	}
	NotificationManager nm;
	int notification_id = 19172439;

	/**
	 * Tapping the notification reopens this activity and removes the notification
	 * (FLAG_AUTO_CANCEL), and it uses the default sound, vibration and lights. Posting again with
	 * the same id replaces the earlier one. nm must already be set by onCreate.
	 */
	public void showNotification(String tickertext, String title,
			String content, int id) {
		Notification notification = new Notification(
				R.drawable.icon, tickertext, System.currentTimeMillis());
		notification.flags |= Notification.FLAG_AUTO_CANCEL;
		notification.defaults = Notification.DEFAULT_ALL;
		PendingIntent pt = PendingIntent.getActivity(this, 0, new Intent(this,
				SmallCityActivity.class), 0);
		notification.setLatestEventInfo(this, title, content, pt);
		nm.notify(id, notification);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

			// Lets the Facebook wrapper keep its state across recreation; onCreate passes the
			// saved bundle back through FaceBookWrapper.Init.
			FaceBookWrapper.onSaveInstanceState(outState);

	}

	/**
	 * Copies the stream into memory in 1024-byte chunks until read returns -1, so the whole
	 * content is held at once; the stream is left open for the caller to close.
	 */
	private static byte[] InputStreamTOByte(InputStream in) throws IOException {
		ByteArrayOutputStream outStream = new ByteArrayOutputStream();
		byte[] data = new byte[1024];
		int count = -1;
		while ((count = in.read(data, 0, 1024)) != -1)
			outStream.write(data, 0, count);
		data = null;
		return outStream.toByteArray();
	}
	
	//本地的MAC地址
	private void GetMacAddress() {
		//初始化
		mHasGetMacAddress = false;
		try 
		{

			// Zeroes the native address before any lookup, so each early return below leaves
			// native code with all-zero octets and an empty string, and leaves mHasGetMacAddress
			// false.
			SetMacAddressNative(0, 0, 0, 0, 0, 0, "");
			
			WifiManager wifiMan = (WifiManager)this.getSystemService(Context.WIFI_SERVICE);
			if(wifiMan == null) {
				SCUtility.debuglog("GetMacAddress","mac get WifiManager is null");
				return;
			}
			WifiInfo wifiInf = wifiMan.getConnectionInfo();
			if(wifiInf == null) {
				SCUtility.debuglog("GetMacAddress","mac get WifiInfo is null");
				return;
			}
			String macstr = wifiInf.getMacAddress();
			if(macstr == null) {
				SCUtility.debuglog("GetMacAddress","mac getMacAddress is null");
				return;
			}
			SCUtility.debuglog("GetMacAddress","mac get value "+macstr);
			// Only a six-part colon form is accepted. For example "0a:1b:2c:3d:4e:5f" gives octets
			// 10, 27, 44, 61, 78, 95 and the string "0A1B2C3D4E5F". A part that is not hex throws,
			// is caught below and leaves the flag false.
			String macParts[] = macstr.split(":");
			if(macParts.length != 6)
			{
				return;
			}
			String macstr12 = macParts[0] + macParts[1] + macParts[2] + macParts[3] + macParts[4] + macParts[5];
			SetMacAddressNative(Integer.parseInt(macParts[0],16),
								Integer.parseInt(macParts[1],16),
								Integer.parseInt(macParts[2],16),
								Integer.parseInt(macParts[3],16),
								Integer.parseInt(macParts[4],16),
								Integer.parseInt(macParts[5],16),
								macstr12.toUpperCase());
			// Set only after a full parse; isNetworkConnected reports false for as long as this
			// stays false.
			mHasGetMacAddress = true;
		}
		catch (Exception ex) {
			SCUtility.debuglog("GetMacAddress","mac Exception "+ex.toString());
		}
	}

	public static int mDeleteFolderLoopCount = 0;
	/**
	 * Depth-first delete: children are removed before their directory, and a directory is deleted
	 * only once it is empty, so if any child survives, its parents stay too. An empty path returns
	 * at once, and the results of delete are ignored.
	 */
	public static void deleteFolderFile(String filePath) throws IOException {
		if (0 == filePath.length()) {
			return;
		}
		File file = new File(filePath);
		if (file.isDirectory()) {
			File[] files = file.listFiles();
			for (int i = 0; i < files.length; i++) {
				deleteFolderFile(files[i].getAbsolutePath());
			}
		}
		if (file.isDirectory()) {
			if (file.listFiles().length == 0)
				file.delete();
		} else
			file.delete();
	}
	
	/**
	 * Returns true only when a new file was actually made. It returns false if the file already
	 * existed, if the parent directory could not be created, or if createNewFile threw.
	 */
	public static boolean MyCreateFile(String destFileName) {
		File file = new File(destFileName);
		boolean bok = false;
		try {
			if (file.getParentFile().exists() || file.getParentFile().mkdirs())
			{				
				if (!file.exists()) {
					if (file.createNewFile())
					{
						bok = true;
					}
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return bok;
	}

	/**
	 * Runs on the worker thread started in onCreate. It first removes the previous cache root,
	 * then creates the .nomedia marker; through mkdirs this also creates the new root, and the
	 * marker keeps media scanners out of it.
	 */
	private static void UnzipPackageAPK()
	{
		try {
			mDeleteFolderLoopCount = 0;
			deleteFolderFile(mOldApkUnzipFileRoot);
		} catch (IOException e2) {

		}
		MyCreateFile(mApkUnzipFileRoot + "/.nomedia");

		// Each entry is written under mApkUnzipFileRoot with its relative path kept. A failure on
		// one entry is logged and the loop goes on to the next entry.
		try (FileInputStream fis = new FileInputStream(mApkFilePath);
				ZipInputStream zis = new ZipInputStream(
					new BufferedInputStream(fis))) {
			int BUFFER = 4096;
			
			ZipEntry entry;
			int count;
			byte data[] = new byte[BUFFER];
			
			String targetdirroot = mApkUnzipFileRoot + "/";
			
			while ((entry = zis.getNextEntry()) != null) {
				try {
					String strEntry = entry.getName();
					
					File entryFile = new File(targetdirroot + strEntry);
					File entryDir = new File(entryFile.getParent());
					if (!entryDir.exists()) {
						entryDir.mkdirs();
					}

					FileOutputStream fos = new FileOutputStream(entryFile);
					BufferedOutputStream dest = new BufferedOutputStream(fos,
							BUFFER);
					try {
						// ZipInputStream.read returns -1 at the end of the current entry, not the
						// archive, so this inner loop copies exactly one entry per pass of the
						// outer loop.
						while ((count = zis.read(data, 0, BUFFER)) != -1) {
							dest.write(data, 0, count);
						}
						dest.flush();
						dest.close();
					} catch (Exception e) {
						e.printStackTrace();
						dest.close();
					}
				}catch (Exception e) {
					e.printStackTrace();
				}
			}
		} catch (Exception cwj) {
			cwj.printStackTrace();
		}
		
		//完成解压缩后调用
		SetUnzipApkFinished();
	}

	
	/**
	 * Also sets mSDCardPath, but only when storage is mounted. Free space is block size times
	 * available blocks, computed as long. With 4096-byte blocks, at least 17,920 free blocks are
	 * needed to reach the 73,400,320-byte threshold.
	 */
	public static boolean CheckSDCardStatus() {
		boolean bCanUse = false;

		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) 
		{
			File file = Environment.getExternalStorageDirectory();
			mSDCardPath = file.getAbsolutePath();

			StatFs sf = new StatFs(mSDCardPath);
			long bsize = sf.getBlockSize();
			long bcount = sf.getAvailableBlocks();

			long needsize = bsize * bcount;

			if (needsize >= mSDCardNeedSizeByte)
				bCanUse = true;
		}

		return bCanUse;
	}
	public native static void PhotoUpdated();
	/**
	 * Order matters here: the storage check fills mSDCardPath before the cache paths are built
	 * from it, and those paths reach native code before the unzip thread starts. initialise runs
	 * before mActivity is published, and the handlers exist before lifecycle methods use them.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		SCUtility.debuglog("Activity", "SmallStreetActivity:onCreate");

		super.onCreate(savedInstanceState);

		// SCREEN_ORIENTATION_SENSOR_LANDSCAPE exists from API 9 on, so older devices keep whatever
		// orientation the manifest sets.
		if(android.os.Build.VERSION.SDK_INT >= 9)
		{
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
		}
		
		boolean sdcardstatus = CheckSDCardStatus();
		
		String packageName = getApplication().getPackageName();
		
		// For example, with mSDCardPath "/mnt/sdcard" and package "a.b", the old root is
		// "/mnt/sdcard/a.b/tempcache", which gets deleted, and the new root is
		// "/mnt/sdcard/a.b/.newtempcache", which receives the files.
		mOldApkUnzipFileRoot = mSDCardPath+"/"+packageName+"/tempcache";
		mApkUnzipFileRoot = mSDCardPath+"/"+packageName+"/.newtempcache";
		mAppWriteablePath = "/data/data/"+packageName;
		SetPackageNamePath(packageName,mApkUnzipFileRoot,mAppWriteablePath);
		
		SCUtility.debuglog("packagename is ","name is " + packageName);
		super.setPackageName(packageName);

		if(sdcardstatus)
		{
			// Unpacking runs off the UI thread and is never joined, so the rest of onCreate
			// carries on while files are still being written.
			Thread unzipthread = new Thread(new Runnable()
        	{
        		public void run()
        		{
        			UnzipPackageAPK();
        		}
        	});
        	unzipthread.start();
		}
		else
		{
			SCUtility.debuglog("CheckSDCardStatus", "CheckSDCardStatus failed");
			
			// The dialog cannot be cancelled, and its only button ends the process. The rest of
			// onCreate still runs while it is on screen.
			AlertDialog enoughDialog = new AlertDialog.Builder(this)
            .setMessage(R.string.noEnoughSpace)
            .setCancelable(false)
            .setPositiveButton(R.string.TEXT_SaveBackup_OK, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton)
				{
					android.os.Process.killProcess(android.os.Process.myPid());
				}
            }).create();
			enoughDialog.show();
		}
		
		GetMacAddress();											
		
		setContentView(R.layout.helloworld_demo);
		
		// nm is needed by showNotification and by the cancelAll in onResume.
		nm = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
		OfflineNotificationManager offlineNotificationManager = new OfflineNotificationManager();
		offlineNotificationManager.onCreate();
		OfflineNotificationManager.loadONMService(this);
		
		// Created on the main thread, so NETWORK_HANDLER_SHOW_ERROR_MSGBOX shows the dialog on the UI
		// thread.
		mNetworkUIHandler = new Handler()
		{
			@Override
			public void handleMessage(Message msg) {
			// process incoming messages here
				switch (msg.what) 
				{
					case NETWORK_HANDLER_SHOW_ERROR_MSGBOX:
						SmallCityActivity.this.DoShowNetworkErrorMessageBox();
						break;
						
					default:
						break;
				}
			}
		};		
		
		PackageManager packageManager=getPackageManager();
		try {
			// Overwrites anything SetAppVersion appended earlier. If the lookup fails, the
			// previous value is kept.
			PackageInfo info=packageManager.getPackageInfo(packageName, 0);
			m_strAppVersion = info.versionName;
		} catch (Exception e) {
		}
		


		SCUtility.debuglog("AppVersion", "AppVersion is " + m_strAppVersion);

		
		// 在应用启动日志处进行初始化即可
		BugSenseHandler.setup(this, "YOUR_BUGSENSE_API_KEY");		
		
		// These views come from the layout, so setContentView must run before this.
		this.mGLView = (Cocos2dxGLSurfaceView) this.findViewById(R.id.helloworld_gl_surfaceview);

		this.mGLView.setTextField((Cocos2dxEditText) this
				.findViewById(R.id.textField));

		SmallCityActivity.initialise(this);

		mActivity = this;

        Cocos2dxActivity.setActivity(mActivity);
        
		// A Handler built with no looper argument binds to the current thread, here the main
		// thread, so code elsewhere can post UI work through these.
		mIAPHandler = new Handler();
		
		PlayHavenWrapper.mUIHandler = new Handler();
		FaceBookWrapper.mUIHandler = new Handler();
		
		IAPDelegate.InitIAPNative();
		
		// The store type comes from native code. Only the billing client for the matching store is
		// set up, and any other store type sets up neither.
		if (IAPDelegate.IAPGetStoreType() == IAPDelegate.IAP_STORE_TYPE.GOOGLE_PLAY_STORE.ordinal()) {

			GoogleIAP.init();
		} 
		else if(IAPDelegate.IAPGetStoreType() == IAPDelegate.IAP_STORE_TYPE.AMAZON_APP_STORE.ordinal())
		{

			AmazonIAP.init();
		}
				
		mCheckOpenFeint = false;


		mHasBeenOnPaused = false;

		IAPMsgBoxhandler = new Handler()
		{
			@Override
			public void handleMessage(Message msg) {
			// process incoming messages here
				switch (msg.what) 
				{
					case IAPMSGBOX_HANDLER_SHOW_MSGBOX:
						// For the show code, obj must be an IAPMsgBoxMessage; the hide code
						// ignores obj.
						SmallCityActivity.this.ShowIAPMsgDialogMessageBox(((IAPMsgBoxMessage)msg.obj).title,
											((IAPMsgBoxMessage)msg.obj).message,
											((IAPMsgBoxMessage)msg.obj).ok);												
						break;
						
					case IAPMSGBOX_HANDLER_HIDE_MSGBOX:
						SmallCityActivity.this.HideIAPMsgDialogMessageBox();
						break;
						
					default:
						break;
				}
			}
		};
		
		// Registered in onStart and unregistered in onStop for ACTION_USER_PRESENT, so background
		// music resumes when the user unlocks while the activity is started.
		mForegroundSoundResumereceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				SCUtility.debuglog("****** ", "Receiver.onReceive()");
	
				Cocos2dxActivity.resumeBackgroundMusic1();
			}
		};
		
		FaceBookWrapper.Init(this, savedInstanceState);
		SCUtility.debuglog("Activity", "oncreate end");
		
		GlucnIAP.Init(this,null);
		
		
		WeiboManager.getManager().init(this);
		
		GameSenderInterface senderInterface = new GameSenderInterface() {
			
			@Override
			public void sendGoods(String[] strItems) {
				// Each string is forwarded on its own, in order, to
				// GoodsHelper.m_instance.nativeMessage; an empty array sends nothing.
				for(int i =0;i < strItems.length;i++)
				{
					GoodsHelper.m_instance.nativeMessage(strItems[i]);
				}
			}
		};
		GoodsHelper.Init(this,senderInterface);
	}
	public static void GetPhotoFromAlbum()
	{
		Intent it = new Intent(mActivity, PhotoEditActivity.class);
		// photoType 1 picks the album and 2 the camera; either way the result comes back to
		// onActivityResult under mPhotoEditActivityResultCode.
		it.putExtra("photoType", 1);
		mActivity.startActivityForResult(it, mPhotoEditActivityResultCode);
	}

	public static void GetPhotoFromCamera()
	{
		Intent it = new Intent(mActivity, PhotoEditActivity.class);
		it.putExtra("photoType", 2);
		mActivity.startActivityForResult(it, mPhotoEditActivityResultCode);
	}
	
	@Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// The Facebook wrapper sees every result, whatever its request code, before the switch
		// below picks a handler. Codes other than the two cases are otherwise ignored.
		FaceBookWrapper.onActivityResult(requestCode, resultCode, data);
		
		switch(requestCode)
		{
			case mPhotoEditActivityResultCode:
				if(resultCode == RESULT_OK)
				{
					SCUtility.debuglog("get photo", "onActivityResult ok");
					// Tells native code a new photo is ready; a cancelled or failed edit only
					// logs.
					PhotoUpdated();
				}
				else
				{
					SCUtility.debuglog("get photo", "onActivityResult failed");
				}

			break;
		case mTencentAcitivtyResultCode:
			{
			
				WeiboManager.getManager().onActivityResult(requestCode, resultCode, data);
			}
			break;
			

		default:
			break;
		}
	}
	
	public static boolean isNetworkConnected()
	{
		boolean ret = false;
		// Without a MAC address read in GetMacAddress, this returns false without checking
		// connectivity. Otherwise the result is the availability of the active network, and false
		// when there is none.
		if(mHasGetMacAddress)
		{
			ConnectivityManager connectivityManager;
			NetworkInfo networkInfo;
			connectivityManager = (ConnectivityManager)mActivity.getSystemService(Context.CONNECTIVITY_SERVICE);        
			networkInfo = connectivityManager.getActiveNetworkInfo();        
			if (networkInfo != null) 
			{  
				ret = networkInfo.isAvailable();
			} 
		}
		return ret;
	}

	   /**
	    * Uses the telephony device id, falling back to Build.SERIAL when that is null.
	    */
	   public String getUesrId(){
			  TelephonyManager tm= (TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE); //取出IMEI
			  String strUserId=tm.getDeviceId();
			  if(strUserId == null)
			  {
					strUserId =	Build.SERIAL;
			  }
			  return strUserId;
	   }
	   
	
	   /**
	    * Whole seconds since the epoch; integer division drops the milliseconds, so 1999 ms
	    * becomes 1.
	    */
	   public static long UNIXTime()
		{
			Date now = new Date();
			return now.getTime()/1000;
		}
	   
	   // Get The Push Key
	   
	   public static String getPushApid(){
		   return SmallCityApplication.getPushApid();
	   }

	   private static boolean IsFlurrySessionStarted = false;
		private static long FlurrySessionStartTime = 0;


		
		/**
		 * Does nothing until an activity exists. A launch counter per apikey is kept in the
		 * "user_setting" preferences and incremented and committed before logging, so the first
		 * session logs "1". The recorded start time and flag are what EndFlurrySession reads.
		 */
		public static void StartFlurrySession(String apikey)
		{
		    if(mActivity != null) 
		    {
		    	FlurryAgent.setLogEnabled(true);
		    	FlurryAgent.setLogEvents(true);
		    	FlurryAgent.setVersionName(m_strAppVersion);
		    	FlurryAgent.onStartSession(mActivity, apikey);
		    	String strUserId = mActivity.getUesrId();
		    	if(strUserId != null)
		    	{
		    		FlurryAgent.setUserId(strUserId);
		    	}

		    	SharedPreferences settings = mActivity.getSharedPreferences("user_setting", 0);
		    	int appSessionNumber = settings.getInt(apikey, 0 );
		    	appSessionNumber = appSessionNumber+1;
		    	 SharedPreferences.Editor teditor;
		    	 teditor = settings.edit();  
		         teditor.putInt(apikey, appSessionNumber); 
		         teditor.commit();
		    	HashMap<String, String> tmapStart;
		    	tmapStart = new HashMap<String, String>();
		    	tmapStart.put("eventValue", ""+appSessionNumber);
		    	FlurryAgent.logEvent("AppStart",tmapStart);
		    	
		    	Locale tlocale;
		    	tlocale = Locale.getDefault(); 
		    	
		    	HashMap<String, String> tmap;
		    	tmap = new HashMap<String, String>();
		    	tmap.put("Language", tlocale.getLanguage());//获取当前语言环境
		    	tmap.put("Country", tlocale.getCountry());//取得当前国家或地区的信息
		    	tmap.put("OS version", android.os.Build.VERSION.RELEASE);
		    	FlurryAgent.logEvent("SessionStart",tmap);
		    	FlurrySessionStartTime = UNIXTime();
		    	IsFlurrySessionStarted = true;
		    }
		}
		
		/**
		 * The flag makes this act once per started session. The logged value is the length in
		 * seconds, e.g. a start at 1000 and an end at 1090 logs "90".
		 */
		public static void EndFlurrySession()
		{
			if(mActivity != null && IsFlurrySessionStarted)
			{
		    	HashMap<String,String> tmap;
		    	tmap = new HashMap<String, String>();
		    	long tspan = UNIXTime() - FlurrySessionStartTime;
		    	tmap.put("eventValue", ""+tspan);
		    	FlurryAgent.logEvent("SessionStop",tmap);
		    	FlurryAgent.onEndSession(mActivity);
		    	IsFlurrySessionStarted = false;
			}
		}
		
	   @Override
		  protected void onResume(){
		   SCUtility.debuglog("Activity", "SmallStreetActivity:On Resume");
			//取消所有的推送消息

		   	notificationEvent(3, 0, 0, "", "");

			// After the native cancel event above, notifications posted by showNotification are
			// cleared through nm, and server time is resynced each time the activity returns to
			// the foreground.
			super.onResume();

			this.mGLView.onResume();

			
			mHasBeenOnPaused = false;
			Log.d("tag","APID: "+PushManager.shared().getAPID());
			
			if (IAPDelegate.IAPGetStoreType() == IAPDelegate.IAP_STORE_TYPE.AMAZON_APP_STORE.ordinal()) {
				AmazonIAP.resume();
			}
			CheckServerTime();
			if(nm != null)
			{
				nm.cancelAll();
			}
			SCUtility.debuglog("Activity", "SmallStreetActivity:onResume end");
		}


	   
	   /**
	    * displayAt is in seconds from now and becomes an absolute time in milliseconds, e.g. 60
	    * gives now plus 60000. expiresAt is not passed on; 0 goes in its place. Both strings must
	    * be non-null for toCharArray.
	    */
	   public static void notificationEvent(int event, long displayAt, long expiresAt,
			      String string, String string2)
	   {
		   SCUtility.debuglog("notificationEvent", "notificationEvent:"+event +" "+ string + " " + string2 + " " );
		   
		   OfflineNotificationManager.notificationEvent(event, System.currentTimeMillis() + 1000 * displayAt,
				      0, string.toCharArray(), string2.toCharArray());
		   
	   }
	   
	   @Override
	   public void onStart(){
		   SCUtility.debuglog("Activity", "SmallStreetActivity:onStart");
		   super.onStart();
		   flurryStart();
		   // Paired with the unregisterReceiver in onStop, so the receiver is registered only
		   // while the activity is started.
		   registerReceiver(mForegroundSoundResumereceiver, new IntentFilter(Intent.ACTION_USER_PRESENT));

		   if (IAPDelegate.IAPGetStoreType() == IAPDelegate.IAP_STORE_TYPE.AMAZON_APP_STORE.ordinal()) {
			   AmazonIAP.start();
		   }
		   
		   FaceBookWrapper.onStart();
		   
		    // 需在initialise 后使用
		    CheckServerTime();
		    
		    SCUtility.debuglog("Activity", "SmallStreetActivity:onStart end");
	   }
	  private native static void flurryStart();
	   
		  /**
		   * Overrides Activity.onStop even without the annotation. It closes the analytics session
		   * opened through StartFlurrySession and drops the unlock receiver.
		   */
		  public void onStop(){
			  SCUtility.debuglog("Activity", "SmallStreetActivity:onStop");
			  super.onStop();
			  EndFlurrySession();
			  PushManager.enablePush();
			  unregisterReceiver(mForegroundSoundResumereceiver);
			  FaceBookWrapper.onStop();	
		  }
	   
		@Override
		protected void onPause() {
			SCUtility.debuglog("Activity", "SmallStreetActivity:On Pause");
			
			super.onPause();
			// The GL surface's rendering is paused here and resumed in onResume.
			mGLView.onPause();
			
			mHasBeenOnPaused = true;
			
	
		}
		
		@Override
		protected void onDestroy() {
			SCUtility.debuglog("Activity", "SmallStreetActivity:onDestroy");
			
			// Only the Google client is released here, matching the store-specific setup in
			// onCreate.
			if (IAPDelegate.IAPGetStoreType() == IAPDelegate.IAP_STORE_TYPE.GOOGLE_PLAY_STORE.ordinal()) {
				GoogleIAP.release();
			}
			super.onDestroy();

		}

	   private native static void initialise(SmallCityActivity act);
	   
	   public native static int isKindleFire();
	   public native static void SetUnzipApkFinished();
	   public native static void SetPackageNamePath(String strPath,String strApkUnzipFileRoot, String strWriteAblePath);
	   static native void SetServerTimeNative(long time);
		private static native void SetMacAddressNative(int oct1,int oct2,int oct3,int oct4,int oct5,int oct6,String macstr);
	   public static  String  getVersionName() {
		   PackageInfo pinfo = null;
		   try
		   {
			   pinfo = mActivity.getApplication().getPackageManager().getPackageInfo(mActivity.getPackageName(), 0);
		   }
		   catch (PackageManager.NameNotFoundException e)
		   {
			   e.printStackTrace();
		   }
		   return pinfo.versionName;
	   }
	   
	   public static int getVersionCode() {
		   PackageInfo pinfo = null;
		   try
		   {
			   pinfo = mActivity.getApplication().getPackageManager().getPackageInfo(mActivity.getPackageName(), 0);
		   }
		   catch (PackageManager.NameNotFoundException e)
		   {
			   e.printStackTrace();
		   }
		   return pinfo.versionCode;
	   }
	   
	   public static int getScreenWidth()
	   {
		    // Both sizes are read from the GL view, so they need mActivity and its view set by
		    // onCreate.
		    return mActivity.mGLView.getScreenWidth();
	   }
	    
	   public static int getScreenHeight()
	   {
		   return mActivity.mGLView.getScreenHeight();
	   }
	   
	   public static void saveKeyToUserDefaultsDic(String strKey,String strValue,String strDicName)
	   {
		   // Values are stored as strings in a private preferences file named by strDicName;
		   // commit writes them before returning.
		   SharedPreferences preferences = mActivity.getSharedPreferences(strDicName, MODE_PRIVATE);  
		   SharedPreferences.Editor editor = preferences.edit();
		   editor.putString(strKey, strValue);
		   editor.commit();
	   }
	   
	   public static boolean checkIsHaveKeyInUserDefaultsDic(String strKey,String strDicName)
	   {
		   SharedPreferences preferences = mActivity.getSharedPreferences(strDicName, MODE_PRIVATE);
		   String result = preferences.getString(strKey, null);
		   return  result != null;		
	   }
	   
	   /**
	    * Returns -1 when the key is missing or the value is not an integer, e.g. "42" gives 42 and
	    * "4x" gives -1. A stored "-1" looks the same as a missing key.
	    */
	   public static int getNumberInUserDefaultsDic(String strKey,String strDicName)
	   {
		   SharedPreferences preferences = mActivity.getSharedPreferences(strDicName, MODE_PRIVATE);
		   String result = preferences.getString(strKey, null);
		   int tnumber = -1;
		   if(result == null)
		   {
			   tnumber = -1;
		   }
		   else
		   {
			   try
			   {
				   tnumber = Integer.parseInt(result);
			   }
			   catch (Exception e) {
			   } 
		   	}
		   return tnumber;
	   }
	   
	   public static String getStringInUserDefaultsDic(String strKey,String strDicName)
	   {
		   SharedPreferences preferences = mActivity.getSharedPreferences(strDicName, MODE_PRIVATE);
		   return preferences.getString(strKey, null);
	   }
	   
		public void ShowIAPMsgDialogMessageBox(String title,String msg,String buttonMsg)
		{
			// Any dialog already showing is cancelled first, so at most one of these is tracked at
			// a time. The positive button has no listener and just dismisses.
			if(mCurShowingDialogMessageBox != null)
			{
				mCurShowingDialogMessageBox.cancel();
				mCurShowingDialogMessageBox = null;
			}
			mCurShowingDialogMessageBox = new AlertDialog.Builder(this)
				.setTitle(title)
				.setMessage(msg)
				.setPositiveButton(buttonMsg, null)
				.create();
			mCurShowingDialogMessageBox.show();
		}
		
		public void HideIAPMsgDialogMessageBox()
		{
			if(mCurShowingDialogMessageBox != null)
			{
				mCurShowingDialogMessageBox.cancel();
				mCurShowingDialogMessageBox = null;
			}
		}
		/**
		 * Static, so the shown and hidden dialog is shared across instances of this activity.
		 */
		private static Dialog mCurShowingDialogMessageBox = null;
		
		public void DoShowNetworkErrorMessageBox()
		{
			// A new, untracked dialog is built on each call; only its button can close it.
			Dialog dialog = new AlertDialog.Builder(this)
            .setMessage(R.string.IAP_PurchaseFailed)
            .setCancelable(false)
            .setPositiveButton(R.string.TEXT_SaveBackup_OK, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton)
				{
					
				}
            }).create();
			dialog.show();
		}
		
		public static void ShowNetworkErrorMsgBox()
		{
			if(mActivity != null)
			{
				// mNetworkUIHandler is created earlier in onCreate than mActivity is set, so once
				// mActivity is non-null this handler exists.
				Message tmsg = new Message();
				tmsg.what = NETWORK_HANDLER_SHOW_ERROR_MSGBOX;
				tmsg.obj = null;
				SmallCityActivity.mNetworkUIHandler.sendMessage(tmsg);	
			}
		}
		
		public static void ShowDialogMessageBox(String title,String msg,String buttonMsg)
		{
			if(mActivity != null)
			{
				// An empty button text means hide rather than show.
				if(buttonMsg.isEmpty())
				{
					CancelShowingDialogMessageBox();
				}
				else
				{
					Message tmsg = new Message();
					tmsg.what = IAPMSGBOX_HANDLER_SHOW_MSGBOX;
					tmsg.obj = new IAPMsgBoxMessage(title,msg,buttonMsg);
					SmallCityActivity.IAPMsgBoxhandler.sendMessage(tmsg);	
				}
			}
		}
		
		public static void CancelShowingDialogMessageBox()
		{
			if(mActivity != null)
			{
				Message tmsg = new Message();
				tmsg.what = IAPMSGBOX_HANDLER_HIDE_MSGBOX;
				// The hide case never reads obj, so the empty message object only fills the slot.
				tmsg.obj = new IAPMsgBoxMessage(null,null,null);
				SmallCityActivity.IAPMsgBoxhandler.sendMessage(tmsg);	
			}
		}


		/**
		 * Ids for the showDialog and onCreateDialog mechanism; an unknown id yields null.
		 */
		public static final int DIALOG_CANNOT_CONNECT_ID = 1;
		public static final int DIALOG_BILLING_NOT_SUPPORTED_ID = 2;
		private static final int DIALOG_INCOMPLETE_BILLING_EXIST_ID = 3;


		@Override
		protected Dialog onCreateDialog(int id) {
			Dialog dialog;

			switch (id) {
			case DIALOG_CANNOT_CONNECT_ID:
				dialog = createDialog(R.string.cannot_connect_title,
						R.string.cannot_connect_message);
				break;
			case DIALOG_BILLING_NOT_SUPPORTED_ID:
				dialog = createDialog(R.string.billing_not_supported_title,
						R.string.billing_not_supported_message);
				break;
			case DIALOG_INCOMPLETE_BILLING_EXIST_ID:
				dialog = createDialog(R.string.incomplete_billing_exist_title,
						R.string.incomplete_billing_exist_message);
				break;
			default:
				dialog = null;
			}

			return dialog;
			}

		/**
		 * The dialog cannot be cancelled by the back key; the OK button has no listener and just
		 * dismisses.
		 */
		private Dialog createDialog(int titleId, int messageId) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(titleId)
					.setIcon(android.R.drawable.stat_sys_warning)
					.setMessage(messageId).setCancelable(false)
					.setPositiveButton(android.R.string.ok, null);
			return builder.create();
		}
		
		public static void showLoadingAnim() {
			// A new handler on the main looper is made for each call; the command string in obj
			// names the action, and the two methods differ only in that string.
			EventHandler eh = new EventHandler(Looper.getMainLooper());
			String command = "showLoadingAnim";
			Message m = eh.obtainMessage(1, 1, 1, command);
			eh.sendMessage(m);
		}

		public static void hideLoadingAnim() {
			EventHandler eh = new EventHandler(Looper.getMainLooper());
			String command = "hideLoadingAnim";
			Message m = eh.obtainMessage(1, 1, 1, command);
			eh.sendMessage(m);
		}
	
		
		public static void killActivity()
		{
			mActivity.finish();
		}
		
		/**
		 * The lookup finishes asynchronously and reports through the callback. On success the
		 * fetched time goes to native code; on failure native code receives 0.
		 */
		public void CheckServerTime()
		{
			   SyncTime sntptime = new SyncTime(new TimeCallBack() {
                   @Override
                   public void executeMethod() 
                   {
                       if(getFlag())
                       {
                           //得到网络时间
                    	   SmallCityActivity.SetServerTimeNative(getTime());
                       }
                       else
                       {
                           //未得到时间  使用本机系统时间 或者 不管他 用服务器
                    	   SmallCityActivity.SetServerTimeNative(0);
                       }
                   }
			});

			   sntptime.execute("pool.ntp.org", "3000");
		}
		public static String mApkUnzipFileRoot;
		public static String mOldApkUnzipFileRoot;
		public static String mSDCardPath;
		/**
		 * 70 MiB, i.e. 73,400,320 bytes. It is read by CheckSDCardStatus, so a change has to
		 * happen before onCreate runs.
		 */
		public static long mSDCardNeedSizeByte = 70*1024*1024;
		public static boolean mHasGetMacAddress = false;
		public static String mAppWriteablePath;
		
}
