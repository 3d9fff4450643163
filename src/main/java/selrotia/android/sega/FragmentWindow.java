/*
 * Base class for windowed fragments. createView inflates a shared frame, puts the subclass layout
 * in it, applies fonts and keeps the dim overlay's TransitionDrawable so dim and removeDim can
 * fade it. Both fade methods do nothing until createView has run.
 */
package selrotia.android.sega;

import android.app.Fragment;
import android.graphics.drawable.TransitionDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import selrotia.android.base.util.UtilFont;

abstract class FragmentWindow extends Fragment
{
	private TransitionDrawable transitionDim;

    public View createView(int resID, LayoutInflater inflater, ViewGroup container)
    {
        final FrameLayout frame=(FrameLayout)inflater.inflate(R.layout.fragment_window,container,false);
		transitionDim=(TransitionDrawable)frame.findViewById(R.id.viewDim).getBackground();
        // Index 0 makes the FrameLayout draw the content before the frame's own children, so the
        // dim overlay lies on top of it.
        frame.addView(inflater.inflate(resID,frame,false),0);
		UtilFont.setFont(frame);
        return frame;
    }

	abstract String getTitle();

	public void dim()
	{
		if(transitionDim!=null)
			transitionDim.startTransition(300);
	}

	public void removeDim()
	{
		if(transitionDim!=null)
			transitionDim.reverseTransition(500);
	}
}
