/*
 * Connects the Unity game to the ElraVik SDK. Unity calls the overridden CommonBaseActivity
 * methods for login, logout, pay, role reports and exit, and these forward to the ElraVikUser and
 * AnySDKIAP singletons. SDK results come back through the listeners registered in setListener and
 * are relayed to Unity with U3DInterface.SendMessage. onCreate must run first: it loads the
 * credentials and channel flag from manifest metadata, then initElraVik initialises the SDK. Role
 * fields stored by CreateRole or UpdatePlayerInfo are reused by UpdateLevel and Pay, and the
 * lifecycle callbacks manage PluginWrapper, the analytics session, the toolbar and a background
 * flag.
 */
package com.lanbevex.lylx.elravik;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.elravik.framework.PluginWrapper;
import com.elravik.framework.java.ElraVik;
import com.elravik.framework.java.ElraVikAds;
import com.elravik.framework.java.ElraVikAnalytics;
import com.elravik.framework.java.AnySDKIAP;
import com.elravik.framework.java.ElraVikListener;
import com.elravik.framework.java.ElraVikParam;
import com.elravik.framework.java.ElraVikPush;
import com.elravik.framework.java.ElraVikUser;
import com.elravik.framework.java.ToolBarPlaceEnum;
import com.unity3d.player.UnityPlayer;
import com.lanbevex.lylx.CommonBaseActivity;
import com.lanbevex.lylx.MessageType;
import com.lanbevex.lylx.U3DInterface;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MainActivity  extends CommonBaseActivity 
{
    /**
     * Role and zone fields are filled only by CreateRole or UpdatePlayerInfo, so a Pay or
     * UpdateLevel sent before either of them puts null values into its map.
     */
    private String roleId; 
    private String roleName;
    private String roleLvl;
    private String zoneId;
    private String zoneName;
	/**
	 * Set in onCreate so that the static ExitHandler, which the listener calls, can reach the
	 * running activity.
	 */
	private static Activity activity=null;
	/**
	 * Set to false in onStop once the process is no longer foreground, then read and reset to true
	 * in onResume.
	 */
	private boolean isAppForeground = true;
	/**
	 * Top-left toolbar placement, built in onCreate and passed to showToolBar both in onResume and
	 * after a successful login.
	 */
	private ElraVikParam param;
	private String appKey,appSecret,privateKey,channelFlag;
	/**
	 * Finishes the activity and then ends the whole process with exit status 0; listener code 12
	 * calls it.
	 */
	public static void ExitHandler()
	{
		activity.finish();
		System.exit(0);
	}
	/**
	 * Needs onCreate to have loaded channelFlag and the three credentials first, because the
	 * session check URL takes channelFlag as its r parameter and init receives the credentials.
	 */
	private void initElraVik()
	{		
        //CP启动
		String url="https://203.0.113.10/hhsy/api/check_session.php?r="+channelFlag+"&type=login";
        ElraVik.getInstance().init(this,appKey,appSecret,privateKey,url);
      //调试模式打开
        ElraVikUser.getInstance().setDebugMode(true);
        ElraVikPush.getInstance().setDebugMode(true);
        ElraVikAnalytics.getInstance().setDebugMode(true);
        ElraVikAds.getInstance().setDebugMode(true);
        AnySDKIAP.getInstance().setDebugMode(true);
		//设置回调
        setListener();
	}
    @Override
    public  void CreateRole(String info)
    {
    	Print("AnySDK创建角色="+info);
    	// Expects "roleId roleName level zoneId zoneName" separated by single spaces, so "1001
    	// Hero 5 3 S3" gives roleId 1001, level 5 and zoneName S3; fewer than five fields throws
    	// ArrayIndexOutOfBoundsException, and a name that contains a space shifts every later
    	// field.
    	String strs[]=info.split(" ");
    	roleId=strs[0];
		roleName=strs[1];
		roleLvl=strs[2];
		zoneId=strs[3];
		zoneName=strs[4];
		// The fields are stored even when the channel lacks submitLoginGameRole; only the report
		// is skipped.
		if (ElraVikUser.getInstance().isFunctionSupported("submitLoginGameRole"))
		{
			Print("submitLoginGameRole----type=2（创建角色）");
			Map<String, String> loginGameRoleInfo = new HashMap<String, String>();
			loginGameRoleInfo.put("roleId", roleId);
			loginGameRoleInfo.put("roleName", roleName);
			loginGameRoleInfo.put("roleLevel", roleLvl);
			loginGameRoleInfo.put("zoneId",zoneId);  //zoneId 为CP服务器的ID
			loginGameRoleInfo.put("zoneName", zoneName);
			// dataType 2 marks role creation; UpdatePlayerInfo sends 1 and UpdateLevel sends 3
			// with the same keys.
			loginGameRoleInfo.put("dataType", "2");
			loginGameRoleInfo.put("ext", "create");//扩展字段
			ElraVikParam extraParam = new ElraVikParam(loginGameRoleInfo);
			ElraVikUser.getInstance().callFunction("submitLoginGameRole", extraParam);	
		}
    }
    /*
     * 退出游戏
     */
    @Override
    public void Exit()
    {
    	Print("ElraVik.Exit");    	
    	// The channel's own exit flow is used when it exists; otherwise the base class handles the
    	// exit.
    	if(ElraVikUser.getInstance().isFunctionSupported("exit"))
    	{
    		Print("ElraVik.isFunctionSupported exit");
    		
    		ElraVikUser.getInstance().callFunction("exit");
    	}
    	else
    	{
    		super.Exit();
    	}
    	
    }
    
    public void GetChannelID()
    {
    	Print("ElraVik.GetChannelID: "+ElraVik.getInstance().getChannelId());
    }
    
    @Override
    public void Init()
    {
    	Print("ElraVik.Init");
    	super.Init();
    	Print("ElraVik.GetChannelID: "+ElraVik.getInstance().getChannelId());
    }
    
    @Override
    public void Login()
    {
    	Print("ElraVik.Login");
    	if(ElraVikUser.getInstance()!=null)
    	{
    		ElraVikUser.getInstance().login();
    	}
    }
    
    @Override
    public void LoginOut()
    {
    	Print("ElraVik.LoginOut");
    	if(ElraVikUser.getInstance().isFunctionSupported("logout"))
    	{
    		 ElraVikUser.getInstance().callFunction("logout");   
    	}
    }
    
	@Override
	public void Pay(String info) 
	{
		Print("ElraVik.Pay:"+info);
		// Expects "price balance ext", so "6 120 order42" gives a Product_Price of 6, a
		// Role_Balance of 120 and an EXT of order42; fewer than three fields throws, and the
		// product id, name, count and coin rate are fixed.
		String strs[]=info.split(" ");
         HashMap<String, String> productInfo = new HashMap<String, String>();  
         productInfo.put("Product_Id","207000010");  //道具ID 
         productInfo.put("Product_Name","元宝");  //道具名称
         productInfo.put("Product_Price",strs[0]);  //道具金额(元)
         productInfo.put("Product_Count","1");  //道具数量
         productInfo.put("Coin_Name","元宝");  //游戏货币单位
         productInfo.put("Coin_Rate","10");  //与人民币比例
         productInfo.put("Role_Id",roleId);  //角色ID
         productInfo.put("Role_Name",roleName);  //角色名称
         productInfo.put("Role_Grade",roleLvl);  //角色等级
         productInfo.put("Role_Balance",strs[1]);  //角色当前拥有的游戏币数量
         productInfo.put("Server_Id",zoneId);  //区服ID
         productInfo.put("EXT",strs[2]);  //扩展字段

         ArrayList<String> plugins = AnySDKIAP.getInstance().getPluginId();
         // A payment starts only when exactly one payment plugin is present; with none or several
         // it only logs, and Unity gets no callback.
         if(plugins.size()==1)
         {
        	 Print("ElraVik.Pay: "+plugins.get(0));
        	 AnySDKIAP.getInstance().payForProduct(plugins.get(0), productInfo);
         }
         else
         {
        	 Print("ElraVik.Pay: "+"多支付方式");
         }	
	}

	@Override
	public void ShowCenter()
	{
		Print("ElraVik.ShowCenter");
		if(ElraVikUser.getInstance().isFunctionSupported("enterPlatform"))
		{
			ElraVikUser.getInstance().callFunction("enterPlatform");
		}
	}
    public void UpdateLevel(int level)
    {
    	Print("AnySDK升级="+level);
    	// Only the level changes here, and ext stays "create" as it does in CreateRole; the other
    	// role fields come from the last CreateRole or UpdatePlayerInfo.
    	roleLvl=level+"";
    	if (ElraVikUser.getInstance().isFunctionSupported("submitLoginGameRole"))
    	{
    		Print("submitLoginGameRole---type=3(升级)");
    		Map<String, String> loginGameRoleInfo = new HashMap<String, String>();
    		loginGameRoleInfo.put("roleId", roleId);
    		loginGameRoleInfo.put("roleName", roleName);
    		loginGameRoleInfo.put("roleLevel", roleLvl);
    		loginGameRoleInfo.put("zoneId",zoneId);  //zoneId 为CP服务器的ID
    		loginGameRoleInfo.put("zoneName", zoneName);
    		loginGameRoleInfo.put("dataType", "3");
    		loginGameRoleInfo.put("ext", "create");//扩展字段
    		ElraVikParam extraParam = new ElraVikParam(loginGameRoleInfo);
    		ElraVikUser.getInstance().callFunction("submitLoginGameRole", extraParam);
    	}
    }
    public void UpdatePlayerInfo(String info)
    {
    	Print("AnySDK玩家信息更新="+info);
    	String strs[]=info.split(" ");
    	roleId=strs[0];
		roleName=strs[1];
		roleLvl=strs[2];
		zoneId=strs[3];
		zoneName=strs[4];
    	// Same parsing and rules as CreateRole, but this report uses dataType 1 with ext "enter"
    	// for entering the game.
    	if (ElraVikUser.getInstance().isFunctionSupported("submitLoginGameRole"))
    	{
    		Print("submitLoginGameRole---type=1(进入游戏)");
    		Map<String, String> loginGameRoleInfo = new HashMap<String, String>();
    		loginGameRoleInfo.put("roleId", roleId);
    		loginGameRoleInfo.put("roleName", roleName);
    		loginGameRoleInfo.put("roleLevel", roleLvl);
    		loginGameRoleInfo.put("zoneId",zoneId);  //zoneId 为CP服务器的ID
    		loginGameRoleInfo.put("zoneName", zoneName);
    		loginGameRoleInfo.put("dataType", "1");
    		loginGameRoleInfo.put("ext", "enter");//扩展字段
    		ElraVikParam extraParam = new ElraVikParam(loginGameRoleInfo);
    		ElraVikUser.getInstance().callFunction("submitLoginGameRole", extraParam);	
    	}
    }
    
    /**
     * Returns true only when a running process has this package's name and foreground importance;
     * a null process list counts as background, and onStop relies on this result.
     */
    public boolean isAppOnForeground() 
    {
            // Returns a list of application processes that are running on the
            // device
            ActivityManager activityManager = (ActivityManager) getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
            String packageName = getApplicationContext().getPackageName();
            List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();
            if (appProcesses == null)return false;
            for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) 
            {
            	if (appProcess.processName.equals(packageName) && appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) 
            	{
            		return true;
            	}
            }
            return false;
    }
    @Override
    protected void onActivityResult (int requestCode, int resultCode, Intent data)
	{
    	super.onActivityResult(requestCode, resultCode, data);
        // Passes activity results on so that SDK plugins receive the results of activities they
        // started.
        PluginWrapper.onActivityResult(requestCode, resultCode, data);
	}
    @Override
    protected void onCreate(Bundle savedInstanceState) 
    {
	   	Print("ElraVik.onCreate");	   
	   	super.onCreate(savedInstanceState);   	

   		activity=this;
   		// All four metadata values must be read before initElraVik, which builds the URL and the
   		// init call from them.
   		appKey=MainActivity.getManifestMeta(this, "APPKEY");
   		appSecret=MainActivity.getManifestMeta(this, "APPSECRET");
   		privateKey=MainActivity.getManifestMeta(this, "PRIVATEKEY");
   		channelFlag=MainActivity.getManifestMeta(this, "CHANNELFLAG");
	   	Print("appkey="+appKey+"  channelFlag="+channelFlag);

       //ElraVik Init
		initElraVik();
		// Push starts only after initElraVik has initialised the SDK.
		ElraVikPush.getInstance().startPush();
		// Must exist before onResume, which runs after onCreate and passes it to showToolBar.
		param = new ElraVikParam(ToolBarPlaceEnum.kToolBarTopLeft.getPlace());
		//预加载广告
        ElraVikAds.getInstance().preloadAds(1);

		Print("OnCreate--Success="+ElraVik.getInstance().getChannelId());
    }
    
    @Override
    protected void onDestroy()
	{
		super.onDestroy();
		PluginWrapper.onDestroy();
		// The user plugin is destroyed and the SDK released after PluginWrapper's own teardown.
		ElraVikUser.getInstance().callFunction("destroy");
		ElraVik.getInstance().release();
	}
    
    @Override
    protected void onNewIntent(Intent intent)
	{
    	PluginWrapper.onNewIntent(intent);
		super.onNewIntent(intent);
	}
    
    @Override
    public void onPause()
    {
    	PluginWrapper.onPause();
    	// Hides the floating toolbar while paused; onResume shows it again.
    	ElraVikUser.getInstance().callFunction("hideToolBar");
    	super.onPause();
    }
    
    @Override
    protected void onResume()
	{
		super.onResume();
		PluginWrapper.onResume();
		//开始统计会话
		ElraVikAnalytics.getInstance().startSession();
		//显示悬浮框
		ElraVikUser.getInstance().callFunction("showToolBar",param);
		// The pause function is sent only on the first resume after onStop saw the app leave the
		// foreground, and the flag is reset so later resumes do not send it again.
		if(!isAppForeground)
		{
			//游戏从后台回到前台时调用
			ElraVikUser.getInstance().callFunction("pause");
			isAppForeground = true;
		}
	}
    
    @Override
    protected void onStop()
	{
		super.onStop();
		//停止统计会话
		ElraVikAnalytics.getInstance().stopSession();
		//判断是否跑在后台
		if (!isAppOnForeground())
		{
			isAppForeground = false;
		}
	}
    
    public  void setListener()
    {
    	 // Registers the listeners on the UI thread of Unity's current activity, so registration
    	 // completes asynchronously after initElraVik returns.
    	 UnityPlayer.currentActivity.runOnUiThread(new Runnable() 
    	 {  
        	  @Override  
        	  public void run() 
        	  {  
        		  //设置回调
        	      ElraVikUser.getInstance().setListener(new ElraVikListener() 
      			  { 	   
      				@Override
      				public void onCallBack(int code, String msg)
      				{
   				    	String strMSG="";	
   				    	// User codes 0 and 1 only log the result of SDK initialisation; strMSG is
   				    	// filled only for code 2 and code 15.
   				    	switch(code)
   				    	{
   				    		case 0:
   				    			Print("初始化SDK成功");
   				    			break;
   				    		case 1:
   				    			Print("初始化SDK失败");
   				    			break;
   				    		case 2:
   				    			Print("登陆成功");
   				    			//拼装SDK返回信息
   				    			strMSG="r=qianyou&token="+msg;
   				    			U3DInterface.SendMessage(MessageType.ON_LOGIN, strMSG);
   				    			ElraVikUser.getInstance().callFunction("showToolBar",param);
   				    			break;
   				    		case 3:
   				    		// Codes 3 to 6 all count as a login failure: they are logged and an
   				    		// analytics error is recorded, but Unity is not told.
   				    		case 4:
   				    		case 5:
   				    		case 6:
   				    			Print("ElraVik-登录失败-"+msg);
   				    			ElraVikAnalytics.getInstance().logError("login", "fail");
   				    			break;
   				    		case 7:
   				    			// On logout Unity receives ON_LOGOUT with a null payload, and the
   				    			// toolbar is hidden until the next login.
   				    			U3DInterface.SendMessage(MessageType.ON_LOGOUT,null); 
   				    			ElraVikUser.getInstance().callFunction("hideToolBar"); 
   				    			break;
   				    		// Codes 8, 9 and 10 are ignored, while unlisted codes fall through to
   				    		// the default log.
   				    		case 8:
   				    			break;
   				    		case 9:
   				    			break;
   				    		case 10:
   				    			break;
   				    		case 12:
   				    			// Code 12 ends the process through ExitHandler.
   				    			ExitHandler();
   				    			break;
   				    		case 15:
   				    			// An account switch builds the same payload as a login but sends
   				    			// it as ON_CHANGE_USER.
   				    			strMSG="r=qianyou&token="+msg;
   				    			U3DInterface.SendMessage(MessageType.ON_CHANGE_USER, strMSG);
   				    			break;
   				    		default:
   				    			Print("Listener---arg0="+code+"    arg1="+msg);
   				    			break;
   				    	}	
      				}
      			  });
        	      //设置回调
        	      AnySDKIAP.getInstance().setListener(new ElraVikListener() 
        	      {  		   
      				@Override
      				public void onCallBack(int code, String msg)
      				{
   				    	// Payment code 0 is only logged, code 7 clears AnySDKIAP's payment state,
   				    	// and all other codes are ignored without telling Unity.
   				    	switch(code)
   				    	{
   				    		case 0:
   				    			Print("ElraVik--支付成功");
   				    			break;
   				    		case 7:
   				    			AnySDKIAP.getInstance().resetPayState();
   				    			break;
   				    	}	
      				}
        		  });
        	      //设置回调
        	      ElraVikPush.getInstance().setListener(new ElraVikListener() 
        	      {  		   
      				@Override
      				public void onCallBack(int code, String msg)
      				{		    	
   				    	// The push listener handles no code, so every push callback is ignored.
   				    	switch(code)
   				    	{
   				    		case 0:
   				    			break;
   				    	}	
      				}
        		  });
        		  
        	  }  
    	 });  
    }
}
