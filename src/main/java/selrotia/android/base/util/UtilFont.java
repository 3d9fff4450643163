/*
 * Loads three typefaces from app assets into a static map on first use, keyed by NORMAL, BOLD and
 * BOLDER. The setFont methods apply one of these typefaces to text views, either by an explicit
 * key or by the view's tag.
 */
package selrotia.android.base.util;

import android.content.res.AssetManager;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;

public class UtilFont {
    private static Map<String, Typeface> typefaces;
    public static final String NORMAL = "normal";
    public static final String BOLD = "bold";
    public static final String BOLDER = "bolder";

    /**
     * The tag's string value is the map key. An unknown tag maps to null, and setTypeface(null)
     * falls back to the default typeface.
     */
    public static void setFont(View view) {
        if (typefaces == null)
            init(view.getContext().getAssets());
        if (view instanceof TextView && view.getTag() != null) {
            TextView textView = (TextView) view;
            textView.setTypeface(typefaces.get(textView.getTag().toString()));
            // setPaintFlags replaces all existing paint flags with kerning, subpixel and
            // anti-aliasing.
            textView.setPaintFlags(Paint.DEV_KERN_TEXT_FLAG | Paint.SUBPIXEL_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
        } else if (view instanceof ViewGroup) {
            ViewGroup viewGroup = (ViewGroup) view;
            int count = viewGroup.getChildCount();
            for (int i = 0; i < count; i++) {
                View child = viewGroup.getChildAt(i);
                // Child text views without a tag are skipped, and nested groups are handled
                // recursively.
                if (child instanceof TextView && child.getTag() != null) {
                    TextView textView = (TextView) child;
                    textView.setTypeface(typefaces.get(textView.getTag().toString()));
                    textView.setPaintFlags(Paint.DEV_KERN_TEXT_FLAG | Paint.SUBPIXEL_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
                } else if (child instanceof ViewGroup)
                    setFont(child);
            }
        }

    }

    public static void setFont(TextView view, String font) {
        if (typefaces == null)
            init(view.getContext().getAssets());
        view.setTypeface(typefaces.get(font));
        view.setPaintFlags(Paint.DEV_KERN_TEXT_FLAG | Paint.SUBPIXEL_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
    }

    /**
     * Requires that init or a setFont call has already run. Otherwise the map is null.
     */
    public static Typeface getFont(String font) {
        return typefaces.get(font);
    }

    /**
     * Each call builds a new map. createFromAsset throws if one of the named font files is missing
     * from assets.
     */
    public static void init(AssetManager assets) {
        typefaces = new HashMap<String, Typeface>();
        typefaces.put(NORMAL, Typeface.createFromAsset(assets, "FNormal.ttf"));
        typefaces.put(BOLD, Typeface.createFromAsset(assets, "FBold.ttf"));
        typefaces.put(BOLDER, Typeface.createFromAsset(assets, "FBolder.ttf"));
    }
}
