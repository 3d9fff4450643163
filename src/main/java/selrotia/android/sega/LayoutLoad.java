/*
 * Runs a loader through callbacks and slides a failure bar in or out by animating its bottom
 * margin. load shows progress and wraps a loader. Cached results pass through while the request
 * continues, and a fresh result ends loading. A failure shows the bar and blocks load until Retry
 * or interrupt clears the failed flag.
 */
package selrotia.android.sega;

import android.animation.ValueAnimator;
import android.view.View;
import android.widget.FrameLayout;

import selrotia.android.base.util.UtilFont;
import selrotia.android.base.util.UtilLoader;
import selrotia.android.base.util.UtilLog;

public class LayoutLoad implements UtilLoader.OnLoadListener
{
	/**
	 * The slide distance of this instance's bar.
	 */
	private int height;
	private View view, progress;
	private LoaderCallbacks callbacks;
	private FrameLayout.LayoutParams params;
	private ValueAnimator animator;
	private UtilLoader.Loader loader;
	private boolean visible, loading, failed;

	public LayoutLoad(View view, LoaderCallbacks callbacks)
	{
		this.view=view;
		this.callbacks=callbacks;
		UtilFont.setFont(this.view);
		params=(FrameLayout.LayoutParams)this.view.getLayoutParams();
		// The bar must start hidden with a negative bottom margin; -48 gives height 48, and
		// showing it animates the margin from -48 to 0.
		height=-params.bottomMargin;
		this.progress=view.findViewById(R.id.progressBar);
		View retryButton=view.findViewById(R.id.buttonRetry);
		retryButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				failed=false;
				load();
			}
		});
		animator=ValueAnimator.ofInt();
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener()
		{
			@Override
			public void onAnimationUpdate(ValueAnimator animation)
			{
				// Each frame writes the margin and requests layout to move the bar.
				params.bottomMargin=(Integer)animation.getAnimatedValue();
				LayoutLoad.this.view.requestLayout();
			}
		});
		animator.setDuration(500);
	}

	public void load()
	{
		// A call while loading or after a failure is ignored.
		if(!failed&&!loading)
		{
			loading=true;
			progress.setVisibility(View.VISIBLE);
			hideFailed();
			// The callbacks can configure or replace the loader, which reports back to this
			// object.
			loader = callbacks.getLoader(UtilLoader.getLoader(this));
			loader.load();
		}
	}

	public void interrupt()
	{
		if(loader!=null)
			loader.interrupt();
		// Resets both flags so load can run again; the bar stays where it is.
		loading=failed=false;
	}

	@Override
	public void onLoad(String result, boolean fromCache) throws Exception
	{
		callbacks.onLoad(result,fromCache);
		// A cached copy is shown while the request goes on, so loading stays true until the fresh
		// result arrives.
		if(!fromCache)
		{
			failed=loading=false;
			progress.setVisibility(View.INVISIBLE);
		}
	}

	@Override
	public void onFail(Exception e)
	{
		// The error is logged, and the bar then gives the user Retry.
		UtilLog.log(e);
		failed=true;
		loading=false;
		progress.setVisibility(View.INVISIBLE);
		showFailed();
	}

	public void showFailed()
	{
		if(!visible)
		{
			visible=true;
			// Slides from hidden to a margin of 0; the visible flag stops a repeat start.
			animator.setIntValues(-height,0);
			animator.start();
		}
	}

	public void hideFailed()
	{
		if(visible)
		{
			visible=false;
			animator.setIntValues(0,-height);
			animator.start();
		}
	}

	interface LoaderCallbacks
	{
		UtilLoader.Loader getLoader(UtilLoader.Loader loader);
		void onLoad(String result, boolean fromCache) throws Exception;
	}
}
