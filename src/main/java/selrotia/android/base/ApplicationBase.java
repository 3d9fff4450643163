/*
 * Application subclass that, on process start, publishes the application context, default shared
 * preferences and an analytics tracker in static fields, then installs itself as the default
 * uncaught-exception handler. A crash is reported to the tracker as a fatal exception and then
 * handed to the handler that was installed before it. The static send methods wrap the tracker for
 * views, events, caught exceptions and purchase transactions, so they rely on onCreate having run
 * first.
 */
package selrotia.android.base;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.google.analytics.tracking.android.GAServiceManager;
import com.google.analytics.tracking.android.GoogleAnalytics;
import com.google.analytics.tracking.android.Tracker;
import com.google.analytics.tracking.android.Transaction;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.PrintWriter;
import java.io.StringWriter;

public class ApplicationBase extends Application implements Thread.UncaughtExceptionHandler
{
	public static Context context;
	public static SharedPreferences preferences;
	
	public static Tracker tracker;
	
	Thread.UncaughtExceptionHandler uncaughtExceptionHandler;

	@Override
	public void onCreate()
	{
		context = getApplicationContext();
		preferences = PreferenceManager.getDefaultSharedPreferences(context);
		
		tracker = GoogleAnalytics.getInstance(context).getTracker(getString(R.string.tracker));
		
		// Saved before replacing it so uncaughtException can chain to it; otherwise the platform's
		// normal crash handling would be skipped.
		uncaughtExceptionHandler = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler(this);
	}
	
	@Override
	public void uncaughtException(Thread thread, Throwable throwable)
	{
		sendException(throwable, true);
		uncaughtExceptionHandler.uncaughtException(thread, throwable);
	}
	
	public static void sendException(Throwable throwable, boolean fatal)
	{
		StringWriter stringWriter = new StringWriter();
		// The full stack trace text becomes the exception description sent to the tracker.
		throwable.printStackTrace(new PrintWriter(stringWriter));
		tracker.sendException(stringWriter.toString(), fatal);
	}
	
	public static void sendView(String name)
	{
		tracker.sendView(name);
	}
	
	public static void sendEvent(String category, String action, String label)
	{
		// The event value is always 0.
		tracker.sendEvent(category, action, label, 0L);
	}
	
	public static void sendTransaction(String skuId, String type, String name, String category, long price)
	{
		// Amounts are in micros: price 3 gives revenue 3,000,000 and tax 1,200,000, which is 40%
		// of the price.
		Transaction transaction = new Transaction.Builder(skuId, price * 1000000)
			.setAffiliation("InApp")
			.setTotalTaxInMicros(price * 400000)
			.setShippingCostInMicros(0L)
			.build();
		
		// A single item of quantity 1 at the same micro price as the transaction total.
		transaction.addItem(new Transaction.Item.Builder(type, name, price * 1000000, 1L)
			.setProductCategory(category)
			.build());
		
		tracker.sendTransaction(transaction);
		// Forces queued hits out now rather than waiting for the next scheduled dispatch.
		GAServiceManager.getInstance().dispatch();
	}
	
	// Reads the process name from /proc/<pid>/cmdline up to the first NUL character
	public String readProcessName()
	{
		BufferedReader bufferedReader = null;

		try
		{
			int character;
			StringBuilder stringBuilder = new StringBuilder();
			bufferedReader = new BufferedReader(new FileReader(String.format("/proc/%d/cmdline", android.os.Process.myPid())));
			while (0 < (character = bufferedReader.read())) stringBuilder.append((char) character);
			return stringBuilder.toString();
		}
		catch (Exception e)
		{
			// Any failure to open or read the file yields an empty name.
			return "";
		}
		finally
		{
			if (bufferedReader != null)
			{
				try
				{
					// Close errors are ignored because the result is already decided.
					bufferedReader.close();
				}
				catch (Exception e2)
				{
				}
			}
		}
	}
}
