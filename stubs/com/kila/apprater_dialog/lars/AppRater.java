/*
 * Stand-in for the rating prompt library com.kila.apprater_dialog.lars, which is not served on
 * Maven Central: a small working replacement with only what the app calls. It counts launches and,
 * from a set number on, asks for stars until the user gives a rating.
 */
package com.kila.apprater_dialog.lars;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.widget.RatingBar;

public class AppRater {
    private static final String PREFS = "apprater";
    private static final String LAUNCHES = "launches";
    private static final String ANSWERED = "answered";

    public static class StarBuilder {
        private final Context context;
        private final String packageName;
        private int launchesUntilPrompt;
        private int minimumNumberOfStars;
        private String email;

        public StarBuilder(Context context, String packageName) {
            this.context = context;
            this.packageName = packageName;
        }

        /** The default prompt: asked from the third launch on. */
        public StarBuilder showDefault() {
            launchesUntilPrompt = 3;
            return this;
        }

        public StarBuilder minimumNumberOfStars(int minimumNumberOfStars) {
            this.minimumNumberOfStars = minimumNumberOfStars;
            return this;
        }

        public StarBuilder email(String email) {
            this.email = email;
            return this;
        }

        public void appLaunched() {
            final SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
            if (prefs.getBoolean(ANSWERED, false)) {
                return;
            }
            int launches = prefs.getInt(LAUNCHES, 0) + 1;
            prefs.edit().putInt(LAUNCHES, launches).apply();
            if (launches < launchesUntilPrompt) {
                return;
            }
            RatingBar ratingBar = new RatingBar(context);
            ratingBar.setNumStars(5);
            ratingBar.setStepSize(1);
            final AlertDialog dialog = new AlertDialog.Builder(context).setTitle("Rate this app").setView(ratingBar).show();
            ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
                @Override
                public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                    prefs.edit().putBoolean(ANSWERED, true).apply();
                    dialog.dismiss();
                    context.startActivity(rating >= minimumNumberOfStars
                            ? new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName))
                            : new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + email)));
                }
            });
        }
    }
}
