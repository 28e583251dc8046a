/*
 * Holds the settings a game passes to SdkManager.initSDK: a debug flag, the app credentials, the
 * platform name, switches for the login, floating and notify features, and display values.
 * SdkManager reads the platform, the credentials and the floating and notify switches to decide
 * what to start and show. The object is Parcelable, so writeToParcel flattens it and CREATOR
 * rebuilds it, for example to carry it in an Intent or Bundle.
 */
package com.bellalio.game.sdk;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * SDK 初始化需要的参数
 * 
 * 包括 DEBUG , AppKey , AppId
 * 
 *
 */
public class BellalioSdkSetting implements Parcelable{

	/**
	 * initSDK copies this into SdkUrl.DEBUG, and when it is true SdkManager.onDestroy shows a
	 * logout toast.
	 */
	private boolean DEBUG;
	/**
	 * login refuses with code 103 when Utils.isEntity flags this, appkey or privateKey.
	 */
	private String appid;
	private String appkey;
	private String privateKey;
	
	/**
	 * It must pass PlatformSdkHelper.verifyPlatform in initSDK. It selects the platform
	 * implementation, and it becomes the channel when the APK carries none.
	 */
	private String platform;
	private int lockLoginCannelStatus;
	/**
	 * SdkManager treats 1 as showing its own floating window and 2 as using the platform's float
	 * view; any other value shows neither.
	 */
	private int lockFloatingCannelStatus;
	
	/**
	 * SdkManager shows the scrolling notice only when this equals 1.
	 */
	private int lockNotifyCannelStatus;
	//游戏的名称
	private String gameName;
	
	//通知的位置x ， 默认为 1
	private int notifyToX = 1;
	
	//通知的位置y ， 默认为 1
	private int notifyToY = 1;
	
	private String bbsUrl;
	private String giftUrl;
    
    private int orientation;
    
    public int getOrientation() {
		return orientation;
	}
	public void setOrientation(int orientation) {
		this.orientation = orientation;
	}
	public String getBbsUrl() {
		return bbsUrl;
	}
	public void setBbsUrl(String bbsUrl) {
		this.bbsUrl = bbsUrl;
	}
	public String getGiftUrl() {
		return giftUrl;
	}
	public void setGiftUrl(String giftUrl) {
		this.giftUrl = giftUrl;
	}
	public int getLockNotifyCannelStatus() {
		return lockNotifyCannelStatus;
	}
	public void setLockNotifyCannelStatus(int lockNotifyCannelStatus) {
		this.lockNotifyCannelStatus = lockNotifyCannelStatus;
	}

	public String getGameName() {
		return gameName;
	}
	public void setGameName(String gameName) {
		this.gameName = gameName;
	}
	public int getNotifyToX() {
		return notifyToX;
	}
	public void setNotifyToX(int notifyToX) {
		this.notifyToX = notifyToX;
	}
	public int getNotifyToY() {
		return notifyToY;
	}
	public void setNotifyToY(int notifyToY) {
		this.notifyToY = notifyToY;
	}
	
	public int getLockLoginCannelStatus() {
		return lockLoginCannelStatus;
	}
	public void setLockLoginCannelStatus(int lockLoginCannelStatus) {
		this.lockLoginCannelStatus = lockLoginCannelStatus;
	}
	public int getLockFloatingCannelStatus() {
		return lockFloatingCannelStatus;
	}
	public void setLockFloatingCannelStatus(int lockFloatingCannelStatus) {
		this.lockFloatingCannelStatus = lockFloatingCannelStatus;
	}
	public String getPlatform() {
		return platform;
	}
	public void setPlatform(String platform) {
		this.platform = platform;
	}
	public boolean isDEBUG() {
		return DEBUG;
	}
	public void setDEBUG(boolean dEBUG) {
		DEBUG = dEBUG;
	}
	public String getAppid() {
		return appid;
	}
	public void setAppid(String appid) {
		this.appid = appid;
	}
	public String getAppkey() {
		return appkey;
	}
	public void setAppkey(String appkey) {
		this.appkey = appkey;
	}
	public String getPrivateKey() {
		return privateKey;
	}
	public void setPrivateKey(String privateKey) {
		this.privateKey = privateKey;
	}
	
	
	
	
	@Override
	public int describeContents() {
		// Zero means the parcel carries no file descriptors.
		return 0;
	}
	
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The boolean goes out as one byte, 1 or 0. createFromParcel must read back the same
		// values in the same order and types, so a change here needs the same change there.
		dest.writeByte((byte) (DEBUG ? 1 : 0));
		dest.writeString(this.appid);
		dest.writeString(this.appkey);
		dest.writeString(this.privateKey);
		dest.writeString(this.platform);
		dest.writeInt(this.lockLoginCannelStatus);
	}
	
	public static final Parcelable.Creator<BellalioSdkSetting> CREATOR = new Parcelable.Creator<BellalioSdkSetting>() {
		@Override
		public BellalioSdkSetting createFromParcel(Parcel source) {
			BellalioSdkSetting bellalioSdkSetting = new BellalioSdkSetting();
			// Any non-zero byte reads back as true.
			bellalioSdkSetting.DEBUG = source.readByte() != 0;
			bellalioSdkSetting.appid = source.readString();
			bellalioSdkSetting.appkey = source.readString();
			bellalioSdkSetting.privateKey = source.readString();
			bellalioSdkSetting.platform = source.readString();
			bellalioSdkSetting.lockLoginCannelStatus = source.readInt();
			return bellalioSdkSetting;
		}
		
		@Override
		public BellalioSdkSetting[] newArray(int size) {
			return new BellalioSdkSetting[size];
		}
	};
	

	
}
