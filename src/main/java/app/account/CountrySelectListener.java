/*
 * Handles a tap in the country dialog: it puts the chosen row's text into the tapped view, stores
 * the matching country id in the fragment, then closes the dialog.
 */
package app.account;

import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import com.ixravik.app.models.single_details.Country;

/**
 * Row 0 is the fixed leading entry and gives id 0. Row k reads countries.get(k-1), so row 3 parses
 * the third country's id. The anchor must be a TextView.
 */
class CountrySelectListener implements DialogInterface.OnClickListener { final CountryPicker picker; final View anchor; CountrySelectListener(CountryPicker picker, View anchor) { this.picker = picker; this.anchor = anchor; } @Override public void onClick(DialogInterface dialog, int which) { ((TextView) anchor).setText(picker.options[which]); if(which != 0){ picker.fragment.countryId = Integer.parseInt(((Country) picker.countries.get(which - 1)).getCountryId()); } else { picker.fragment.countryId = 0; } dialog.dismiss(); } }
