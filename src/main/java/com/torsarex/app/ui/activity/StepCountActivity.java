/*
 * Gets the count by polling over Messenger. askServer sends MSG_FROM_CLIENT with replyMessenger as
 * replyTo; the MSG_FROM_SERVER reply carries the count under "step", and the handler shows it and
 * schedules REQUEST_SERVER, which asks again. The loop starts in onServiceConnected and continues
 * only while replies keep coming. A null service messenger or a failed send ends it.
 */
package com.torsarex.app.ui.activity;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.widget.TextView;

import com.torsarex.app.haoke.R;
import com.torsarex.app.step.Constant;
import com.torsarex.app.step.StepService;

/**
 * Shows today's steps. It binds StepService and asks it for the count again every half second.
 */
public class StepCountActivity extends Activity {

    private static final long ASK_DELAY = 500;
    private TextView textStep;
    private Messenger serviceMessenger;

    /**
     * Created during field initialisation on the main thread, so it runs on the main looper and
     * may update textStep.
     */
    private final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case Constant.MSG_FROM_SERVER:
                    textStep.setText(String.valueOf(msg.getData().getInt("step")));
                    // The next ask is scheduled only after a reply arrives, so at most one request
                    // is in flight: a reply at t=0 leads to the next ask at about 500 ms.
                    sendEmptyMessageDelayed(Constant.REQUEST_SERVER, ASK_DELAY);
                    break;
                case Constant.REQUEST_SERVER:
                    askServer();
                    break;
            }
        }
    };
    private final Messenger replyMessenger = new Messenger(handler);

    private final ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            serviceMessenger = service != null ? new Messenger(service) : null;
            askServer();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // With a null messenger, askServer returns without sending, which stops the polling.
            serviceMessenger = null;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_step_count);
        textStep = findViewById(R.id.text_step_count);
        bindService(new Intent(this, StepService.class), connection, BIND_AUTO_CREATE);
    }

    private void askServer() {
        if (serviceMessenger == null) {
            return;
        }
        Message msg = Message.obtain(null, Constant.MSG_FROM_CLIENT);
        msg.replyTo = replyMessenger;
        try {
            serviceMessenger.send(msg);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        // Drops any pending REQUEST_SERVER, so askServer is not called after unbinding.
        handler.removeCallbacksAndMessages(null);
        unbindService(connection);
        super.onDestroy();
    }
}
