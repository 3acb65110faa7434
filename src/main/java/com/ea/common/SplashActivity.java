/*
 * Shows a full-screen black `ImageView` that cycles through the logo bitmaps supplied by
 * `GameCombSDK`, then finishes. Each handler message shows one bitmap and schedules the next
 * message after that logo's `showSeconds`. `onStart` fetches a new iterator and starts the chain,
 * and `onStop` sets `isPaused`, so a message that is still pending does nothing. With no logos,
 * the activity finishes at once.
 */
package com.ea.common;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.WindowManager;
import android.widget.ImageView;

import com.bw.gamecomb.stub.GameCombSDK;
import com.bw.gamecomb.stub.LogoBitmap;

import java.util.Iterator;

public class SplashActivity extends Activity{
	ImageView imageView = null;
	int _offset = -1;
    boolean isPaused = true;
    Iterator<LogoBitmap> logoIter;
    
    /**
     * Messages use `what` 0, which lets `onStart` cancel any pending one with `removeMessages(0)`.
     */
    final Handler switchHandler = new Handler(){
        @Override
        public void handleMessage(Message message){
            Log.i("SplashActivity", "======handleMessage");
            if(!isPaused){
                if(!logoIter.hasNext()){        
                    Log.i("SplashActivity", "======handleMessage 1");
                    isPaused = true;
                    // `isPaused` is set before `finish` so a stray message arriving later cannot
                    // call `next` on the exhausted iterator.
                    finish();
                }else{
                    Log.i("SplashActivity", "======handleMessage 2");
                    LogoBitmap logoBitmap = logoIter.next();
                    Log.i("SplashActivity", "======handleMessage 3");
                    try{
                        Bitmap bmp = logoBitmap.bitmap;
                        Log.i("QfSdk", String.format("Splash Bitmap:{%d,%d}", bmp.getWidth(), bmp.getHeight()));
                        imageView.setImageBitmap(bmp);
                    }catch(Exception e){
                        e.printStackTrace();
                    }
                    Log.i("SplashActivity", "======handleMessage 3");
                    // The delay is in milliseconds; for example `showSeconds` 3 keeps the logo on
                    // screen for 3000 ms.
                    sendEmptyMessageDelayed(0, logoBitmap.showSeconds*1000);
                }
            }
        }
    };

    @Override
	protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Log.i("SplashActivity", "======onCreate");

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        Log.i("SplashActivity", "======onCreate 1");
        imageView = new ImageView(this);
        imageView.setBackgroundColor(0xFF000000);
        Log.i("SplashActivity", "======onCreate 2");
        setContentView(imageView);
        
        Log.i("SplashActivity", "======onCreate 3");

    }
    
    @Override
    protected void onStart(){
        Log.i("SplashActivity", "======onStart");
        super.onStart();

        Log.i("SplashActivity", "======onStart 1");
        // A new iterator on each start means that returning to the activity replays the logos from
        // the first one.
        logoIter = GameCombSDK.getInstance().getLogoBitmap(this);
        if(logoIter == null){
            Log.i("SplashActivity", "======onStart 2");
            finish();
        }else{
            Log.i("SplashActivity", "======onStart 3");
            isPaused = false;
            // A delayed message left from before the stop would run a second chain.
            switchHandler.removeMessages(0);
            switchHandler.sendEmptyMessage(0);
        }
    }
    
    @Override
    protected void onStop(){
    	super.onStop();
    	
    	// The pending message is left queued; it becomes a no-op, and the next `onStart` removes
    	// it before starting again.
    	isPaused = true;
    }
}
