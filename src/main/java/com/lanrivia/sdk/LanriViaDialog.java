/*
 * Shows a full-screen, untitled dialog that loads an image from a URL. Tapping the image opens a
 * link with an ACTION_VIEW intent and closes the dialog. Both strings are stored in the fragment's
 * argument Bundle by createDialog and read back into the public fields in onCreateDialog, and the
 * click listener then reads the link field. onStart replaces the window background with a color
 * parsed from a string resource.
 */
package com.lanrivia.sdk;

import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.mask.Reasoning3rd.R;
import com.galtator.App;
import com.squareup.picasso.Picasso;

public class LanriViaDialog extends DialogFragment {

    public String _mImageUrl = null;
    public String _mApplink = null;

    private static final String ARG_IMAGE_URL = "image_url";
    private static final String ARG_APP_LINK = "app_link";

    /**
     * onCreateDialog reads both values from the arguments, so instances must come from this
     * factory rather than the bare constructor.
     */
    public static LanriViaDialog createDialog(String _imageUrl, String _appLink) {
        LanriViaDialog dialog = new LanriViaDialog();
        Bundle arg = new Bundle();
        arg.putString(ARG_IMAGE_URL, _imageUrl);
        arg.putString(ARG_APP_LINK, _appLink);
        dialog.setArguments(arg);
        return dialog;
    }

    @Override
    public void onStart() {
        super.onStart();

        Dialog dialog = getDialog();
        if (dialog != null) {

            // Background color is stored as a hex string resource
            int backColor = (int) Long.parseLong(App.getInstance().getString(R.string.bg_alert_color_android), 16);

            // The color is parsed as a long and then cast so that an ARGB hex string with the top
            // bit set still fits: "FF000000" gives 4278190080, which casts to -16777216, opaque
            // black.
            dialog.getWindow().setBackgroundDrawable(
                    new ColorDrawable(backColor));
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        _mImageUrl = getArguments().getString(ARG_IMAGE_URL);
        _mApplink = getArguments().getString(ARG_APP_LINK);

        Dialog dialog = new Dialog(getActivity());
        // requestFeature has to run before setContentView, otherwise Android throws.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        dialog.setContentView(R.layout.dialog_house_ad);

        // This transparent background only lasts until onStart runs and replaces it.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(
                Color.TRANSPARENT));
        dialog.setCanceledOnTouchOutside(true);

        final ImageView adView = dialog.findViewById(R.id.image_view);
        adView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse(_mApplink));
                getActivity().startActivity(i);
                dismiss();
            }
        });

        Picasso.with(getActivity()).load(Uri.parse(_mImageUrl).toString()).into(adView);
        return dialog;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        App.Log("onDestroy " + getClass().getName());
    }
}
