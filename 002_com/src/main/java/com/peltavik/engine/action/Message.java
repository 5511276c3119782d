/*
 * Holds a text message with an optional timeout in seconds and a read flag. perform opens
 * MotdActivity in a new task and passes the timeout in milliseconds when it is positive.
 * createView shows the message and its date in the action header, greyed once read. createPreview
 * stacks the linkified message over its full date and time.
 */
package com.peltavik.engine.action;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.format.DateUtils;
import android.text.util.Linkify;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.peltavik.adam.R;
import com.peltavik.engine.activity.MotdActivity;
import com.peltavik.engine.request.HeartbeatStatus;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.concurrent.TimeUnit;

@ActionType(name = "MESSAGE")
public class Message extends Action
{
	//----------- Public interface ---------------------------------------------
	public Message()
	{
		// A timeout of -1 means perform adds no timeout extra.
		this("", -1);
	}

	public Message(String message)
	{
		this(message, -1);
	}
	
	public Message(String message, int timeout)
	{
		this.message = message;
		this.timeout = timeout;
	}

	@Override
	public HeartbeatStatus perform(Context ctx)
	{
		Intent intent = new Intent(ctx, MotdActivity.class);
		// The flag lets the activity be started from a context that is not an Activity.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// Only a positive timeout is passed on; 30 seconds becomes an extra of 30000 ms.
		if (getTimeoutSeconds() > 0)
		{
			intent.putExtra("timeout", TimeUnit.MILLISECONDS.convert(getTimeoutSeconds(), TimeUnit.SECONDS));
		}
		ctx.startActivity(intent);

		return HeartbeatStatus.acknowledged();
	}
	
	public String getMessage()
	{
		return message;
	}
	
	public int getTimeoutSeconds()
	{
		return timeout;
	}
	
	public boolean getRead()
	{
		return read;
	}
	
	public void setRead(boolean read)
	{
		this.read = read;
	}
	
	@Override
	public String toString()
	{
		return "Message";
	}

	/**
	 * Uses the full MM/dd/yyyy HH:mm:ss format for the preview, unlike the date-only header
	 * format.
	 */
	public String getFormattedDateTime()
	{
		return DATE_FORMAT.format(getDateCreated());
	}
	
	@Override
	public View createPreview(Context ctx)
	{
		LinearLayout list = (LinearLayout) View.inflate(ctx, R.layout.simple_expandable, null);
		
		View view = View.inflate(ctx, R.layout.simple_expandable_item, null);
		TextView text = (TextView)view.findViewById(R.id.text);
		text.setText(getMessage());
		// Linkify.ALL turns web addresses, email addresses, phone numbers and map addresses in the
		// message into links.
		Linkify.addLinks(text, Linkify.ALL);
		list.addView(text);
		
		view = View.inflate(ctx, R.layout.simple_expandable_item, null);
		text = (TextView)view.findViewById(R.id.text);
		text.setText(getFormattedDateTime());
		list.addView(text);
		
		return list;
	}
	
	@Override
	public View createView(Context ctx)
	{
		View view = View.inflate(ctx, R.layout.action_header, null);
		
		TextView text = (TextView)view.findViewById(R.id.action);
		TextView date = (TextView)view.findViewById(R.id.date);
		ImageView image = (ImageView)view.findViewById(R.id.divider);

		text.setText(getMessage());
		
		// Same date rule as Action.createView: relative time for today, MM-dd-yyyy otherwise.
		date.setText(isToday() ? DateUtils.getRelativeTimeSpanString(getDateCreated().getTime(), System.currentTimeMillis(), DateUtils.SECOND_IN_MILLIS) : getFormattedDate());

		// Read messages draw the text, date and divider in gray, unread ones in white.
		if (getRead())
		{
			text.setTextColor(Color.GRAY);
			date.setTextColor(Color.GRAY);
			image.setBackgroundColor(Color.GRAY);
		}
		else
		{
			text.setTextColor(Color.WHITE);
			date.setTextColor(Color.WHITE);
			image.setBackgroundColor(Color.WHITE);
		}
		
		return view;
	}
	
	@Override
	public String getTitle(Context ctx)
	{
		return ctx.getString(R.string.message);
	}

	//----------- Private interface --------------------------------------------
	private static final DateFormat DATE_FORMAT = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");
	private String message;
	/**
	 * Timeout in seconds; zero or less means no timeout is sent to the activity.
	 */
	private int timeout;
	private boolean read;
}
