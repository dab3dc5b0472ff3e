/*
 * Opens a single-choice genre dialog when the bound view is tapped, with no row preselected. The
 * tapped view and this picker go to GenreSelectListener, which writes the choice back into the
 * fragment.
 */
package app.account;

import android.view.View;

import androidx.appcompat.app.AlertDialog;

import java.util.List;

class GenrePicker implements View.OnClickListener { final SearchFragment fragment; final String[] options; final List genres; GenrePicker(SearchFragment fragment, String[] options, List genres) { this.fragment = fragment; this.options = options; this.genres = genres; } @Override public void onClick(View v) { AlertDialog.Builder builder = new AlertDialog.Builder(fragment.mainActivity); builder.setTitle("انتخاب ژانر"); builder.setSingleChoiceItems(options, -1, new GenreSelectListener(this, v)); builder.show(); } }
