/*
 * Shows an indeterminate, non-cancelable progress dialog with empty title and message while the
 * task runs. onPreExecute creates the dialog, and onPostExecute or onCancelled dismisses it; the
 * background step returns null.
 */
package com.jalvirex.adf.task;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

public class ProgressTask extends AsyncTask
{
	private Context context;

	private ProgressDialog dialog;

	public ProgressTask(Context context)
	{
		this.context = context;
	}

	@Override
	protected Object doInBackground(Object... params)
	{
		return null;

	}

	@Override
	protected void onCancelled()
	{
		super.onCancelled();
		dialog.dismiss();
	}

	@Override
	protected void onPostExecute(Object result)
	{
		super.onPostExecute(result);
		dialog.dismiss();
	}

	@Override
	protected void onPreExecute()
	{
		super.onPreExecute();
		dialog = ProgressDialog.show(context, "", "", true, false);
	}
}
