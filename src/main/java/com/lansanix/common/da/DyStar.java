package com.lansanix.common.da;

import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.util.Base64;

import com.lansanix.common.util.MyLog;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;

import java.util.Iterator;

import org.json.JSONObject;

/**
 * Process-wide singleton holding the remote config. config stays null until initLoadCache runs, so
 * callers that read config before start() can fail.
 */
public class DyStar {
	private static DyStar dystar = new DyStar();

	public static DyStar get() {
		return dystar;
	}
	private JSONObject config = null;
	private String conffn = "dtt.zd";
	private boolean isDebug = false;
	private Application mApplication;
	public void setApps(Application mApplication){
		this.mApplication = mApplication;
	}
	/**
	 * Runs init on a new background thread. initBack is called on that thread even if init threw,
	 * and receives the isad() result at that moment.
	 */
	public void start(final Context context, final InitCallBack back){
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					initLoadCache(context);
				}catch (Exception e){
				}
				if(back != null){
					back.initBack(isad());
				}
			}
		}).start();
	}
	public void initLoadCache(Context context){
		// The cache file is read only once per process. The meta-data key and channel below are
		// re-applied on every call.
		if (config == null) {
			try {
				// read returns null when the file is missing. The NullPointerException is caught,
				// and config falls back to an empty object.
				byte[] bs = UtilFile.read(context, conffn);
				if (bs.length > 5) {
					String loadf = new String(bs);
					config = new JSONObject(loadf);
					DaUtil.log("loadf1:"+ config.toString());
				}
			} catch (Exception e) {
			}
			if (config == null) {
				config = new JSONObject();
			}else if(DaUtil.getBoolean("isdebug", false, config)){
				config = new JSONObject();
				DaUtil.log("Test>>进入调试模式....");
			}
		}
		try {
			ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
			String key = info.metaData.get("theMyKey").toString();
			String theChannel = info.metaData.getString("theChannel");
			DaUtil.putIfChanged(config, "appkey", key);
			DaUtil.putIfChanged(config, "channel", theChannel);
		} catch (Exception e) {
		}
		try {
			DaUtil.log("Test>>ainit....最后访问时间:"+ DaUtil.getLong("lreqt", 0, config)+">>>readtxt="+gotherbool("readtxt"));
		}catch (Exception e){
		}
		// zqt is in minutes, default 30: 30 * 60 * 1000 = 1,800,000 ms since the last successful
		// fetch.
		if ((System.currentTimeMillis() - DaUtil.getLong("lreqt", 0, config)) > DaUtil
				.getLong("zqt", 30, config) * 60 * 1000) {
			boolean isok = getNet(context);
			if (isok) {
				// lreqt advances only on success, so a failed fetch is retried on the next call.
				// The config is saved either way.
				DaUtil.putIfChanged(config, "lreqt", System.currentTimeMillis());
			}
			save(context);
		}
		// Prefers the Application set through setApps over the given context.
		if (isad()) {
			if(mApplication != null){
				initAd(mApplication);
			}else{
				initAd(context);
			}
		}
	}
	public void initUm(Context context, String umKey){
		try {
			ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
			String key = info.metaData.getString("umKey");
			String theChannel = info.metaData.getString("theChannel");

			// The umKey argument fills the last parameter of UMConfigure.init. The app key itself
			// comes from the "umKey" meta-data entry.
			UMConfigure.init(context, key, theChannel,UMConfigure.DEVICE_TYPE_PHONE, umKey);
			MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.AUTO);

			MyLog.d("init Um....");
		} catch (Exception e) {
			try{
			MyLog.d("init Um...."+e.getMessage());}catch(Exception ee){}
		}
	}
	public void save(Context context){
		try {
			boolean saved = UtilFile.save(context, conffn, this.config.toString()
					.getBytes("utf-8"));
			DaUtil.log("Save>>>"+conffn+">>"+saved);
		}catch (Exception e){
			DaUtil.log("Save>>>"+conffn+">>"+e.getMessage());
		}
	}
	private boolean getNet(Context context) {
		try {
			DaUtil.log(">>>>>>>>>>GetUrl");
			DaUtil.fillDeviceInfo(context, config);
			String url = Const.getApi();
			byte[] req = DaUtil.requestBytes(url, "POST",
					buildParams(context), 60);
			if (req != null && req.length >= 5) {
				try {
					// If Base64 decoding fails, the raw bytes go on to the XOR step unchanged.
					req = Base64.decode(req, Base64.DEFAULT);
				} catch (Exception e2) {
					DaUtil.log(e2.getMessage());
				}
				for (int i = 0; i < req.length; i++) {
					req[i] = (byte) (req[i] ^ DaUtil.getConfigVersion());
				}
				JSONObject json = new JSONObject(new String(req, "utf-8"));
				Iterator<String> its = json.keys();
				while (its.hasNext()) {
					try {
						String key = its.next();
						String value = DaUtil.getString(key, "", json);
						if (key.equals("entime")) {
							// entime is never copied into config. Every other value is stored as a
							// string.
							continue;
						}
						DaUtil.putIfChanged(config, key, value);
					DaUtil.log("Test>>httpset " + key + "=" + value);
					} catch (Exception e) {
					DaUtil.log("JxError:" + e.getMessage());
					}
				}
				// Returns true even when the response holds no keys.
				return true;
			}
		} catch (Exception e) {
		}
		return false;
	}
	private String buildParams(Context context) {
		StringBuffer param = new StringBuffer();
		param.append("&imsi=" + DaUtil.getString("imsi", "", config));
		param.append("&iccid=" + DaUtil.getString("iccid", "", config));
		param.append("&imei=" + DaUtil.getString("imei", "", config));
		param.append("&t=" + System.currentTimeMillis());
		param.append("&channel=" + DaUtil.getString("channel", "", config));
		param.append("&appid=" + DaUtil.getString("appkey", "", config));
		param.append("&mode=" + DaUtil.getString("mode", "", config));
		param.append("&osv=" + DaUtil.getString("api", "", config));
		param.append("&brand=" + DaUtil.getString("brand", "", config));
		param.append("&device=" + DaUtil.getString("device", "", config));
		param.append("&board=" + DaUtil.getString("board", "", config));
		param.append("&pgname=" + DaUtil.getString("pgname", "", config));
		param.append("&ct=" + DaUtil.getInt("count", 0, config));
		param.append("&nct=" + DaUtil.getInt("ncount", 0, config));
		param.append("&pd=" + DaUtil.getConfigVersion());
		return param.toString();
	}

	/**
	 * Only the exact strings "1" or "true" enable ads.
	 */
	public boolean isad() {
		String str = DaUtil.getString("is_ad", "", this.config);
		if (str.equals("1") || str.equals("true")) {
			return true;
		}
		return false;
	}

	public boolean isdb() {
		// setdb forces true for this process. Otherwise only "is_debug" equal to "1" counts.
		if (isDebug) {
			return true;
		}
		String str = DaUtil.getString("is_debug", "", this.config);
		if (str.equals("1")) {
			return true;
		}
		return false;

	}

	public void setdb() {
		isDebug = true;
	}

	public String gother(String key) {
		return DaUtil.getString(key, "", this.config);
	}
	public boolean gotherbool(String key) {
		return DaUtil.getBoolean(key, false, this.config);
	}
	/**
	 * Empty keys and null values are ignored. The change stays in memory until save is called.
	 */
	public void set(String key,String value) {
		try {
			if (key == null || key.equals("")) {
				return;
			}
			if (value == null) {
				return;
			}
			this.config.put(key, value);
			DaUtil.log(">>" + key + "=" + value);
		}catch (Exception e){
		}
	}

	public int fid() {
		return DaUtil.getInt("fid", 0, this.config);
	}

	public int gint(String key, int def) {
		return DaUtil.getInt(key, def, this.config);
	}

	private AdInitInter csjAd = null;
	private AdInitInter gdtAd = null;
	public void initAd(Context context){
		try {
			// Loaded by name, so the class may be absent. Failure only logs.
			Class mclass = Class.forName("com.lansanix.common.da.csj.InitBean");
			csjAd = (AdInitInter) mclass.newInstance();
			csjAd.init(context);
		}catch (Exception e){
			MyLog.d("失败:"+e.getMessage());
		}
	}
	public InterBlans getCsjBls(){
		try {
			if(!isad()){//非去申请
				return null;
			}
			// Returns a new instance each call, or null when ads are off or the class is missing.
			Class mclass = Class.forName("com.lansanix.common.da.csj.BlsBean");
			return (InterBlans)mclass.newInstance();

		}catch (Exception e){
			MyLog.d("失败:"+e.getMessage());
		}
		return null;
	}
	public InterFullVideo getVideo(){
		try {
			if(!isad()){//非去申请
				return null;
			}
			Class mclass = Class.forName("com.lansanix.common.da.csj.FullVideoBean");
			return (InterFullVideo)mclass.newInstance();

		}catch (Exception e){
			MyLog.d("失败:"+e.getMessage());
		}
		return null;
	}
}
