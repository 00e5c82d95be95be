/*
 * Runs the purchase SDK's stages on a background HandlerThread. workHandler is a TaskHandler bound
 * to this thread's looper, and each stage method reports back by posting a Message that carries
 * the request to the callback handler. In these messages, what 0 marks init and plain results and
 * what 2 marks authorisation and order results, with the status code in arg1. The AuthManager is
 * static, created on the first authentication and passed to OrderSender, so authentication has to
 * run before an order is placed.
 */
package mm.sms.purchasesdk;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import com.chinaMobile.MobileAgent;

import mm.sms.purchasesdk.auth.AuthChecker;
import mm.sms.purchasesdk.core.AuthManager;
import mm.sms.purchasesdk.core.OrderSender;
import mm.sms.purchasesdk.state.SdkState;
import mm.sms.purchasesdk.util.SdkLogger;
import mm.sms.purchasesdk.util.SdkUtils;

public class TaskThread
  extends HandlerThread
{
  static boolean initialized = false;
  private static AuthManager authManager;
  Handler workHandler;
  Handler callbackHandler;
  
  public TaskThread(String paramString)
  {
    super(paramString);
  }
  
  public static AuthManager getAuthManager()
  {
    return authManager;
  }
  
  // stage 1: init the agent, then report code 1000 to the callback handler
  private void initAgent(TaskRequest paramTaskRequest)
  {
    SdkLogger.info("TaskThread", "init() called");
    MobileAgent.init(SdkUtils.getContext(), SdkUtils.getAppId(), SdkUtils.getChannelId());
    SdkState.stage = 1;
    SdkState.update();
    SdkUtils.setStatus(-1);
    Message localMessage = this.callbackHandler.obtainMessage();
    localMessage.what = 0;
    localMessage.obj = paramTaskRequest;
    localMessage.arg1 = 1000;
    localMessage.sendToTarget();
  }
  
  // stage 2: check the authorisation and report the status code
  final void authenticate(TaskRequest paramTaskRequest)
  {
    SdkLogger.info("TaskThread", " enter auth  ");
    // Created once and kept for the process; placeOrder hands it to OrderSender, where it is null
    // unless authenticate has run.
    if (authManager == null) {
      authManager = new AuthManager();
    }
    SdkState.stage = 2;
    SdkState.update();
    if (AuthChecker.checkAuth(authManager))
    {
      PurchaseCode.setStatusCode(1202);
      Message localMessage = this.callbackHandler.obtainMessage();
      localMessage.what = 2;
      localMessage.arg1 = PurchaseCode.getStatusCode();
      localMessage.obj = paramTaskRequest;
      localMessage.sendToTarget();
      return;
    }
    SdkLogger.error("TaskThread", "AuthManager checkAuth ret = " + null + ".code=" + PurchaseCode.getStatusCode());
    Message localMessage = this.callbackHandler.obtainMessage();
    localMessage.what = 2;
    localMessage.arg1 = PurchaseCode.getStatusCode();
    localMessage.obj = paramTaskRequest;
    localMessage.sendToTarget();
  }
  
  public Handler getWorkHandler()
  {
    // Builds the handler lazily on first use. HandlerThread.getLooper returns null if the thread
    // is not started, so start must come before this call.
    if (this.workHandler == null) {
      init();
    }
    return this.workHandler;
  }
  
  public void init()
  {
    this.workHandler = new TaskHandler(this, getLooper());
  }
  
  public static boolean isInit()
  {
    return initialized;
  }
  
  // the result message is handed to the order sender instead of being sent here
  final void placeOrder(TaskRequest paramTaskRequest)
  {
    SdkLogger.info("TaskThread", " enter order  ");
    SdkUtils.setOrderFlag(Boolean.valueOf(false));
    Message localMessage = this.callbackHandler.obtainMessage();
    localMessage.what = 2;
    // arg1 holds the status code as it stands before the order is sent.
    localMessage.arg1 = PurchaseCode.getStatusCode();
    localMessage.obj = paramTaskRequest;
    OrderSender.send(authManager, localMessage);
  }
  
  final void sendResult(TaskRequest paramTaskRequest, int paramInt)
  {
    Message localMessage = this.callbackHandler.obtainMessage();
    localMessage.what = 0;
    localMessage.arg1 = paramInt;
    localMessage.obj = paramTaskRequest;
    localMessage.sendToTarget();
  }
  
  public void setCallbackHandler(Handler paramHandler)
  {
    // Must be set before any stage method runs, since each one obtains its Message from this
    // handler.
    this.callbackHandler = paramHandler;
  }
}
