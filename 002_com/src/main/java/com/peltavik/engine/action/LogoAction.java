/*
 * Replaces the stored tenant logo. perform deletes the current logo file, downloads the tenant's
 * logoUrl with FileDownloader and copies the download into the private file logo.jpg through
 * writeFile. fetchLogo calls perform directly, outside execute and the WorkQueue.
 */
package com.peltavik.engine.action;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.peltavik.engine.info.Tenant;
import com.peltavik.engine.request.HeartbeatStatus;
import com.peltavik.engine.utilities.FileDownloader;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

/**
 * Download and store a new logo
 */
public class LogoAction extends Action
{
	private static final String TAG = "LogoAction";
	private static final String NAME = "logo.jpg";
	
	@Override
	protected HeartbeatStatus perform(Context ctx) throws InterruptedException
	{
		File file = new File(ctx.getFilesDir(), NAME);
		// The old logo is removed first, so an empty logoUrl or a failed download leaves no logo
		// at all.
		if (file != null && file.exists())
		{
			file.delete();
		}
		Tenant tenant = Tenant.getInstance(ctx);

		if (!TextUtils.isEmpty(tenant.logoUrl))
		{
			file = FileDownloader.download(ctx, NAME, tenant.logoUrl);
			if (file != null && file.exists())
			{
				writeFile(ctx, file);
				file.delete();
			}
		}
		// Acknowledged in every case, including a failed download or copy.
		return HeartbeatStatus.acknowledged();
	}

	@Override
	public void save(Context ctx)
	{
		// do nothing
	}

	private boolean writeFile(Context ctx, File inFile)
	{
		boolean result = false;
		FileOutputStream out = null;
		BufferedInputStream in = null;
		
		if (inFile != null)
		{
			try
			{
				in = new BufferedInputStream(new FileInputStream(inFile));
				out = ctx.openFileOutput(NAME, Context.MODE_PRIVATE);
				
				// Copies in 64 KiB chunks until read returns -1 at the end of the stream.
				byte[] buffer = new byte[65536];
				for (int length = in.read(buffer); length != -1; length = in.read(buffer))
				{
					out.write(buffer, 0, length);
				}
				
				result = true;
			}
			
			catch (Exception ex)
			{
				// Any failure is logged and leaves result false.
				Log.w(TAG, ex);
			}
			finally
			{
				// Each stream is closed in its own try, so a failure while closing the input still
				// lets the output close.
				try
				{
					if (in != null)
					{
						in.close();
					}
				}
				catch (Exception ex)
				{
					Log.w(TAG, ex);
				}
				
				try
				{
					if (out != null)
					{
						out.close();
					}
				}
				catch (Exception ex)
				{
					Log.w(TAG, ex);
				}
				
				inFile.delete();
			}
		}
		return result;
	}

	@Override
	public String getTitle(Context ctx)
	{
		return null;
	}
	
	public static void fetchLogo(Context ctx) throws InterruptedException
	{
		LogoAction logoAction = new LogoAction();
		logoAction.perform(ctx);
	}
}
