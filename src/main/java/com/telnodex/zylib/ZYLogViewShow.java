/*
 * Puts a draggable floating button over the host activity and opens a log window after a quick
 * series of five taps. The constructor records the screen size that keeps the button on screen.
 * createFloatButton builds the LogWindow, adds the button layout and wires the drag and tap
 * listeners. closeFloatWindow needs createFloatButton to have run first, since logWindow is set
 * only there.
 */
package com.telnodex.zylib;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;

import com.telnodex.zylib.logview.LogWindow;
import com.telnodex.zysdk.R;

import java.util.Timer;
import java.util.TimerTask;

public class ZYLogViewShow {
    private static ZYLogViewShow mInstance;
    private Activity _activity;
    private LogWindow logWindow;
    private Button floatButton;
    /**
     * Each tap flag is cleared by its own Timer thread, hence volatile so that the UI thread sees
     * the change.
     */
    private volatile boolean isFirst = false;
    private volatile boolean isSecond = false;
    private volatile boolean isThird = false;
    private volatile boolean isFourth = false;
    /**
     * Pixel size of the display, taken once at construction; the drag clamps the button to this
     * area.
     */
    private int screenWidth;
    private int screenHeight;

    public ZYLogViewShow(Context context){
        mInstance = this;
        _activity = (Activity)context;
        DisplayMetrics metric = _activity.getResources().getDisplayMetrics();
        screenWidth = metric.widthPixels;
        screenHeight = metric.heightPixels;
    }

    @SuppressLint("ClickableViewAccessibility")
    public void createFloatButton(Context context){
        logWindow = new LogWindow(_activity ,_activity.getApplication())
                .setregisterLifeCycleInStop(false);

        ViewGroup mLayoutView = (ViewGroup)LayoutInflater.from(context).inflate(R.layout.float_layout, null);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT,FrameLayout.LayoutParams.FILL_PARENT);
        _activity.addContentView(mLayoutView,params);

        floatButton = (Button)_activity.findViewById(R.id.float_button);
        floatButton.setOnTouchListener(new View.OnTouchListener() {
            // Raw screen coordinates of the previous event. Each move shifts the button by the
            // difference and then stores the new point.
            int lastX, lastY;
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        lastX = (int) event.getRawX();
                        lastY = (int) event.getRawY();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        int moveX = (int)event.getRawX();
                        int moveY = (int)event.getRawY();
                        int deltaX = moveX - lastX;
                        int deltaY = moveY - lastY;
                        int left = v.getLeft() + deltaX;
                        int bottom = v.getBottom() + deltaY;
                        int right = v.getRight() + deltaX;
                        int top = v.getTop() + deltaY;
                        // Clamping keeps the button's size. Example: with width 100 at left 10, a
                        // move of -30 gives left -20, which becomes left 0 and right 100.
                        if(left < 0){
                            left = 0;
                            right = left + v.getWidth();
                        }
                        if(top < 0){
                            top = 0;
                            bottom = top + v.getHeight();
                        }
                        if(right > screenWidth){
                            right = screenWidth;
                            left = right - v.getWidth();
                        }
                        if(bottom > screenHeight){
                            bottom = screenHeight;
                            top = bottom - v.getHeight();
                        }
                        v.layout(left,top,right,bottom);
                        lastX = (int) event.getRawX();
                        lastY = (int) event.getRawY();
                        v.postInvalidate();
                        break;
                    case MotionEvent.ACTION_UP:
                        break;
                }
                // Returning false leaves the event to the button's own handling, so a tap still
                // reaches the click listener.
                return false;
            }
        });

        floatButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps two to four must land while all earlier flags are still set, and each
                // window is shorter than the one before it (800, 600, 400, 200 ms). A tap that
                // finds isFirst cleared starts the sequence over. Example: taps at 0, 150, 300,
                // 450 and 600 ms keep all four flags set until 650, so the fifth tap opens the log
                // view.
                if(!isFirst){
                    isFirst = true;
                    Timer firstTimer = new Timer();
                    firstTimer.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            isFirst = false;
                            // Cancelling after the single run ends the Timer's thread.
                            firstTimer.cancel();
                        }
                    },800);
                }else if(!isSecond){
                    isSecond = true;
                    Timer secondTimer = new Timer();
                    secondTimer.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            isSecond = false;
                            secondTimer.cancel();
                        }
                    },600);
                }else if(!isThird){
                    isThird = true;
                    Timer thirdTimer = new Timer();
                    thirdTimer.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            isThird = false;
                            thirdTimer.cancel();
                        }
                    },400);
                }else if(!isFourth){
                    isFourth = true;
                    Timer fourthTimer = new Timer();
                    fourthTimer.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            isFourth = false;
                            fourthTimer.cancel();
                        }
                    },200);
                }else{
                    logWindow.creatLogView();
                }
            }
        });
    }

    public static ZYLogViewShow getInstance(){
        return mInstance;
    }

    public void closeFloatWindow(){
        logWindow.closeLogView();
    }
}
