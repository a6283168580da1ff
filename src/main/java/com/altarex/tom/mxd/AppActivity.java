/*
 * Picks one of three carrier payment SDKs from the SIM's operator code, initialises it, and runs
 * in-game purchases through it. onCreate stores the activity in the static context, builds the
 * main-looper handler, computes simType, and initialises only the matching SDK. paymentShop(tag)
 * then uses the same simType to pick the pay code from that SDK's array and start payment. On
 * success, each path posts the tag to the handler, which passes it as a string to native code on
 * the GL thread.
 */
package com.altarex.tom.mxd;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.widget.Toast;

import cn.egame.terminal.paysdk.EgamePay;
import cn.egame.terminal.paysdk.EgamePayListener;
import cn.egame.terminal.sdk.log.EgameAgent;

import com.unicom.dcLoader.Utils;

import java.util.HashMap;
import java.util.Map;

import mm.sms.purchasesdk.SMSPurchase;

import org.cocos2dx.lib.Cocos2dxActivity;

public class AppActivity extends Cocos2dxActivity{

    /**
     * Created only when simType is 1; paymentShop reuses it for every order on that path.
     */
    private static IAPListener mListener;
    
    /**
     * Set by every payment path; only China Mobile's result callback (IAPListener) reads it back,
     * so a second China Mobile purchase before the first callback overwrites it.
     */
    public static Integer paytag = null;
    private static final String APPID = "YOUR_MM_APP_ID";
    private static final String APPKEY = "YOUR_MM_APP_KEY";
    static Handler handler;
    /**
     * The three pay-code arrays are indexed by tag and each holds ten entries, so tag must be 0 to
     * 9; any other value throws ArrayIndexOutOfBoundsException before payment starts.
     */
    private static final String[] payCodeYD = {"30000839219402","30000839219403","30000839219404","30000839219408",
                                             "30000839219410","30000839219409","30000839219406","","30000839219411","30000839219412"};
    static final String[] payCodeLT={"002","003","004","005","007","009","006","","010","011"};
    private static final String[] payCodeDX={"5039001","5039002","5039003","5039004","5088617","5088618","5039005","","5091386","5091387"};
    public static AppActivity context =null ;
    public static SMSPurchase purchase = null;
    private static String simCard = null;
    /**
     * Set once in onCreate: 0 means no usable SIM or unknown operator, and then no SDK is
     * initialised and paymentShop does nothing.
     */
    private static int simType = 0;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before getSimType, which dereferences context.
        context=this;
        // Runs on the main looper; msg.what is the paid item's tag. It clears the shared paytag to
        // null after the native call.
        handler = new Handler(getMainLooper()){
			
			@Override
			public void handleMessage(Message msg){
				// what is copied into a local before the Runnable runs, because the Message can be
				// recycled once handleMessage returns.
				final int tag = msg.what;
				runOnGLThread(new Runnable(){
					@Override
					public void run(){
						// For example, tag 4 reaches native code as "4".
						JniTestHelper.setPackageName(String.valueOf(tag));
						paytag = null;
					}
				});
			}
		};
        simType = getSimType();
        switch (simType) {
		case 1:
			mListener = new IAPListener(context, handler);
			purchase = SMSPurchase.getInstance();
			purchase.setAppInfo(APPID, APPKEY);
			purchase.smsInit(this, mListener);
			break;
		case 2:
			Utils.getInstances().initSDK(context, 1);
			break;
		case 3:
			EgamePay.init(context);
			break;

		default:
			break;
		}
    }

    /**
     * Callable only after onCreate, since it reads context, handler and simType.
     */
    public static void paymentShop(final int tag){
    	switch (simType) {
		case 1:
			paytag = tag;
			System.out.println(paytag);
			purchase.smsOrder(context, payCodeYD[tag],mListener);
			System.out.println("调用支付");
			break;
		case 2:
			new Thread(new Runnable(){
				public void run(){
					// This worker thread needs its own Looper so the Toast calls in the callback
					// can run; Looper.loop keeps the thread alive to receive them.
					Looper.prepare();
					paytag= tag;
					Utils.getInstances().pay(context, payCodeLT[tag], new Utils.UnipayPayResultListener(){
						@Override
						public void PayResult(String arg0, int flag, String arg2) {
							// Only flag 9 sends the tag to the handler; the other flags only show
							// a toast.
							if(flag==9){
								Toast.makeText(context, "支付成功", Toast.LENGTH_SHORT).show();
								handler.sendEmptyMessage(tag);
							}else if(flag==15){
								Toast.makeText(context, "支付成功", Toast.LENGTH_SHORT).show();
							}else if(flag==2){
								Toast.makeText(context, "支付失败", Toast.LENGTH_SHORT).show();
							}else if(flag==3){
								Toast.makeText(context, "支付取消", Toast.LENGTH_SHORT).show();
							}
						}

					});
					Looper.loop();
				}
			}).start();
			break;
		case 3:
			new Thread(){
				public void run() {
					paytag = tag;
					HashMap<String, String> payParams = new HashMap<String, String>();
					payParams.put("toolsAlias", payCodeDX[tag]);
					payParams.put("toolsDesc", "");
					Pay(payParams, tag);
				};
			}.start();
			break;
		default:
			break;
		}
    }
   
    @Override
    protected void onPause() {
        super.onPause();
        EgameAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        EgameAgent.onResume(this);
    }
    /**
     * paySuccess posts the tag to the handler; failure and cancellation only show a toast.
     */
    private static void  Pay(HashMap<String, String> payParams, final int tag) {
    	EgamePay.pay(context,payParams, new EgamePayListener() {
			@Override
			public void paySuccess(Map<String, String> params) {
				Toast.makeText(context, "支付成功", Toast.LENGTH_SHORT).show();
				handler.sendEmptyMessage(tag);
			}
			@Override
			public void payFailed(Map<String, String> params, int errorInt) {

				Toast.makeText(context, "支付失败", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void payCancel(Map<String, String> params) {
				Toast.makeText(context, "支付取消", Toast.LENGTH_SHORT).show();
			}
		});
    }
    
    /**
     * Compares getSimOperator's code: for example "46001" gives 2, and "46003" gives 3. A SIM that
     * isn't ready, a null operator or any unlisted code gives 0.
     */
    public static int getSimType(){
    	int simType = 0;
	    TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
	    boolean canUseSim = isCanUseSim();
	    if(canUseSim){
	    	simCard = tm.getSimOperator();
	    	if (simCard!= null) { 
    		if (simCard.equals("46000") || simCard.equals("46002")||simCard.equals("46007")) {
    			simType = 1; 
    		} else if (simCard.equals("46001")) {
    			simType = 2; 
    		} else if (simCard.equals("46003") || simCard.equals("46005")) {
    		    simType = 3; 
    		}
    	}
	    }
	    return simType;
	}
    /**
     * Any exception while reading the SIM state is printed and treated as false.
     */
    public static boolean isCanUseSim() {  
	      try {  
	        TelephonyManager mgr = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);  
	        return TelephonyManager.SIM_STATE_READY == mgr.getSimState();  
	      } catch (Exception e) {  
	        e.printStackTrace();  
	      }  
	      return false;  
	    }  
      
}
