/*
 * Picks a flag drawable for a language code: "vi" gets flag_vi, and any other code, "en" included,
 * gets flag_en.
 */
package util;

import android.widget.ImageView;

import com.bratedex.app.en.threethousandsenglishwords.R;

/**
 * Shows the flag of a translation language.
 */
public class LanguageImageHelper {

    public static void setLanguageImage(ImageView imageView, String code) {
        // code must not be null, since equals is called on it.
        if (code.equals("vi")) {
            imageView.setImageResource(R.drawable.flag_vi);
        } else {
            imageView.setImageResource(R.drawable.flag_en);
        }
    }
}
