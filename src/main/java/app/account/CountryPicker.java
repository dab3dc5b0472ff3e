/*
 * Opens a single-choice country dialog when the bound view is tapped, with no row preselected. The
 * tapped view and this picker go to CountrySelectListener, which writes the choice back into the
 * fragment.
 */
package app.account;

import android.view.View;

import androidx.appcompat.app.AlertDialog;

import java.util.List;

class CountryPicker implements View.OnClickListener { final SearchFragment fragment; final String[] options; final List countries; CountryPicker(SearchFragment fragment, String[] options, List countries) { this.fragment = fragment; this.options = options; this.countries = countries; } @Override public void onClick(View v) { AlertDialog.Builder builder = new AlertDialog.Builder(fragment.mainActivity); builder.setTitle("انتخاب کشور"); builder.setSingleChoiceItems(options, -1, new CountrySelectListener(this, v)); builder.show(); } }
