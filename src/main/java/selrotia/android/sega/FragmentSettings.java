/*
 * Builds the settings screen inside the frame from FragmentWindow and binds each control to a
 * value in Config, ConfigCore or the shared preferences. The seek bars and the checkbox write into
 * the two config objects as they move, and onPause writes both objects out. The storage choice is
 * written to the preferences at once. onResume uses views that onCreateView stores in fields, so
 * it depends on onCreateView having run first. A nested dialog edits the video refresh rate and
 * accepts only values from 58 to 61.
 */
package selrotia.android.sega;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import selrotia.android.base.ApplicationBase;
import selrotia.android.base.ui.DialogDecorator;
import selrotia.android.base.ui.Spinner;
import selrotia.android.base.util.UtilFont;
import selrotia.android.base.util.UtilStorage;
import selrotia.android.base.util.UtilToast;

public class FragmentSettings extends FragmentWindow
{
	/**
	 * Changed in memory by the listeners below; onPause writes it out.
	 */
	private Config config=new Config();
	/**
	 * Holds frame skip and the enhanced flag; like config, it is saved only in onPause.
	 */
	private ConfigCore configCore=new ConfigCore();
	/**
	 * Kept as a field so DialogRefreshRate can prefill its input from it and show an accepted
	 * value in it.
	 */
	private TextView textRefresh;
	/**
	 * Kept as fields so onResume can hide them after a purchase.
	 */
	private View textShop, buttonShop, buttonRestore;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View view=super.createView(R.layout.fragment_settings,inflater,container);
		final Spinner spinnerLocation=(Spinner)view.findViewById(R.id.spinnerLocation);
		spinnerLocation.setAdapter(new UtilStorage.AdapterStorage(getActivity()));
		spinnerLocation.setOnItemClickListener(new Spinner.OnItemClickListener()
		{
			@Override
			public void onItemClick(Adapter parent, int position, boolean selected)
			{
				// Committed straight away, so the location does not wait for onPause like the
				// config values do.
				ApplicationBase.preferences.edit().putString(Constants.PREF_LOCATION,parent.getItem(position).toString()).commit();
			}
		});
		// With nothing stored, the external storage directory path is shown.
		spinnerLocation.setText(ApplicationBase.preferences.getString(Constants.PREF_LOCATION,Environment.getExternalStorageDirectory().toString()));

		// Opacity is stored as a fraction and shown as a percent: 0.75 gives 75, and the default 1
		// gives 100. The cast truncates, so 0.755 gives 75.
		final int opacity=(int)(config.getFloat(Config.OVERLAY_OPACITY,1)*100);
		final TextView textOpacity=(TextView)view.findViewById(R.id.textOpacity);
		textOpacity.setText(opacity+"%");
		final SeekBar seekOpacity=(SeekBar)view.findViewById(R.id.seekOpacity);
		seekOpacity.setProgress(opacity);
		seekOpacity.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener()
		{
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
			{
				// Reverses the scaling above: progress 75 is stored as 0.75f.
				config.set(Config.OVERLAY_OPACITY,(float)progress/100);
				textOpacity.setText(progress+"%");
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar)
			{
			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar)
			{
			}
		});

		// Defaults to 20 ms when no latency is stored.
		final int latency=config.getInt(Config.AUDIO_LATENCY,20);
		final TextView textLatency=(TextView)view.findViewById(R.id.textLatency);
		textLatency.setText(latency+"ms");
		final SeekBar seekLatency=(SeekBar)view.findViewById(R.id.seekLatency);
		// the seek bar starts at 20 ms
		seekLatency.setProgress(latency-20);
		seekLatency.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener()
		{
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
			{
				// Adds back the 20 ms offset: progress 0 stores 20 and progress 30 stores 50.
				final int value=progress+20;
				config.set(Config.AUDIO_LATENCY,value);
				textLatency.setText(value+"ms");
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar)
			{
			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar)
			{
			}
		});

		// Frame skip is stored as the raw progress value with no offset; the default is 0.
		final int skip=configCore.getInt(ConfigCore.PS_FRAMESKIP,0);
		final TextView textSkip=(TextView)view.findViewById(R.id.textSkip);
		textSkip.setText(String.valueOf(skip));
		final SeekBar seekSkip=(SeekBar)view.findViewById(R.id.seekSkip);
		seekSkip.setProgress(skip);
		seekSkip.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener()
		{
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
			{
				configCore.set(ConfigCore.PS_FRAMESKIP,progress);
				textSkip.setText(String.valueOf(progress));
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar)
			{
			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar)
			{
			}
		});

		textRefresh=(TextView)view.findViewById(R.id.textRefresh);
		final Button buttonRefreshChange=(Button)view.findViewById(R.id.buttonRefreshChange);
		final Button buttonRefreshReset=(Button)view.findViewById(R.id.buttonRefreshReset);
		// A null value means no rate is stored, so Change is disabled and Reset is hidden.
		final String refresh=config.get(Config.VIDEO_REFRESH_RATE);
		if(refresh==null)
		{
			textRefresh.setText("-");
			buttonRefreshChange.setEnabled(false);
			buttonRefreshReset.setVisibility(View.GONE);
		}
		else
		{
			textRefresh.setText(refresh);
			buttonRefreshChange.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View view)
				{
					new DialogRefreshRate().show();
				}
			});
			buttonRefreshReset.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View view)
				{
					// Puts the screen in the same state as a null rate, so Change stays disabled
					// until the view is built again with a stored rate.
					textRefresh.setText("-");
					buttonRefreshChange.setEnabled(false);
					buttonRefreshReset.setVisibility(View.GONE);
					// The removal is only in memory until onPause saves config.
					config.remove(Config.VIDEO_REFRESH_RATE);
				}
			});
		}

		CheckBox checkPsEnhanced=(CheckBox)view.findViewById(R.id.checkPsEnhanced);
		// Unchecked unless the flag is stored as enabled.
		checkPsEnhanced.setChecked(configCore.getEnabled(ConfigCore.PS_ENHANCED,false));
		checkPsEnhanced.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
		{
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
			{
				configCore.setEnabled(ConfigCore.PS_ENHANCED,isChecked);
			}
		});

		textShop=view.findViewById(R.id.textShopInfo);
		buttonShop=view.findViewById(R.id.buttonShop);
		buttonShop.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				// When the purchase activity returns, onResume runs and checks purchases[0] again.
				startActivityForResult(new Intent(getActivity(),ActivityPurchase.class),Constants.REQ_PURCHASE);
			}
		});

		buttonRestore=view.findViewById(R.id.buttonRestore);
		buttonRestore.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				// Casts the host activity to ActivityMain, so that is the only activity this
				// fragment can sit in.
				ActivityMain activity=(ActivityMain)getActivity();
				activity.addFragment(activity.getFragmentRestore());
			}
		});

		view.findViewById(R.id.buttonGamepadHelp).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				((ActivityMain)getActivity()).addFragment(new FragmentHelp());
			}
		});

		return view;
	}

	@Override
	public void onResume()
	{
		super.onResume();
		// Only hides and never shows, so once purchases[0] is true the shop views stay gone for
		// this view.
		if(ApplicationMain.purchases[0])
		{
			textShop.setVisibility(View.GONE);
			buttonShop.setVisibility(View.GONE);
			buttonRestore.setVisibility(View.GONE);
		}
	}

	@Override
	public void onPause()
	{
		super.onPause();
		// Both configs are saved on every pause, whether or not anything changed.
		config.save();
		configCore.save();
	}

	@Override
	public String getTitle()
	{
		return ApplicationBase.context.getString(R.string.settings);
	}

	/**
	 * Dialog that edits the refresh rate. Cancel only closes it; Confirm validates the input and
	 * closes the dialog only when the value is accepted.
	 */
	class DialogRefreshRate extends Dialog
	{
		public DialogRefreshRate()
		{
			super(getActivity(),R.style.Dialog);
			setContentView(R.layout.dialog_refresh);
			UtilFont.setFont(getWindow().getDecorView());
			final EditText editRefresh=(EditText) findViewById(R.id.editRefresh);
			// Prefills the input with the rate on screen. The field is only shown with a stored
			// rate, because Change is disabled otherwise.
			editRefresh.setText(textRefresh.getText().toString());
			new DialogDecorator(this)
				.addButton(R.string.cancel)
					.addButton(R.string.confirm,new DialogDecorator.OnClickListener()
					{
						@Override
						public void onClick(Dialog dialog, View view)
						{
							try
							{
								final String refresh=editRefresh.getText().toString();
								final double value=Double.parseDouble(refresh);
								// Accepts values from 58 to 61 inclusive. "59.94" passes. "57.9"
								// reaches the throw, and "abc" fails in parseDouble. Both cases
								// show the toast and leave the dialog open.
								if(value<58||value>61)
									throw new Exception();
								textRefresh.setText(refresh);
								// Stores the typed string rather than the parsed number, so "60.0"
								// is kept as written.
								config.set(Config.VIDEO_REFRESH_RATE,refresh);
								dismiss();
							}
							catch(Exception e)
							{
								UtilToast.show(R.string.refreshError);
							}
						}
					});
		}
	}
}
