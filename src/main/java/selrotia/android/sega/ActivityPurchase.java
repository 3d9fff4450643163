/*
 * Shows the store screen, where the user can buy a full unlock (product "sega-00") or single
 * platform packs (product "sega-" plus the platform number), all through UtilPurchase. Ownership
 * lives in the static ApplicationMain.purchases array. Slots 1 to 8 are platforms and slot 0 is
 * the full unlock. When a platform extra is given, that pack moves to the top of the list and the
 * other packs are dimmed and can't be clicked. onActivityResult hands the billing result to
 * UtilPurchase. On success it saves the "p<id>" preference, updates the array, and then either
 * closes with RESULT_OK or refreshes the list.
 */
package selrotia.android.sega;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;

import selrotia.android.base.ApplicationBase;
import selrotia.android.base.util.UtilFont;
import selrotia.android.base.util.UtilPurchase;
import selrotia.android.base.util.UtilToast;

public class ActivityPurchase extends Activity
{
    private AdapterPack adapter;
    private UtilPurchase utilPurchase;
    private int platform;

    @Override
    public void onCreate (Bundle savedInstanceState)
    {
        super.onCreate (savedInstanceState);
        setContentView (R.layout.activity_purchase);
        UtilFont.setFont (getWindow ().getDecorView ());
        // A missing extra gives 0, which means the screen was opened for every platform rather
        // than a single one.
        platform = getIntent ().getIntExtra (Constants.EXTRA_PLATFORM, 0);
        utilPurchase = new UtilPurchase (this);

        // Only the general store, with no requested platform, gets the shop texts and hides the
        // "if purchased" note.
        if (platform == 0)
        {
            ((TextView) findViewById (R.id.textShop1)).setText (R.string.shop01);
            ((TextView) findViewById (R.id.textShop2)).setText (R.string.shop02);
            findViewById (R.id.textIfPurchased).setVisibility (View.GONE);
        }

        findViewById (R.id.layoutPurchase).setOnClickListener (new View.OnClickListener ()
        {
            @Override
            public void onClick (View view)
            {
                if (ApplicationMain.purchases[0])
                    UtilToast.show (R.string.alreadyPurchased);
                else
                    utilPurchase.purchase ("sega-00");
            }
        });

        if (ApplicationMain.purchases[0])
            findViewById (R.id.buttonBuy).setVisibility (View.GONE);

        ArrayList<Pack> packs =
        new ArrayList<Pack> (Arrays.asList (new Pack (2, R.string.price1999), new Pack (5, R.string.price1999), new Pack (1, R.string.price999), new Pack (4, R.string.price999), new Pack (6, R.string.price999), new Pack (7, R.string.price999), new Pack (3, R.string.price999), new Pack (8, R.string.price999)));

        // Pack.equals compares only platform, so a probe Pack with price 0 finds the real entry.
        // For example, platform 4 is found at index 3, removed, and inserted at index 0. The
        // platform value must be one of the listed packs (1 to 8), or indexOf gives -1.
        if (platform != 0)
            packs.add (0, packs.remove (packs.indexOf (new Pack (platform, 0))));

        ListView list = (ListView) findViewById (R.id.list);

        list.setOnItemClickListener (new AdapterView.OnItemClickListener ()
        {
            @Override
            public void onItemClick (AdapterView<?> adapterView, View view, int i, long id)
            {
                // id is the value from AdapterPack.getItemId, which is the platform number and not
                // the row position. It indexes purchases directly and builds the product id, e.g.
                // 5 gives "sega-5".
                if (ApplicationMain.purchases[((int) id)])
                    UtilToast.show (R.string.alreadyPurchased);
                else
                    utilPurchase.purchase ("sega-" + id);
            }
        });

        // The adapter is kept in a field so a successful purchase can refresh the rows.
        list.setAdapter (adapter = new AdapterPack (packs));
    }

    @Override
    protected void onDestroy ()
    {
        super.onDestroy ();
        utilPurchase.destroy ();
    }

    @Override
    protected void onActivityResult (int requestCode, int resultCode, Intent data)
    {
        utilPurchase.onPurchase (requestCode, resultCode, data, new UtilPurchase.OnPurchaseListener ()
        {
            @Override
            public void onPurchaseSuccess (String product, String token)
            {
                // Product ids are "sega-" plus one digit, so the character at index 5 is the slot.
                // For example, "sega-7" gives 7 and "sega-00" gives 0.
                int id = Integer.parseInt (product.substring (5, 6));
                // The key matches the "p"+i keys that ApplicationMain reads at startup, so the
                // purchase survives a restart.
                ApplicationBase.preferences.edit ().putBoolean ("p" + id, true).commit ();
                ApplicationMain.purchases[id] = true;

                // Only "p0" is saved for a full unlock. The other slots are set here in memory and
                // rebuilt at startup from purchases[0].
                if (id == 0)
                    for (int i = 1; i <= 8; i++) ApplicationMain.purchases[i] = true;

                UtilToast.show (R.string.purchaseSuccessful);

                // A platform-specific visit, or a full unlock, closes the screen. Otherwise the
                // list redraws so that bought packs lose their buy button.
                if (platform != 0 || ApplicationMain.purchases[0])
                {
                    setResult (RESULT_OK);
                    finish ();
                }
                else
                {
                    adapter.notifyDataSetChanged ();
                }
            }

            // A failed purchase changes nothing and leaves the screen open.
            @Override
            public void onPurchaseFail ()
            {
            }
        });
    }

    class AdapterPack extends ArrayAdapter<Pack>
    {
        public AdapterPack (ArrayList<Pack> packs)
        {
            super (ActivityPurchase.this, R.layout.item_buy, R.id.textTitle, packs);
        }

        @Override
        public long getItemId (int position)
        {
            // The platform number serves as the row id, and both the click handler and isEnabled
            // depend on that.
            return getItem (position).platform;
        }

        @Override
        public boolean isEnabled (int position)
        {
            long id = getItemId (position);
            // Packs always have platforms 1 to 8, so a row is clickable only when no platform was
            // requested or the row matches the requested one.
            return (id == platform) || (id == 0) || (platform == 0);
        }

        @Override
        public View getView (int position, View convertView, ViewGroup parent)
        {
            View view = super.getView (position, convertView, parent);
            // Only freshly inflated rows get the font, because recycled views already have it.
            if (convertView == null)
                UtilFont.setFont (view);
            Pack pack = (Pack) getItem (position);
            // The dimming matches isEnabled, so rows that can't be clicked show at 40% opacity.
            view.setAlpha ((platform == 0 || platform == pack.platform) ? 1.0F : 0.4F);
            ((TextView) view.findViewById (R.id.textPrice)).setText (pack.price);
            ((ImageView) view.findViewById (R.id.imagePack)).setImageResource (getResources ().getIdentifier ("p" + pack.platform, "drawable", Constants.PACKAGE));
            view.findViewById (R.id.buttonBuy).setVisibility (ApplicationMain.purchases[pack.platform] ? View.GONE : View.VISIBLE);
            return view;
        }
    }

    class Pack
    {
        int platform;
        int price;

        Pack (int platform, int price)
        {
            this.platform = platform;
            this.price = price;
        }

        @Override
        public boolean equals (Object object)
        {
            // Price plays no part in equality, which lets indexOf find a pack by platform alone.
            return (object instanceof Pack) && (((Pack) object).platform == platform);
        }

        @Override
        public String toString ()
        {
            // ArrayAdapter fills R.id.textTitle from toString, so the title is the localized
            // platform name at this index.
            return Constants.PLATFORMS_FA[platform];
        }
    }
}
