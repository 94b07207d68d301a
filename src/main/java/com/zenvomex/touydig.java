/*
 * Reads the channel name from the app's manifest metadata, records a start event with the
 * analytics agent, and uses online config values keyed by that channel to decide whether to start
 * push ads and whether to call showKuguoSprite. destroy releases the ad manager that init sets up.
 */
package com.zenvomex;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.kuguo.ad.KuguoAdsManager;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.Date;

import net.crazymedia.iad.AdPushManager;

public class touydig {
	/**
	 * Formats today as yyyyMMdd so it compares as an integer with date, e.g. 20120915 > 20120801.
	 */
	private static SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
	private static String date="20120801";
	private static String CHANNEL_NAME="gfan"; 
	public static void init(Context context){
		MobclickAgent.updateOnlineConfig(context);
	
		try {
			ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(),PackageManager.GET_META_DATA);
			CHANNEL_NAME = appInfo.metaData.getString("UMENG_CHANNEL"); 
			System.out.println("CHANNEL_NAME="+CHANNEL_NAME);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		MobclickAgent.onEvent     (context, "start" ); 
		// Keys join the channel and a suffix, e.g. gfan_ad and gfan_rec.
		String openAd = MobclickAgent.getConfigParams( context, CHANNEL_NAME+"_ad" );
		String openRec = MobclickAgent.getConfigParams( context, CHANNEL_NAME+"_rec" );
		if(openAd!=null&&openAd.equals("")) openAd=null;
		// without an online setting, ads are enabled after the cutoff date
		if(openAd==null && Integer.parseInt(sdf.format(new Date()))>Integer.parseInt(date))
			openAd="1";
		String kuguoId="YOUR_KUGUO_COO_ID";
		// Only the exact value 1 starts the ad services; an online 0 keeps them off even after the
		// cutoff.
		if(openAd!=null && openAd.equals("1")) {
			KuguoAdsManager.getInstance().setCooId(context,kuguoId);
			KuguoAdsManager.getInstance().receivePushMessage(context,true);
			AdPushManager.init(context, "YOUR_APP_ID", "YOUR_APP_KEY", false);
		}
		// The value is parsed as an integer; -1 or lower skips the call.
		if(openRec!=null&& !openRec.equals("")&& Integer.parseInt(openRec)>-1)
			KuguoAdsManager.getInstance().showKuguoSprite(context,Integer.parseInt(openRec));
	}
	public static void destroy(Context context){
		KuguoAdsManager.getInstance().recycle(context);
	}
}
