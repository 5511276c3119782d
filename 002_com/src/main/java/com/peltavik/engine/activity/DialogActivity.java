/*
 * Shows a one-button dialog screen whose title, message, button label and optional follow-up
 * intent arrive as intent extras. The static helpers build that launch intent, resolving string
 * resources first when they are given resource IDs. Every helper funnels into
 * showMessageWithIntent. Pressing the button starts the carried intent, if there is one, and then
 * closes the dialog.
 */
package com.peltavik.engine.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.util.Linkify;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.peltavik.adam.R;

public class DialogActivity extends Activity implements View.OnClickListener {
    private static final String TAG = "DialogActivity";
    public static final String EXTRA_TITLE = "dialog_title";
    public static final String EXTRA_MESSAGE = "dialog_message";
    public static final String EXTRA_BUTTON = "dialog_button";
    public static final String EXTRA_INTENT = "dialog_intent";

    private TextView messageView;
    private TextView titleView;
    private Button actionButton;
    private Intent actionIntent;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.v(TAG, "onCreate");
        setContentView(R.layout.dialog);
        String titleText = getIntent().getStringExtra(EXTRA_TITLE);
        String messageText = getIntent().getStringExtra(EXTRA_MESSAGE);
        String buttonText = getIntent().getStringExtra(EXTRA_BUTTON);
        // Null when no follow-up intent was attached; onClick checks for that before starting
        // anything.
        actionIntent = getIntent().getParcelableExtra(EXTRA_INTENT);
        actionButton = (Button)findViewById(R.id.button);
        actionButton.setOnClickListener(this);
        messageView = (TextView)findViewById(R.id.message);
        titleView = (TextView)findViewById(R.id.title);
        // An empty or absent label keeps the button text defined in the layout.
        if(!TextUtils.isEmpty(buttonText)) actionButton.setText(buttonText);
        messageView.setText(messageText);
        // Turns web addresses, email addresses, phone numbers and map addresses in the message
        // into tappable links. It runs after setText so that it scans the text just set.
        Linkify.addLinks(messageView, Linkify.ALL);
        titleView.setText(titleText);
    }

    @Override
    public void onClick(View v) {
        // finish runs whether or not an intent was carried, so the button always dismisses the
        // dialog.
        if(actionIntent!=null) startActivity(actionIntent);
        finish();
    }

    public static void showResourceMessage(Context context, int titleRes, int messageRes) {
        showMessage(context, context.getString(titleRes), context.getString(messageRes));
    }

    public static void showResourceMessageWithIntent(Context context, int titleRes, int messageRes, Intent intent) {
        showMessageWithIntent(context, context.getString(titleRes), context.getString(messageRes), intent);
    }

    public static void showMessage(Context context, String title, String message) {
        showMessageWithIntent(context, title, message, null);
    }

    public static void showMessageWithIntent(Context context, String title, String message, Intent intent) {
        Intent dialogIntent = new Intent(context, DialogActivity.class);
        // NEW_TASK lets callers pass a context that is not an activity, such as a service or
        // application context.
        dialogIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        dialogIntent.putExtra(EXTRA_TITLE, title);
        dialogIntent.putExtra(EXTRA_MESSAGE, message);
        // The helpers never set the button-label extra, so dialogs opened through them keep the
        // layout's default label.
        if(intent!=null) dialogIntent.putExtra(DialogActivity.EXTRA_INTENT, intent);
        context.startActivity(dialogIntent);
    }

}
