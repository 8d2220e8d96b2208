/*
 * Starts the push service by its action name for every broadcast it receives, without checking
 * which action arrived.
 */
package telderex.project.pingpangassistant.androidclient;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class PingPangAssistantServiceBootReceiver extends BroadcastReceiver{  
  
    @Override  
    public void onReceive(Context context, Intent intent) {  
        
        //通过动作名启动推送服务
        Intent pushServiceIntent = new Intent();  
        pushServiceIntent.setAction("telderex.project.pingpangassistant.androidclient.PingPangAssistantPushService");  
        context.startService(pushServiceIntent);  
    }  
  
}
