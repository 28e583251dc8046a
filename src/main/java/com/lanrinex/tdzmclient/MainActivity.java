/*
 * Runs the game's Android activity on top of SG2DActivity, loading the tdzmClient native library
 * and acting as a hub where other code registers callbacks for lifecycle, input, intent, result
 * and configuration events. Most event overrides call the superclass and then walk the matching
 * handler list in registration order. An Exception from one handler is printed, and the loop moves
 * on to the next. onCreate builds the resource-pack manager and version updater, allocates the
 * handler lists, forwards manifest meta-data to native code and picks the GidType that chooses
 * dialog text. Startup work is queued on the SG2DAppIniter: the read-only disk term before the
 * superclass's terms, the update term after them.
 */
package com.lanrinex.tdzmclient;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.WindowManager;

import com.lanrinex.sg2d.android.GLESView;
import com.lanrinex.sg2d.android.SG2DActivity;
import com.lanrinex.sg2d.android.SG2DAppIniter;
import com.lanrinex.tdzmclient.update.VersionUpdate;
import com.lanrinex.tdzmclient.update.VersionUpdateView;

import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

public class MainActivity extends SG2DActivity{
	
	private static final String TAG = "MainActivity";
	public static final String type = "";
	
	/**
	 * Set in onCreate only while still null, so the first instance to run onCreate keeps the slot
	 * even if later instances are created.
	 */
	public static MainActivity singleton;

    /**
     * Read inside the last init term in setupInitializer; if it is false when that term runs,
     * mUpdater.start() is skipped but the term still completes.
     */
    public boolean updateEnabled = true;
    
	public interface ConfigurationChangedHandler {
		void onConfigurationChanged(Configuration newConfig);
	}

	public interface WindowFocusChangedHandler {
		void onWindowFocusChanged(boolean hasFocus);
	}

	public interface ActivityResultHandler {
		void onResult(int requestCode, int resultCode, Intent data);
	}

	/**
	 * Called at the end of onCreate with the same Bundle onCreate received, which Android passes
	 * as null on a fresh launch.
	 */
	public interface ActivityCreateHandler {
		void onResult(Bundle savedInstanceState);
	}

	public interface KeyEventHandler {
		boolean dispatchKeyEvent(KeyEvent event);
	}
	
	public interface MotionEventHandler {
		boolean dispatchGenericMotionEvent(MotionEvent event);
	}
	
	public interface SaveInstanceStateHandler {
		void onSaveInstanceState(Bundle outState);
	}

	public interface NewIntentHandler {
		void onNewIntent(Intent intent);
	}
	
	
	/**
	 * Keys of mRunnableHandlers; a key has no entry until its first Runnable is registered.
	 */
	public enum HandlerType{
		typeCreate,
		typePause,
		typeResume,
		typeStart,
		typeStop,
		typeDestory,
		typeNewIntent,
		typeFocusChanged,
		typeOnBackPressed,
		typeRestart,
		typeKeyEvent,
		typeMotionEvent
	}

	/**
	 * Vectors are created per key by the register methods, so every dispatcher checks containsKey
	 * before iterating, and an event with no registrations does nothing.
	 */
	private Map<HandlerType, Vector<Runnable>> mRunnableHandlers;
	/**
	 * All the lists below are null until onCreate allocates them; handlers are never removed and
	 * are called in the order they were added.
	 */
	private Vector<WindowFocusChangedHandler> mWindowFocusChangedHandlers;
	private Vector<ActivityResultHandler> mActivityResultHandlers;
	/**
	 * Runs before super.onActivityResult, while mActivityResultHandlers runs after it.
	 */
	private Vector<ActivityResultHandler> mPreActivityResultHandlers;
	private Vector<SaveInstanceStateHandler> mSaveInstanceHandlers;
	private Vector<NewIntentHandler> mNewIntentHandlers;
	/**
	 * Runs before super.onNewIntent, while mNewIntentHandlers runs after it.
	 */
	private Vector<NewIntentHandler> mPreNewIntentHandlers;
	private Vector<ConfigurationChangedHandler> mConfigurationChangedHandlers;
	private Vector<ActivityCreateHandler> mActivityCreateHandlers;
	private Vector<KeyEventHandler> mKeyEventHandlers;
	private Vector<MotionEventHandler> mMotionEventHandlers;
	
	/**
	 * 资源/原始数据包管理
	 */
	private RespackManager mRespackManager;
	
	/**
	 * Built in onCreate with the resource-pack manager and the view, and started only from the
	 * final init term.
	 */
	private VersionUpdate mUpdater;
	
	private VersionUpdateView mUpdateView;
	
    static {
    	// Loaded when the class is initialised, before any instance exists, so the native methods
    	// below are bound before onCreate calls applicationSetParam.
    	System.loadLibrary ("tdzmClient");
    }
    
    /**
     * prepareAppParams uses this to hand native code the read-only disk path, manifest meta-data
     * and the version name, each under its own key.
     */
    public static native void  applicationSetParam(final String strKey,final String strValue);
    /**
     * onBackPressed calls it with null and treats true as the back press being handled, skipping
     * the registered back handlers and the exit dialog.
     */
    public static native boolean applicationDoCustomExit( String strText );
    
    /**
     * Null until prepareAppParams matches the language meta-data; while null, getConfirmText
     * returns its final default and onBackPressed takes its English branch.
     */
    public GidType m_GidType;
    public enum GidType
    {
    	zh_CN,
    	zh_TW,
    	zh_HK,
    	ko_KR,
    	vn_VN,
    	en_AS,//英语
    	gtEnd,
    };
    
    /**
     * Label for the positive button of showErrorAndDown; zh_TW and zh_HK share one string, and
     * null or gtEnd fall to the final default, which equals the zh_CN text.
     */
    public String getConfirmText()
	  {
		  if(m_GidType == GidType.zh_CN )
			  return "确定";
		  else if (m_GidType == GidType.zh_TW )
			  return "確定";
		  else if (m_GidType == GidType.zh_HK )
			  return "確定";
		  else if (m_GidType == GidType.ko_KR )
			  return "결정";
		  else if (m_GidType == GidType.vn_VN )
			  return "xác định";
		  else if (m_GidType == GidType.en_AS )
			  return "Confirm";
		  else
			  return "确定";
	  }
    
    @Override
    protected void onCreate (Bundle savedInstanceState) {
    	
    	// Keeps the device screen on for as long as this window is shown.
    	getWindow().setFlags(
    			WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
    			WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
    			);
    	
    	
        super.onCreate (savedInstanceState, 6, true);
        
        // Created before the updater, which is constructed with it, and before prepareAppParams
        // asks it for the read-only disk path.
        mRespackManager = new RespackManager(this);
        
        mUpdateView = new VersionUpdateView(this);
        mUpdater = new VersionUpdate(this, mRespackManager, mUpdateView);
        
		// Until this block runs every handler collection is null, so register methods and
		// dispatchers depend on onCreate having reached this point.
		mRunnableHandlers = new HashMap<MainActivity.HandlerType,Vector<Runnable>>();
		mActivityResultHandlers = new Vector<ActivityResultHandler>();
		mSaveInstanceHandlers = new Vector<SaveInstanceStateHandler>();
		mNewIntentHandlers = new Vector<NewIntentHandler>();
		mWindowFocusChangedHandlers = new Vector<WindowFocusChangedHandler>();
		mConfigurationChangedHandlers = new Vector<ConfigurationChangedHandler>();
		mActivityCreateHandlers = new Vector<ActivityCreateHandler>();
		mPreNewIntentHandlers = new Vector<NewIntentHandler>();
		mPreActivityResultHandlers = new Vector<ActivityResultHandler>();
		mKeyEventHandlers = new Vector<KeyEventHandler>();
		mMotionEventHandlers = new Vector<MotionEventHandler>();
		
		if (MainActivity.singleton == null) {
			MainActivity.singleton = this;
		}		
		
		// Must precede the three setGidType calls, because it is what sets m_GidType from the
		// manifest.
		prepareAppParams();
		
		mRespackManager.setGidType(m_GidType);
		mUpdateView.setGidType(m_GidType);
		mUpdater.setGidType(m_GidType);
		
		// Create handlers run last, after the language is known; only those added between the
		// list's allocation above and this loop are called.
		for (int i = 0; i < mActivityCreateHandlers.size(); i++) {
			try {
				mActivityCreateHandlers.get(i).onResult(savedInstanceState);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		Log.i("ycj", "mainActivity onCreate");
    }
    
    /**
     * One term is added before super.setupInitializer and one after it, wrapping the superclass's
     * own terms.
     */
    @Override
    protected void setupInitializer(SG2DAppIniter initer) {
    	
    	initer.addInitializer(new SG2DAppIniter.InitTerm() {
    		@Override
    		public void run() {
    			// The term itself is passed along so the read-only disk install can be handed it;
    			// this term does not call complete() itself.
    			prepareReadOnlyDisk(this);
    		}
    	});
    	super.setupInitializer(initer);
    	
    	initer.addInitializer(new SG2DAppIniter.InitTerm() {
    		@Override
    		public void run() {
    			if (updateEnabled) {
    				mUpdater.start();
    			}
    			// Called whether or not the update was started, so startup does not wait on
    			// updateEnabled.
    			complete();
    		}
    	});
    }
    
    
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		boolean ret = false;
  	  // Every handler sees the event even after one returns true, because the call is made before
  	  // the OR; example: handlers returning false then true give ret true and the superclass never
  	  // sees the event.
  	  for(int i = 0;i <mKeyEventHandlers.size();i++)
      	  {
      		  try 
      		  {
      			  boolean tret = mKeyEventHandlers.get(i).dispatchKeyEvent(event);
  	      		  ret = ret || tret;
  	  		  } 
      		  catch (Exception e)
  	  		  {
      			  e.printStackTrace();
  	  		  }
      	  }		
  	  if(ret)
  		  return true;		
  	  else
  		  return super.dispatchKeyEvent(event);
	}
	
	@Override
	public boolean dispatchGenericMotionEvent(MotionEvent event) {
		
	    boolean ret = false;
	    // Same scheme as dispatchKeyEvent: the superclass gets the event only when every handler
	    // returns false or throws.
	    for(int i = 0;i <mMotionEventHandlers.size();i++)
	    {
	      	try 
  		    {
	        	boolean tret = mMotionEventHandlers.get(i).dispatchGenericMotionEvent(event);
	        	ret = ret || tret;
  		    } 
	      	catch (Exception e)
  		    {
	      		e.printStackTrace();
  		    }
  	    }		      
  	    if(ret)
  	    	return true;	    
	    return super.dispatchGenericMotionEvent(event);

	}
	
	/**
	 * Errors reported through the superclass go to a dialog whose button ends the process.
	 */
	@Override
	public void reportError(final String title, final String description) {
		showErrorAndDown(title, description);
	}
	
	@Override
	public void onPause()
	{
		super.onPause();
  	// Pause runnables run after the superclass has paused; an Exception from one is printed and
  	// the rest still run.
  	if(mRunnableHandlers.containsKey(HandlerType.typePause))
      {
      	for(int i = 0;i <mRunnableHandlers.get(HandlerType.typePause).size();i++)
      	{
      		try 
      		{
      			mRunnableHandlers.get(HandlerType.typePause).get(i).run();
  	        } 
      		catch (Exception e)
  	        {
      			e.printStackTrace();
  	        }
      	}		
      }
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus)
	{
		super.onWindowFocusChanged(hasFocus);
		// Handlers run after the superclass with the same focus flag, in registration order.
		for(int i = 0;i <mWindowFocusChangedHandlers.size();i++)
      	{
      		try 
      		{
          		mWindowFocusChangedHandlers.get(i).onWindowFocusChanged(hasFocus);
          	} 
      		catch (Exception e)
          	{
      			e.printStackTrace();
          	}
      	}		
	}

	@Override
	public void onResume()
	{
		super.onResume();
  	// Same pattern as onPause, run after the superclass has resumed.
  	if(mRunnableHandlers.containsKey(HandlerType.typeResume))
      {
      	for(int i = 0;i <mRunnableHandlers.get(HandlerType.typeResume).size();i++)
      	{
      		try 
      		{
      			mRunnableHandlers.get(HandlerType.typeResume).get(i).run();
  	        } 
      		catch (Exception e)
  	        {
      			e.printStackTrace();
  	        }
      	}		
      }
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		// Pre and post handlers receive identical arguments, including a data Intent that Android
		// may pass as null.
		for (int i = 0; i < mPreActivityResultHandlers.size(); i++) {
			try {
				mPreActivityResultHandlers.get(i).onResult(requestCode, resultCode, data);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
        super.onActivityResult(requestCode, resultCode, data);

        for (int i = 0; i < mActivityResultHandlers.size(); i++) {
			try {
				mActivityResultHandlers.get(i).onResult(requestCode, resultCode, data);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

		// Handlers write into outState after the superclass has stored its own state.
		for (int i = 0; i < mSaveInstanceHandlers.size(); i++) {
			try {
				mSaveInstanceHandlers.get(i).onSaveInstanceState(outState);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}

	@Override
	protected void onNewIntent(Intent intent) {
		
		// Pre handlers see the intent before the superclass handles it, the other list after.
		for (int i = 0; i < mPreNewIntentHandlers.size(); i++) {
			try {
				mPreNewIntentHandlers.get(i).onNewIntent(intent);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
	    super.onNewIntent(intent);
	    
		for (int i = 0; i < mNewIntentHandlers.size(); i++) {
			try {
				mNewIntentHandlers.get(i).onNewIntent(intent);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}

	@Override
	public void onStart()
	{
		super.onStart();
  	// Same create-on-register pattern; start runnables run after the superclass's onStart.
  	if(mRunnableHandlers.containsKey(HandlerType.typeStart))
      {
      	for(int i = 0;i <mRunnableHandlers.get(HandlerType.typeStart).size();i++)
      	{
      		try 
      		{
      			mRunnableHandlers.get(HandlerType.typeStart).get(i).run();
  	        } 
      		catch (Exception e)
  	        {
      			e.printStackTrace();
  	        }
      	}
      }
	}

	@Override
	public void onRestart()
	{
  	super.onRestart();
  	// Restart runnables run after the superclass's onRestart, which Android calls before onStart.
  	if(mRunnableHandlers.containsKey(HandlerType.typeRestart))
	   {
	  	for(int i = 0;i <mRunnableHandlers.get(HandlerType.typeRestart).size();i++)
	  	{
	  		try 
	  		{
	  			mRunnableHandlers.get(HandlerType.typeRestart).get(i).run();
		     } 
	  		catch (Exception e)
		     {
	  			e.printStackTrace();
		     }
	  	}		
	   }
	}

	@Override
	public void onStop()
	{
		super.onStop();
  	// Stop runnables run after the superclass's onStop.
  	if(mRunnableHandlers.containsKey(HandlerType.typeStop))
      {
      	for(int i = 0;i <mRunnableHandlers.get(HandlerType.typeStop).size();i++)
      	{
      		try 
      		{
      			mRunnableHandlers.get(HandlerType.typeStop).get(i).run();
  	        } 
      		catch (Exception e)
  	        {
      			e.printStackTrace();
  	        }
      	}		
      }
  	

	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
  	// Destroy runnables run after the superclass's onDestroy and before the process exits below.
  	if(mRunnableHandlers.containsKey(HandlerType.typeDestory))
      {
      	for(int i = 0;i <mRunnableHandlers.get(HandlerType.typeDestory).size();i++)
      	{
      		try 
      		{
      			mRunnableHandlers.get(HandlerType.typeDestory).get(i).run();
  	        } 
      		catch (Exception e)
  	        {
      			e.printStackTrace();
  	        }
      	}		      
      }
  	
  	// Ends the process with status 0 once the destroy runnables have run.
  	System.exit(0);

	}

	@Override
	public void onBackPressed() 
	{	
		Log.i("colour", "onBackPressed");
		// Custom handling runs only when the superclass's cApplication field is nonzero; otherwise
		// the default back behaviour applies.
		if(cApplication != 0)
		{
			// Checked in order: hiding the keyboard, then the native exit hook, then registered
			// back runnables, then the exit dialog; the first step that applies ends the chain.
			if( glView.checkHideKeyBoard() )
	            return;
			if( applicationDoCustomExit(null) )
	            return ;
			// Once any back runnable is registered, the exit dialog is no longer shown; the
			// runnables decide what back does.
			if(mRunnableHandlers.containsKey(HandlerType.typeOnBackPressed))
	        {
	        	for(int i = 0; i < mRunnableHandlers.get(HandlerType.typeOnBackPressed).size(); i++)
	        	{
	        		try 
	        		{
	        			mRunnableHandlers.get(HandlerType.typeOnBackPressed).get(i).run();
	    	        } 
	        		catch (Exception e)
	    	        {
	        			e.printStackTrace();
	    	        }
	        	}		
	        }
			else
			{
				String  strTitle,strMsg,strOK,strCancel;
		          
		  	  // zh_TW and zh_HK share strings; en_AS, gtEnd and a null m_GidType all take the
		  	  // English branch.
		  	  if(m_GidType == GidType.zh_CN)
		      {
		  		  strTitle = "退出";
		  		  strMsg = "确定要退出游戏吗？";
		          strOK = "确定";
		          strCancel = "取消";
		      }
		  	  else if(m_GidType == GidType.zh_TW)
		      {
		  		  strTitle = "退出";
		          strMsg = "確定要退出遊戲嗎？";
		          strOK = "確定";
		          strCancel = "取消";
		      }
		  	  else if(m_GidType == GidType.zh_HK)
		      {
		  		  strTitle = "退出";
		          strMsg = "確定要退出遊戲嗎？";
		          strOK = "確定";
		          strCancel = "取消";
		      }
		  	  else if(m_GidType == GidType.ko_KR)
		      {
		  		  strTitle = "종료";
		          strMsg = "정말로 게임을 종료하시겠습니까?";
		          strOK = "확인";
		          strCancel = "취소";
		      }
		  	  else if(m_GidType == GidType.vn_VN)
		      {
		  		  strTitle = "bỏ";
		          strMsg = "Chắc chắn rằng bạn muốn bỏ cuộc chơi?";
		          strOK = "xác định";
		          strCancel = "hủy bỏ";
		      }
		      else
		      {
		      	  strTitle = "Quit";
		          strMsg = "Sure to quit the game?";
		          strOK = "Quit";
		          strCancel = "Cancel";
		      }
				
			new  AlertDialog.Builder (this)
				.setTitle (strTitle)
				.setMessage (strMsg)
				.setPositiveButton (strOK, new DialogInterface.OnClickListener () {
					public void onClick (DialogInterface dialog, int which) {
						// finish() leads to onDestroy, which runs the destroy runnables and then
						// exits the process.
						MainActivity.this.finish ();
					}
				})
				.setNegativeButton (strCancel, null)
				.show ();
			}
		}
		else
		{
			super.onBackPressed();						
		}
	}
	
	/**
	 * Only handlers added before the loop at the end of onCreate are called; later ones are
	 * stored, but this instance does not run that loop again.
	 */
	public void registerActivityCreateHandler(ActivityCreateHandler data) {
		mActivityCreateHandlers.add(data);
	}
	
	/**
	 * Creates the Vector for the key on first use and appends afterwards; the same Runnable
	 * registered twice runs twice.
	 */
	public void registerStartHandler(Runnable run)
	{
		if(mRunnableHandlers.containsKey(HandlerType.typeStart))
		{
			mRunnableHandlers.get(HandlerType.typeStart).add(run);
		}
		else
		{
			Vector<Runnable> tmpVec = new Vector<Runnable>();
			tmpVec.add(run);
			mRunnableHandlers.put(HandlerType.typeStart, tmpVec);
		}		
	}
	
	/**
	 * Same create-or-append scheme as registerStartHandler.
	 */
	public void registerRestartHandler(Runnable run)
	{
  	if(mRunnableHandlers.containsKey(HandlerType.typeRestart))
      {
      	mRunnableHandlers.get(HandlerType.typeRestart).add(run);
      }
      else
      {
      	Vector<Runnable> tmpVec = new Vector<Runnable>();
      	tmpVec.add(run);
      	mRunnableHandlers.put(HandlerType.typeRestart, tmpVec);	
      }	
	}
	
	
	public void registerStopHandler(Runnable run)
	{
  	if(mRunnableHandlers.containsKey(HandlerType.typeStop))
      {
      	mRunnableHandlers.get(HandlerType.typeStop).add(run);
      }
      else
      {
      	Vector<Runnable> tmpVec = new Vector<Runnable>();
      	tmpVec.add(run);
      	mRunnableHandlers.put(HandlerType.typeStop, tmpVec);	
      }
	}
	
	
	/**
	 * Same create-or-append scheme; these runnables run just before the process exits in
	 * onDestroy.
	 */
	public void registerDestoryandler(Runnable run)
	{
  	if(mRunnableHandlers.containsKey(HandlerType.typeDestory))
      {
      	mRunnableHandlers.get(HandlerType.typeDestory).add(run);
      }
      else
      {
      	Vector<Runnable> tmpVec = new Vector<Runnable>();
      	tmpVec.add(run);
      	mRunnableHandlers.put(HandlerType.typeDestory, tmpVec);	
      }	
	}
	
	
	/**
	 * Same create-or-append scheme, dispatched from onPause.
	 */
	public void registerPauseHandler(Runnable run)
	{
  	if(mRunnableHandlers.containsKey(HandlerType.typePause))
      {
      	mRunnableHandlers.get(HandlerType.typePause).add(run);
      }
      else
      {
      	Vector<Runnable> tmpVec = new Vector<Runnable>();
      	tmpVec.add(run);
      	mRunnableHandlers.put(HandlerType.typePause, tmpVec);
      }
	}
	
	public void registerResumeHandler(Runnable run)
	{
  	if(mRunnableHandlers.containsKey(HandlerType.typeResume))
      {
      	mRunnableHandlers.get(HandlerType.typeResume).add(run);
      }
      else
      {
      	Vector<Runnable> tmpVec = new Vector<Runnable>();
      	tmpVec.add(run);
      	mRunnableHandlers.put(HandlerType.typeResume, tmpVec);
      }
	}

	
	@Override
	public void onConfigurationChanged(Configuration config)
	{
		super.onConfigurationChanged(config);

		for (int i = 0; i < mConfigurationChangedHandlers.size(); i++) {
			try {
				mConfigurationChangedHandlers.get(i).onConfigurationChanged(config);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public void registerConfigurationChanged(ConfigurationChangedHandler handler) {
		mConfigurationChangedHandlers.add(handler);
	}
	
	/**
	 * Registering here changes onBackPressed: the exit dialog is replaced by these runnables.
	 */
	public void registerOnBackPressedHandler(Runnable run)
	{
  	if(mRunnableHandlers.containsKey(HandlerType.typeOnBackPressed))
  	{
  		mRunnableHandlers.get(HandlerType.typeOnBackPressed).add(run);
  	}
  	else
  	{
  		Vector<Runnable> tmpVec = new Vector<Runnable>();
  		tmpVec.add(run);
      	mRunnableHandlers.put(HandlerType.typeOnBackPressed, tmpVec);
  	}
	}

	public void registerWindowFocusChanged(WindowFocusChangedHandler handler) {
		mWindowFocusChangedHandlers.add(handler);
	}
	
	public void registerActivityResultHandler(ActivityResultHandler data) {
		mActivityResultHandlers.add(data);
	}
	
	public void registerPreActivityResultHandler(ActivityResultHandler data) {
		mPreActivityResultHandlers.add(data);
	}	
	
	public void registerKeyEventHandler(KeyEventHandler data) {
		mKeyEventHandlers.add(data);
	}
	
	public void registerMotionEventHandler(MotionEventHandler data) {
		mMotionEventHandlers.add(data);
	}
	
	public void registerSaveInstanceStateHandler(SaveInstanceStateHandler data) {
		mSaveInstanceHandlers.add(data);
	}

	public void registerNewIntentHandler(NewIntentHandler data) {
		mNewIntentHandlers.add(data);
	}
	
	public void registerPreNewIntentHandler(NewIntentHandler data) {
		mPreNewIntentHandlers.add(data);
	}	
	
	/**
	 * Throws an Error rather than an Exception when no install location is returned; the message
	 * tells the user that free space is low and to restart after clearing it.
	 */
	private void prepareReadOnlyDisk(SG2DAppIniter.InitTerm term) {
		String sReadOnlyDiskPath = mRespackManager.getReadOnlyDiskInstallLocation();
		if (sReadOnlyDiskPath == null) {
			throw new Error("可用空间不足，请清理系统空间后重新开启程序！");
		}
		
		// Receives the term along with the path, since the term that called this does not complete
		// itself.
		mRespackManager.installReadOnlyDisk(sReadOnlyDiskPath, term);
		
	}

	
	private void prepareAppParams () {
		// May be null, as prepareReadOnlyDisk's check shows; it is forwarded to native code
		// without a check.
		String sReadOnlyDiskPath = mRespackManager.getReadOnlyDiskInstallLocation();
		
		PackageManager pm = this.getPackageManager();
		try {
			// GET_META_DATA is what makes appInfo.metaData populated; each key is forwarded under
			// the same name, with null for any key missing from the manifest.
			ApplicationInfo appInfo = pm.getApplicationInfo( getPackageName(), PackageManager.GET_META_DATA );   

			applicationSetParam("readOnlyDisk", sReadOnlyDiskPath);
			applicationSetParam("language", appInfo.metaData.getString("language"));
			applicationSetParam("resourceURL", appInfo.metaData.getString("resourceURL"));
			applicationSetParam("resourceBackupURL", appInfo.metaData.getString("resourceBackupURL"));
			applicationSetParam("serverListFile", appInfo.metaData.getString("serverListFile"));
			applicationSetParam("spid", appInfo.metaData.getString("spid"));
			applicationSetParam("rechargeid", appInfo.metaData.getString("rechargeid"));
			applicationSetParam("spLogo", appInfo.metaData.getString("spLogo"));
			// A second lookup, getPackageInfo, can also throw NameNotFoundException into the catch
			// below.
			applicationSetParam("verName", pm.getPackageInfo(getPackageName(), 0 ).versionName);
			
			// Only whether a string value exists is tested; its content is ignored.
			GLESView.UseAndroidEdit = appInfo.metaData.getString("useAndroidEdit") != null;
			final String strLANG = appInfo.metaData.getString("language");
			// Matching ignores case, so "ZH-cn" selects zh_CN. Any other value, or none, leaves
			// m_GidType as it was.
			if( "zh-CN".equalsIgnoreCase(strLANG) )		
				m_GidType = GidType.zh_CN;
		    else if( "zh-TW".equalsIgnoreCase(strLANG) )	
		    	m_GidType = GidType.zh_TW;
		    else if( "zh-HK".equalsIgnoreCase(strLANG) )	
		    	m_GidType = GidType.zh_HK;
		    else if( "ko-KR".equalsIgnoreCase(strLANG) )	
		    	m_GidType = GidType.ko_KR;
		    else if( "vn-VN".equalsIgnoreCase(strLANG) )	
		    	m_GidType = GidType.vn_VN;
		    else if( "en-AS".equalsIgnoreCase(strLANG) )	
		    	m_GidType = GidType.en_AS;
			
		} catch (PackageManager.NameNotFoundException e) {
			// On a missing package, the exit dialog is shown, and m_GidType keeps its current
			// value for the setGidType calls in onCreate.
			e.printStackTrace();
			showErrorAndDown("ERROR BI", e.getMessage());
		}

	}
	
	/**
	 * 显示错误信息，确认后退出程序
	 * @param title
	 * @param content
	 */
	private void showErrorAndDown(String title, String content) {
		// The one button ends the process with status 0; its label follows m_GidType through
		// getConfirmText.
		new AlertDialog.Builder (this)
		.setTitle (title)
		.setMessage (content)
		.setPositiveButton (getConfirmText(), new DialogInterface.OnClickListener () {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				System.exit(0);				
			}
		})
		.show ();
	}
}
